/*
 * Scores an integral image with one fixed four-rectangle Haar-like feature and keeps no state
 * between calls.
 */
package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class pipes_TwoRectFeature2 extends EvolvedFeature {

    public double eval(IntegralImage ii) {

        // Arguments 3,14,1,3,2 are constants; the raw feature value is returned unthresholded.
        return ii.getHaarlikeFeatures().getFourRectangleFeature(3,14,1,3,2);

    }
}
