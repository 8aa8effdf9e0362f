/*
 * Returns the four-rectangle Haar-like value that the image's feature helper gives for fixed
 * constant arguments. Nothing is stored between calls.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class FourRectFeature9 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		return image.getHaarlikeFeatures().getFourRectangleFeature(7,23,6,7,1);
	}
}
