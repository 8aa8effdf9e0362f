package ac.essex.ooechs.facedetection.util;

import ac.essex.ooechs.adaboost.AdaBoostSample;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

import java.io.File;

/**
 *  Represents a single image that can be loaded and unloaded, and embeds a classification type.
 * Concept: All images are either positive or negative samples of an object you wish to detect
 * (using Haarlike features).<br>
 * <br>
 * Furthermore, an IntegralImage, which is loaded lazily and can be unloaded when done, is
 * used in experiments. So a "window" can be slided over this to compute features really fast.<br>
 * <br>
 * This class subclasses AdaBoostSample, so it can be used as a boosting sample.
 */
public class IntegralTrainingImage extends AdaBoostSample {

    private File f;
    private IntegralImage image;

    // true = 1, false = 0
    public int classID;
    public double weight = 1.0;

    public IntegralTrainingImage(File f, int classID) {
        // No data object is passed up; getData is overridden to supply the integral image instead.
        super(null);
        this.f = f;
        this.classID = classID;
    }

    /**
     * Getter for label - a label is the same as classID.
     * @return int
     */
    @Override
    public int getLabel() {
        return classID;
    }

    @Override
    public Object getData() {
        return getImage();
    }

    /**
     * Loads lazily and caches the result. On failure it returns null and leaves the cache empty,
     * so the next call tries to load again.
     */
    public IntegralImage getImage() {
        try {
            if (this.image == null) {
                this.image = new IntegralImage(f);
                this.image.setPixelLoaderNull();
            }
            return image;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The next getImage call rebuilds the integral image from the file.
     */
    public void clearImage() {
        this.image = null;
    }

    public String getName() {
        return f.getName();
    }
}
