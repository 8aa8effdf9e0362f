package ac.essex.ooechs.facedetection.util;

import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;

import java.io.File;
import java.util.Vector;

/**
 * Features contained here: - 1. Takes in two directories, and makes a dataset out of the images -
 * 2. Lazily loads the data on the first call.
 *  Represents a set of training/testing/validation images (whatever you want to call it).
 */
public class DataSet {
    public static final int TRUE=1;
    public static final int FALSE=0;

    // Source directories
    public File trueDirectory;
    public File falseDirectory;
    /**
     * Null until the first getData call, which fills it once.
     */
    protected Vector<IntegralTrainingImage> images;

    /**
     * Make a DataSet
     * @param trueDirectory String
     * @param falseDirectory String
     */
    public DataSet(String trueDirectory, String falseDirectory) {
        this(new File(trueDirectory), new File(falseDirectory));
    }

    public DataSet(File trueDirectory, File falseDirectory) {
        this.trueDirectory = trueDirectory;
        this.falseDirectory = falseDirectory;
    }

    /**
     * Gets all data and returns a vector of it, loading it on the first call. Data will be returned
     * in the form of a Vector<IntegralTrainingImage> object, where each image is an
     * IntegralTrainingImage object.
     *@return Vector<IntegralTrainingImage> Vector of {@link IntegralTrainingImage} objects loaded
     *		from disk.
     */
    public Vector<IntegralTrainingImage> getData() {
        // Loading happens only once. Later calls return the same Vector, so all callers share one
        // list.
        if (images == null) {
            // 500 is only the initial capacity; the Vector grows as needed.
            images = new Vector<IntegralTrainingImage>(500);

            // positive images first, then negative images
            getImageFiles(trueDirectory, images, DataSet.TRUE);
            // Positives are added before negatives, so the first entries, up to the positive
            // count, are class TRUE.
            getImageFiles(falseDirectory, images, DataSet.FALSE);
        }
        return images;
    }

    /**
     * Adds every image file in directory to trainingData with the given class and returns how many
     * were added. Files come in listFiles order, which is not guaranteed to be sorted.
     */
    protected int getImageFiles(File directory, Vector<IntegralTrainingImage> trainingData, int classID) {
        // A missing directory is a hard failure, and so is one that cannot be listed or an image
        // that cannot be read.
        if (!directory.exists()) {
            throw new RuntimeException("Directory does not exist: "+directory.getAbsolutePath());
        }
        int counter = 0;
        try {
            File[] files = directory.listFiles();

            for (int i = 0; i < files.length; i++) {
                File f = files[i];

                if (ImageFilenameFilter.isImage(f)) {
                    trainingData.add(new IntegralTrainingImage(f, classID));
                    counter++;
                }
            }
            System.out.println("\nLoaded: "+counter+" images.");
        }
        catch (Exception e) {
            throw new RuntimeException("Cannot read "+directory.getAbsolutePath(), e);
        }
        return counter;
    }

}
