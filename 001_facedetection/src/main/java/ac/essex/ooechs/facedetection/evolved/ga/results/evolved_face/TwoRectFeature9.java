package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

/**
 * Fixed two-rectangle feature on plain Haar-like sums.
 * Its arguments were chosen inside the 19 x 19 face window; the search's own values are not in the
 * sources.
 */
public class TwoRectFeature9 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		// Reads the plain sums, not the variance ones. These five arguments stay fixed, and
		// changing any gives another feature.
		return image.getHaarlikeFeatures().getTwoRectangleFeature(5,10,5,1,1);
	}
}
