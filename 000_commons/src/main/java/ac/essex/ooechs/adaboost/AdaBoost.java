package ac.essex.ooechs.adaboost;

import java.util.Arrays;

/**
 * Discrete AdaBoost over samples labelled 0 or 1. Each round asks weakLearn for a learner on
 * the weighted samples, gives it the vote weight alpha = ln((1 - e) / e) / 2 from its weighted
 * error e, and raises the weights of the samples it gets wrong. Boosting stops early when a
 * learner is no better than chance (it is left out) or makes no mistake.
 */
public abstract class AdaBoost {

    protected AdaBoostSolution best;

    public abstract AdaBoostSample[] getSamples();

    /**
     * A weak learner trained on the samples with the given weights (which sum to 1).
     */
    protected abstract AdaBoostLearner weakLearn(AdaBoostSample[] samples, double[] weights);

    public void boost(int rounds) {
        AdaBoostSample[] samples = getSamples();
        double[] weights = new double[samples.length];
        // Equal starting weights; for example, 4 samples give 0.25 each.
        Arrays.fill(weights, 1.0 / samples.length);
        AdaBoostSolution solution = new AdaBoostSolution();
        int bestMistakes = Integer.MAX_VALUE;
        // Cleared so a boost that stops in its first round does not return the last boost's
        // result.
        best = null;
        for (int round = 0; round < rounds; round++) {
            AdaBoostLearner learner = weakLearn(samples, weights);
            boolean[] wrong = new boolean[samples.length];
            double error = 0;
            for (int i = 0; i < samples.length; i++) {
                // Weak learners are called with null as their second argument.
                wrong[i] = learner.classify(samples[i], null) != samples[i].getLabel();
                if (wrong[i]) error += weights[i];
            }
            // Stops before the learner is added, so a learner with error 0.5 or more never votes.
            if (error >= 0.5) break;
            // with no mistake alpha is infinite, so this learner alone decides the vote
            double alpha = 0.5 * Math.log((1 - error) / error);
            solution = solution.add(learner, alpha);
            int mistakes = 0;
            for (int i = 0; i < samples.length; i++) {
                if (solution.classify(samples[i]) != samples[i].getLabel()) mistakes++;
            }
            // Only strictly fewer mistakes replace best, so on a tie the earlier, shorter vote is
            // kept.
            if (mistakes < bestMistakes) {
                bestMistakes = mistakes;
                best = solution;
            }
            // Stops before reweighting, since an infinite alpha would make the weights infinite or
            // NaN.
            if (error == 0) break;
            double sum = 0;
            for (int i = 0; i < samples.length; i++) {
                // An error of 0.25 gives alpha of about 0.549: wrong samples grow by about 1.73
                // and right ones shrink by about 0.577.
                weights[i] *= Math.exp(wrong[i] ? alpha : -alpha);
                sum += weights[i];
            }
            // Rescaled to sum to 1, as weakLearn expects.
            for (int i = 0; i < samples.length; i++) weights[i] /= sum;
        }
    }

    /**
     * The weighted vote of the first rounds of the last boost: the fewest rounds whose vote
     * makes the fewest mistakes on the samples; null before any round.
     */
    public AdaBoostSolution getBestSolution() {
        return best;
    }

}
