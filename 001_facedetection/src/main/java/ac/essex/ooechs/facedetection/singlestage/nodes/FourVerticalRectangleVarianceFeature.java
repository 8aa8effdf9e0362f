package ac.essex.ooechs.facedetection.singlestage.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

/**
 * Adjacent vertical 4 rectangle feature on a variance image. Takes 4 values,
 * transforms them into x/y sampling positions across the image.
 */
public class FourVerticalRectangleVarianceFeature extends Node {

	/**
	 * Holds the last values the children returned, so toJava reflects the most recent execute.
	 */
	private double px, py, pw, ph; // Positions of the feature. These values map
									// to x/y values.

	public FourVerticalRectangleVarianceFeature() {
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
		// Positions are mapped against the plain integral image's size, and that size is also used
		// for the variance lookup.
		IntegralImage image = data.getIntegralImage();

		px = child[0].execute(data);
		py = child[1].execute(data);
		pw = child[2].execute(data);
		ph = child[3].execute(data);

		int x = FeatureUtils.getX(px, image.getWidth());
		int y = FeatureUtils.getY(py, image.getHeight());
		int width = FeatureUtils.getWidth(pw, image.getWidth());
		int height = FeatureUtils.getHeight(ph, image.getHeight());

		// Marks the tree as reading image data, so the problem does not give it the worst fitness.
		data.usesImaging = true;
		data.value = image.getHaarlikeFeaturesVariance()
				.getFourRectangleFeature(x, y, width, height,
						HaarRegions.VERTICALLY_ADJACENT);
		return debugger.record(data.value);
	}

	/**
	 * The emitted code reads from varianceimage and uses VERTICALLY_ADJACENT, matching
	 * execute.
	 */
	public String toJava() {
		return "varianceimage.getFourRectangleFeature(x + FeatureUtils.getX("
				+ px + ", windowWidth), y + FeatureUtils.getY(" + py
				+ ", windowHeight), FeatureUtils.getWidth(" + pw
				+ ", windowWidth), FeatureUtils.getHeight(" + ph
				+ ", windowHeight), HaarRegions.VERTICALLY_ADJACENT)";
	}

}
