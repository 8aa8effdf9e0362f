package ac.essex.ooechs.imaging.gp.problems.classification.icvs08.experiments;

/**
 * Settings shared by the ICVS 2008 classification experiments.
 */
public class ICVSExperiments {

    /** Whether the data's columns are scaled to 0..1 by the training data's range */
    public static boolean NORMALISING = true;

}
