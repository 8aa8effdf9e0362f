/*
 * Reads a two-rectangle Haar-like feature whose rectangles are vertically adjacent, as a GP tree
 * node. Its four children are evaluated in order for x, y, width and height, and FeatureUtils
 * scales each against the current integral image's dimensions. The result goes into data.value and
 * back through the debugger.
 */
package ac.essex.ooechs.facedetection.singlestage.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class TwoVerticalRectangleFeature extends Node {
		
	private double px;
	private double py;
	private double pw;
	private double ph;

	public TwoVerticalRectangleFeature() {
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
				
		px = child[0].execute(data);
		py = child[1].execute(data);
		pw = child[2].execute(data);
		ph = child[3].execute(data);

		int x = FeatureUtils.getX(px, image.getWidth());
		int y = FeatureUtils.getY(py, image.getHeight());
		int width = FeatureUtils.getWidth(pw, image.getWidth());
		int height = FeatureUtils.getHeight(ph, image.getHeight());
						
		data.usesImaging = true;
		data.value = image.getHaarlikeFeatures().getTwoRectangleFeature(x, y, width, height, HaarRegions.VERTICALLY_ADJACENT);
		return debugger.record(data.value);	
	}

	/**
	 * Uses the px, py, pw and ph values stored by the latest execute, so it only reflects a tree
	 * that has run at least once.
	 */
	public String toJava() {		
		return "image.getTwoRectangleFeature(x + FeatureUtils.getX(" + px + ", windowWidth), y + FeatureUtils.getY(" + py + ", windowHeight), "
			+ "FeatureUtils.getWidth(" + pw + ", windowWidth), FeatureUtils.getHeight(" + ph + ", windowHeight), "
			+ "HaarRegions.VERTICALLY_ADJACENT)";	
	}
		
	
}
