/*
 * Returns a four-rectangle Haar-like response for the integral image from fixed integer arguments.
 * No instance state takes part in eval.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class FourRectFeature6 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		return image.getHaarlikeFeatures().getFourRectangleFeature(8,4,4,3,1);
	}
}
