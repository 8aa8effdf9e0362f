/*
 * Runs a single-stage genetic-programming search over one image data set, once per seed, and
 * reports only through the console listener. run builds the data-set array and derives the seeds.
 * For each seed it then sets the static Evolve.seed, builds a OneStageDetectionProblem and an
 * Evolve around it, and calls run. The generation count is not assigned here, so the search uses
 * whatever value the static field on OneStageDetectionProblem already holds. A nested
 * TwoStageEvolutionDRS subclass registers its own fixed set of 45 rectangle-feature nodes.
 */
package ac.essex.ooechs.facedetection.experiments.pipes;

import ac.essex.gp.Evolve;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.params.GPParams;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature11;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature12;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature13;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature14;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature15;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_FourRectFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature11;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature12;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature13;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature14;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature15;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_ThreeRectFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature11;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature12;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature13;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature14;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature15;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_pipes.pipes_TwoRectFeature9;
import ac.essex.ooechs.facedetection.singlestage.OneStageDetectionProblem;
import ac.essex.ooechs.facedetection.twostage.TwoStageEvolutionDRS;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;

public class Experiment2_Pipes {

    /**
     * Entry point. Arguments are ignored and all settings are fixed in run.
     */
    public static void main(String[] args) {
        new Experiment2_Pipes().run();
    }

    public void run() {

        // Slot 0 becomes the problem's first argument and slot 1 its second.
        DataSet[] sets = new DataSet[2];
        // The two directory paths are passed by position, so their order decides which folder
        // fills which role inside DataSet.
        sets[0] = new DataSet("/home/researcher/Desktop/pipe-images5/foreground", "/home/researcher/Desktop/pipe-images5/background");
        // The second set stays null and is passed as-is, leaving any handling of a missing set to
        // OneStageDetectionProblem.
        sets[1] = null;

        // One seed means one search. Enlarging the array adds one full search per extra entry.
        int[] seeds = new int[1];
        for (int i = 0; i < seeds.length; i++) {
            // Seeds count up from 2357: a length of 1 gives {2357}, and a length of 2 would give
            // {2357, 2358}.
            seeds[i] = 2357 + i;
        }

        System.out.println("ONE STAGE EVOLUTION");
        for (int i = 0; i < seeds.length; i++) {
            int SEED = seeds[i];
            // Labels each pass's console output with its index and seed.
            System.out.println("Running: " + i + ", seed=" + SEED + " --------------------------");

            // The seed is stored in a static field before the Evolve for this pass exists. It is
            // shared by every Evolve and stays set after the loop.
            Evolve.seed = SEED;
            // The plain single-stage problem is built with sets[0] and the null sets[1]. No static
            // generation count is set first, so any earlier value stays in effect.
            AbstractDetectionProblem p = new OneStageDetectionProblem(sets[0], sets[1]);
            // The problem and a low-verbosity console listener are the only inputs the search is
            // given here.
            Evolve e = new Evolve(p, new ConsoleListener(ConsoleListener.LOW_VERBOSITY));
            // After run returns, the loop moves straight to the next seed. The Evolve and its
            // result go out of scope at the end of the pass, since nothing is fetched from it.
            e.run();
        }

        // Printed once, after all seeds have run.
        System.out.println("Done :)");
    }

    /**
     * Two-stage variant that changes only the node set: the constructor passes straight through,
     * and registerParams adds 15 two-, 15 three- and 15 four-rectangle feature nodes. Being a
     * non-static inner class, it needs an Experiment2_Pipes instance to be created.
     */
    class TwoStageEvolutionPipes extends TwoStageEvolutionDRS {

        public TwoStageEvolutionPipes(DataSet training, DataSet testing) {
            // The training and testing sets reach TwoStageEvolutionDRS unchanged.
            super(training, testing);
        }

        /**
         * Because super.registerParams is not called, this override registers just the 45 nodes
         * listed and drops whatever the superclass would register.
         */
        @Override
        public void registerParams(GPParams params) {
            // 2 RECTS
            params.registerNode(new pipes_TwoRectFeature1());
            // A new instance of each node is registered in numeric order 1 to 15. The order of the
            // calls sets the order in which the nodes are added to params.
            params.registerNode(new pipes_TwoRectFeature2());
            params.registerNode(new pipes_TwoRectFeature3());
            params.registerNode(new pipes_TwoRectFeature4());
            params.registerNode(new pipes_TwoRectFeature5());
            params.registerNode(new pipes_TwoRectFeature6());
            params.registerNode(new pipes_TwoRectFeature7());
            params.registerNode(new pipes_TwoRectFeature8());
            params.registerNode(new pipes_TwoRectFeature9());
            params.registerNode(new pipes_TwoRectFeature10());
            params.registerNode(new pipes_TwoRectFeature11());
            params.registerNode(new pipes_TwoRectFeature12());
            params.registerNode(new pipes_TwoRectFeature13());
            params.registerNode(new pipes_TwoRectFeature14());
            params.registerNode(new pipes_TwoRectFeature15());
            // 3 RECTS
            params.registerNode(new pipes_ThreeRectFeature1());
            // Three-rectangle group, following the same numbering and one-instance-per-call rule.
            params.registerNode(new pipes_ThreeRectFeature2());
            params.registerNode(new pipes_ThreeRectFeature3());
            params.registerNode(new pipes_ThreeRectFeature4());
            params.registerNode(new pipes_ThreeRectFeature5());
            params.registerNode(new pipes_ThreeRectFeature6());
            params.registerNode(new pipes_ThreeRectFeature7());
            params.registerNode(new pipes_ThreeRectFeature8());
            params.registerNode(new pipes_ThreeRectFeature9());
            params.registerNode(new pipes_ThreeRectFeature10());
            params.registerNode(new pipes_ThreeRectFeature11());
            params.registerNode(new pipes_ThreeRectFeature12());
            params.registerNode(new pipes_ThreeRectFeature13());
            params.registerNode(new pipes_ThreeRectFeature14());
            params.registerNode(new pipes_ThreeRectFeature15());
            // 4 RECTS
            params.registerNode(new pipes_FourRectFeature1());
            // Four-rectangle group, the last 15 of the 45 registrations.
            params.registerNode(new pipes_FourRectFeature2());
            params.registerNode(new pipes_FourRectFeature3());
            params.registerNode(new pipes_FourRectFeature4());
            params.registerNode(new pipes_FourRectFeature5());
            params.registerNode(new pipes_FourRectFeature6());
            params.registerNode(new pipes_FourRectFeature7());
            params.registerNode(new pipes_FourRectFeature8());
            params.registerNode(new pipes_FourRectFeature9());
            params.registerNode(new pipes_FourRectFeature10());
            params.registerNode(new pipes_FourRectFeature11());
            params.registerNode(new pipes_FourRectFeature12());
            params.registerNode(new pipes_FourRectFeature13());
            params.registerNode(new pipes_FourRectFeature14());
            params.registerNode(new pipes_FourRectFeature15());
        }

    }

}
