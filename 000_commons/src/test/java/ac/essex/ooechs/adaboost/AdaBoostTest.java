package ac.essex.ooechs.adaboost;

import org.junit.Test;

import java.util.Vector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class AdaBoostTest {

    static final int[] LABELS = {1, 1, 0, 0};

    static class Sample extends AdaBoostSample {
        Sample(int index) {
            super(index);
        }

        public int getLabel() {
            // The label is looked up in LABELS by the sample's index.
            return LABELS[(Integer) data];
        }
    }

    /** Gives the sample of each index the label at that index */
    static class Fixed extends AdaBoostLearner {
        int[] labels;

        Fixed(int[] labels) {
            this.labels = labels;
        }

        public int classify(AdaBoostSample sample, Object data) {
            return labels[(Integer) sample.getData()];
        }
    }

    /** Boosts over four samples with the given learners in turn, recording the weights */
    static class Boost extends AdaBoost {
        int[][] learners;
        Vector<double[]> weights = new Vector<double[]>();

        Boost(int[]... learners) {
            this.learners = learners;
        }

        public AdaBoostSample[] getSamples() {
            return new AdaBoostSample[]{new Sample(0), new Sample(1), new Sample(2), new Sample(3)};
        }

        protected AdaBoostLearner weakLearn(AdaBoostSample[] samples, double[] w) {
            // Cloned so each entry keeps that round's weights even if the array is reused
            // afterwards.
            weights.add(w.clone());
            // The n-th call returns the n-th learner, so boosting must not ask for more learners
            // than were given.
            return new Fixed(learners[weights.size() - 1]);
        }

        int[] vote() {
            int[] v = new int[4];
            // getBestSolution is the kept combination, which need not include every round (see
            // keepsBestRoundsAndStopsWhenPerfect).
            for (int i = 0; i < 4; i++) v[i] = getBestSolution().classify(new Sample(i));
            return v;
        }
    }

    static final int[] WRONG_ON_3 = {1, 1, 0, 1}, WRONG_ON_1 = {1, 0, 0, 0};

    @Test
    public void reweightsAndVotes() {
        // the fourth learner is always wrong, so boosting stops without it (no fifth is asked for)
        Boost b = new Boost(WRONG_ON_3, WRONG_ON_1, new int[]{0, 1, 0, 0}, new int[]{0, 0, 1, 1});
        b.boost(5);
        assertEquals(4, b.weights.size());
        // After each round the mistakes hold half the weight. In round 2, sample 1 goes from 1/6
        // to .5 and the others scale by 3/5: 1/6 to .1, and .5 to .3.
        assertArrayEquals(new double[]{.25, .25, .25, .25}, b.weights.get(0), 1e-9);
        // e = 1/4, alpha1 = ln(3)/2: the one mistake now holds half the weight
        assertArrayEquals(new double[]{1 / 6., 1 / 6., 1 / 6., .5}, b.weights.get(1), 1e-9);
        // e = 1/6, alpha2 = ln(5)/2
        assertArrayEquals(new double[]{.1, .5, .1, .3}, b.weights.get(2), 1e-9);
        // e = 1/10, alpha3 = ln(3): a1 + a2 - a3 > 0 for sample 0, a1 - a2 + a3 > 0 for sample 1
        assertArrayEquals(LABELS, b.vote());
    }

    @Test
    public void keepsBestRoundsAndStopsWhenPerfect() {
        // both votes make one mistake, so the shorter one is kept
        Boost b = new Boost(WRONG_ON_3, WRONG_ON_1);
        b.boost(2);
        assertArrayEquals(WRONG_ON_3, b.vote());
        // a perfect learner gets an infinite alpha and ends boosting (there is no third learner)
        b = new Boost(WRONG_ON_3, LABELS);
        b.boost(3);
        assertArrayEquals(LABELS, b.vote());
    }

}
