package ac.essex.ooechs.imaging.jasmine.results;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.segmentation.Segmenter;

/**
 * The logic to segment a shape from a solution.
 */
public class ShapeSegmenter extends Segmenter {

	/**
	 * Returns 2 when blue is below saturation and 1 otherwise.
	 */
	public int segment(PixelLoader image, int x, int y) {
		// Pixels whose blue value is below their saturation belong to class 2, all others to class 1
		boolean stage1 = (image.getBlue(x, y) < image.getSaturation(x, y));

		return (stage1 ? 2 : 1);
	}

}
