/*
 * Computes a two-rectangle Haar-like feature with horizontally adjacent rectangles as a GP tree
 * node. The four children give raw position and size values, FeatureUtils scales them against the
 * current integral image's size, and the feature value is stored in the data stack and returned
 * through the debugger.
 */
package ac.essex.ooechs.facedetection.singlestage.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class TwoHorizontalRectangleFeature extends Node {

	private double px;
	private double py;
	private double pw;
	private double ph;
	
	public TwoHorizontalRectangleFeature() {
		super(4);
	}
	
	public int getChildType(int index) {
		return 10;
	}

	public int getReturnType() {
		return 2;
	}
	
	@Override
	public double execute(DataStack data) {
		IntegralImage image = data.getIntegralImage();
		
		// These are kept in fields rather than locals because toJava embeds them. Before the first
		// execute they are all 0.0.
		px = child[0].execute(data);
		py = child[1].execute(data);
		pw = child[2].execute(data);
		ph = child[3].execute(data);

		int x = FeatureUtils.getX(px, image.getWidth());
		int y = FeatureUtils.getY(py, image.getHeight());
		int width = FeatureUtils.getWidth(pw, image.getWidth());
		int height = FeatureUtils.getHeight(ph, image.getHeight());
			
		data.usesImaging = true;
		data.value = image.getHaarlikeFeatures().getTwoRectangleFeature(x, y, width, height, HaarRegions.HORIZONTALLY_ADJACENT);
		return debugger.record(data.value);	
	}

	public String toJava() {
		return "image.getTwoRectangleFeature(x + FeatureUtils.getX(" + px + ", windowWidth), y + FeatureUtils.getY(" + py + ", windowHeight), "
				+ "FeatureUtils.getWidth(" + pw + ", windowWidth), FeatureUtils.getHeight(" + ph + ", windowHeight), "
				+ "HaarRegions.HORIZONTALLY_ADJACENT)";	
	}
}
