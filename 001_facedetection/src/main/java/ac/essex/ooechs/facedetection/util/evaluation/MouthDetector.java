/*
 * Scores an image window as mouth or not mouth with an evolved expression over Haar-like features.
 * One two-rectangle feature from the plain integral image is divided by a constant, and a second
 * one taken from the variance image is subtracted from it. Feature positions and sizes are
 * fractions of the window, which FeatureUtils converts to pixels before they are offset by x and
 * y. main runs the inherited directory test, which counts an image as a hit when calculate over
 * the whole image returns above 0.
 */
package ac.essex.ooechs.facedetection.util.evaluation;

import ac.essex.gp.multiclass.BetterDRS;
import ac.essex.gp.multiclass.PCM;
import ac.essex.ooechs.facedetection.singlestage.nodes.FeatureUtils;
import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.HaarlikeFeatures;

import java.io.File;

/**
 * Mouth detector built from an evolved program over Haar-like features.
 * A result > 0 means a mouth was detected.
 */
public class MouthDetector extends ObjectDetector {

    PCM pcm0 = new BetterDRS(-11.130250036433502, 44.11748133735824, new int[] {
            1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0 });

    public static void main(String[] args) throws Exception {
        MouthDetector d = new MouthDetector();

        // mouths should score higher than 0
        // should do better on big mouths
        d.test(new File("/home/researcher/Data/me/smile/mouth/smiley/big/"));
        // Each test call prints hits over image count for its own directory.
        d.test(new File("/home/researcher/Data/me/smile/mouth/smiley/"));

        // non-mouths should score 0 or less
        d.test(new File("/home/researcher/Data/me/smile/notmouth/"));
    }

    @Override
    public double calculate(int x, int y, int windowWidth, int windowHeight, PixelLoader img) {
        // Both feature sets come from the same integral image of img; the variance set feeds
        // node12.
        HaarlikeFeatures image = img.getIntegralImage().getHaarlikeFeatures();
        HaarlikeFeatures varianceimage = img.getIntegralImage().getHaarlikeFeaturesVariance();

        // Fractional coordinates tie the feature to the window, so the same expression scales with
        // windowWidth and windowHeight.
        double node2 = image.getTwoRectangleFeature(x
                + FeatureUtils.getX(0.4261715119988162, windowWidth), y
                + FeatureUtils.getY(0.18826944921991695, windowHeight),
                FeatureUtils.getWidth(0.6156365859020093, windowWidth), FeatureUtils.getHeight(
                        0.0942826803905844, windowHeight),
                HaarRegions.VERTICALLY_ADJACENT);

        // Java defines Math.pow(0.0, 0.0) as 1.0, so node7 is -3.0 and the guard below always
        // divides: a node2 of 6 gives a node1 of -2.
        double node8 = Math.pow(0.0, 0.0);
        double node7 = node8 - 4.0;

        // protected division: a zero denominator gives 0
        double node1 = 0.0;
        if (node7 != 0) {
            node1 = node2 / node7;
        }

        // A positive result needs node1 to exceed this variance feature.
        double node12 = varianceimage.getTwoRectangleFeature(x
                + FeatureUtils.getX(0.8932869217489134, windowWidth), y
                + FeatureUtils.getY(0.2630727618031694, windowHeight),
                FeatureUtils.getWidth(0.07245078829524632, windowWidth), FeatureUtils.getHeight(
                        0.3442332215604682, windowHeight),
                HaarRegions.VERTICALLY_ADJACENT);
        // The root node:
        return (node1 - node12);
    }

}
