/*
 * Computes one two-rectangle Haar-like value from an integral image using fixed arguments. The
 * class keeps no state, so eval depends only on its input.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class GAFeature1 extends EvolvedFeature {

	@Override
	public double eval(IntegralImage image) {
		return image.getHaarlikeFeatures().getTwoRectangleFeature(13, 4, 2, 7, 1);
	}
}
