package ac.essex.ooechs.facedetection.singlestage.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

/**
 * Adjacent horizontal 3 rectangle feature. Takes 4 values, transforms them into
 * x/y sampling positions across the image.
 */
public class ThreeHorizontalRectangleFeature extends Node {

	/**
	 * Holds the last values the children returned, so toJava reflects the most recent execute.
	 */
	private double px, py, pw, ph; // Positions of the feature. These values map
									// to x/y values.

	public ThreeHorizontalRectangleFeature() {
		super(4);
	}

	/**
	 * Every child must return type 10, the type this node expects for its position inputs.
	 */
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

		// Marks the tree as reading image data, so the problem does not give it the worst fitness.
		data.usesImaging = true;
		data.value = image.getHaarlikeFeatures().getThreeRectangleFeature(x, y,
				width, height, HaarRegions.HORIZONTALLY_ADJACENT);
		return debugger.record(data.value);
	}

	/**
	 * The emitted code uses the same HORIZONTALLY_ADJACENT as execute, and x and y are offset by
	 * the window origin.
	 */
	public String toJava() {
		return "image.getThreeRectangleFeature(x + FeatureUtils.getX(" + px
				+ ", windowWidth), y + FeatureUtils.getY(" + py
				+ ", windowHeight), FeatureUtils.getWidth(" + pw
				+ ", windowWidth), FeatureUtils.getHeight(" + ph
				+ ", windowHeight), HaarRegions.HORIZONTALLY_ADJACENT)";
	}
}
