/*
 * Reads a vertically adjacent two-rectangle feature as a GP tree node, taking it from the variance
 * Haar-like features of the current integral image. Children 0 to 3 yield position and size
 * values, which FeatureUtils scales against the image dimensions. The value is stored in the data
 * stack, returned through the debugger, and embedded with the same parameters in the code that
 * toJava produces.
 */
package ac.essex.ooechs.facedetection.singlestage.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class TwoVerticalRectangleVarianceFeature extends Node {
		
	private double px;
	private double py;
	private double pw;
	private double ph;

	public TwoVerticalRectangleVarianceFeature() {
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
										
		if (image.getFilename().equals("mirror-1.bmp")) {
			if (x == 14 && y == 11)
				if (width == 2 && height == 6) {
					// debug output for one specific image and feature
					System.out.println("asdfljkkkkkkkkkkkkkkkkkk");
				}
		}
		
		data.usesImaging = true;
		data.value = image.getHaarlikeFeaturesVariance().getTwoRectangleFeature(x, y, width, height, HaarRegions.VERTICALLY_ADJACENT);
		return debugger.record(data.value);	
	}

	/**
	 * Relies on the parameters stored by the latest execute. Before any run they are all 0.0.
	 */
	public String toJava() {		
		return "varianceimage.getTwoRectangleFeature(x + FeatureUtils.getX(" + px + ", windowWidth), y + FeatureUtils.getY(" + py + ", windowHeight), "
			+ "FeatureUtils.getWidth(" + pw + ", windowWidth), FeatureUtils.getHeight(" + ph + ", windowHeight), "
			+ "HaarRegions.VERTICALLY_ADJACENT)";	
	}
	
	
}
