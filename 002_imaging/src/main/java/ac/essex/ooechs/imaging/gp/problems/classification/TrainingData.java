package ac.essex.ooechs.imaging.gp.problems.classification;

import java.io.File;

/**
 * The data sets' files: rows of numbers separated by commas or white space, the class ID last.
 */
public class TrainingData {

    /**
     * Absolute paths; on another machine these must be changed before the data loads.
     */
    public static File satimage_training = new File("/home/user/Data/satimage/sat.trn");
    public static File satimage_testing = new File("/home/user/Data/satimage/sat.tst");

    public static File postures_training = new File("/home/user/Data/postures/postures_training.csv");
    public static File postures_testing = new File("/home/user/Data/postures/postures_testing.csv");

}
