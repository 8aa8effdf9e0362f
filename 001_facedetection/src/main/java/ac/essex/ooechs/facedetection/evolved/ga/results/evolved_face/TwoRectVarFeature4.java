package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

/**
 * Fixed two-rectangle feature on the variance sums.
 * Its arguments were chosen inside the 19 x 19 face window; the search's own values are not in the
 * sources.
 */
public class TwoRectVarFeature4 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		// Reads the variance sums, not the plain ones. These five arguments stay fixed, and
		// changing any gives another feature.
		return image.getHaarlikeFeaturesVariance().getTwoRectangleFeature(9,12,4,3,2);
	}
}
