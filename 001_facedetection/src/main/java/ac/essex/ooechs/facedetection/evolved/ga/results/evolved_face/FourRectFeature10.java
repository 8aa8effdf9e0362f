/*
 * Scores an integral image with a single four-rectangle feature from its Haar-like helper. The
 * five constant arguments never change between calls.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class FourRectFeature10 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		return image.getHaarlikeFeatures().getFourRectangleFeature(14,2,2,4,2);
	}
}
