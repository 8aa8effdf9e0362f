/*
 * Computes one three-rectangle Haar-like response on an integral image from fixed arguments. The
 * class stores nothing, so the output depends only on the image.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class ThreeRectFeature9 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		return image.getHaarlikeFeatures().getThreeRectangleFeature(15,4,2,2,2);
	}
}
