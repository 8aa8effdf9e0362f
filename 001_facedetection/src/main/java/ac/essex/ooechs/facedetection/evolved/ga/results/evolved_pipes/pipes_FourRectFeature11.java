package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes;

import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

/**
 * Fixed four-rectangle feature.
 * Its arguments were chosen inside the 20 x 19 pipe window; the search's own values are not in the
 * sources.
 */
public class pipes_FourRectFeature11 extends EvolvedFeature {

    /**
     * Returns the raw feature response with no threshold; callers decide how to classify it.
     */
    public double eval(IntegralImage ii) {

        // Uses the plain Haar-like sums, not the variance ones. The five arguments stay fixed,
        // since changing any of them gives another feature.
        return ii.getHaarlikeFeatures().getFourRectangleFeature(11,10,3,1,1);

    }
}
