/*
 * Computes one four-rectangle Haar-like value from an integral image with fixed arguments. The
 * class holds no fields, so each eval call depends only on the image passed in.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class FourRectFeature1 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		return image.getHaarlikeFeatures().getFourRectangleFeature(5,4,7,3,1);
	}
}
