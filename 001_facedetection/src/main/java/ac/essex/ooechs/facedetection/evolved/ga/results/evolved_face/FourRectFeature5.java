/*
 * Evaluates a four-rectangle Haar-like feature on an integral image. It passes the same five
 * constants that FourRectFeature4 uses, so both classes return equal values.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class FourRectFeature5 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		return image.getHaarlikeFeatures().getFourRectangleFeature(1,19,1,8,2);
	}
}
