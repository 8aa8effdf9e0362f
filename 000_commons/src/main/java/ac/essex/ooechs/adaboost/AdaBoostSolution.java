package ac.essex.ooechs.adaboost;

import ac.essex.ooechs.imaging.commons.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * The weighted vote of boosted weak learners: a learner saying 1 adds its weight (alpha) to
 * the vote and one saying 0 takes it away; a vote above 0 gives label 1.
 */
public class AdaBoostSolution implements Serializable {

    /**
     * learners and alphas are parallel lists: alphas[i] is the weight of learners[i].
     */
    protected Vector<AdaBoostLearner> learners = new Vector<AdaBoostLearner>();
    protected Vector<Double> alphas = new Vector<Double>();

    /**
     * A new solution: this one with one more learner voting with the given weight.
     */
    public AdaBoostSolution add(AdaBoostLearner learner, double alpha) {
        // Copies both lists so this solution stays unchanged and can still be used or saved.
        AdaBoostSolution s = new AdaBoostSolution();
        s.learners.addAll(learners);
        s.alphas.addAll(alphas);
        s.learners.add(learner);
        s.alphas.add(alpha);
        return s;
    }

    public int classify(AdaBoostSample sample) {
        double vote = 0;
        for (int i = 0; i < learners.size(); i++) {
            double alpha = alphas.elementAt(i);
            // Learners get null as their data argument here.
            vote += learners.elementAt(i).classify(sample, null) == 1 ? alpha : -alpha;
        }
        // A tie, or an empty solution, gives 0. For example, alphas 0.5 saying 1 and 0.3 saying 0
        // vote 0.2, so the result is 1.
        return vote > 0 ? 1 : 0;
    }

    public void save(File f) throws IOException {
        FileIO.saveObject(this, f);
    }

}
