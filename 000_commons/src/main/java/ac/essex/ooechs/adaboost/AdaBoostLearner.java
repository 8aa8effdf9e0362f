package ac.essex.ooechs.adaboost;

import java.io.Serializable;

/**
 * A weak learner that AdaBoost combines: it gives a label, 0 or 1, to a sample.
 */
public abstract class AdaBoostLearner implements Serializable {

    /**
     * Should return 0 or 1; AdaBoostSolution counts anything but 1 as a vote against.
     */
    public abstract int classify(AdaBoostSample sample, Object data);

}
