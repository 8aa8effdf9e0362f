/*
 * Reads a horizontally adjacent two-rectangle feature as a GP tree node, taking it from the
 * variance Haar-like features of the current integral image. Four children give position and size
 * values, which FeatureUtils scales to pixels for that image before the lookup.
 */
package ac.essex.ooechs.facedetection.singlestage.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class TwoHorizontalRectangleVarianceFeature extends Node {
		
	private double px;
	private double py;
	private double pw;
	private double ph;

	public TwoHorizontalRectangleVarianceFeature() {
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
						
		// Marks the run as image-dependent. The evaluators reject an individual whose first image
		// leaves this flag false.
		data.usesImaging = true;
		data.value = image.getHaarlikeFeaturesVariance().getTwoRectangleFeature(x, y, width, height, HaarRegions.HORIZONTALLY_ADJACENT);
		return debugger.record(data.value);	
	}

	/**
	 * The generated code adds the scaled position to x and y, so the feature sits relative to a
	 * detection window of windowWidth by windowHeight.
	 */
	public String toJava() {		
		return "varianceimage.getTwoRectangleFeature(x + FeatureUtils.getX(" + px + ", windowWidth), y + FeatureUtils.getY(" + py + ", windowHeight), "
			+ "FeatureUtils.getWidth(" + pw + ", windowWidth), FeatureUtils.getHeight(" + ph + ", windowHeight), "
			+ "HaarRegions.HORIZONTALLY_ADJACENT)";	
	}
	
}
