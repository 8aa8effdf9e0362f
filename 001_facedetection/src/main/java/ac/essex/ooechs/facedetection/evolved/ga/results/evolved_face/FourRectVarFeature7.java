/*
 * Scores an integral image with a four-rectangle feature from its variance-based Haar-like helper.
 * The arguments are literals, and the class holds no fields.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class FourRectVarFeature7 extends EvolvedFeature {

	@Override
	public double eval( IntegralImage image ) {
		return image.getHaarlikeFeaturesVariance().getFourRectangleFeature(10,17,2,1,2);
	}
}
