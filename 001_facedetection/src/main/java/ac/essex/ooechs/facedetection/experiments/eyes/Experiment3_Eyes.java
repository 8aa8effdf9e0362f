/*
 * Runs one single-stage genetic-programming search over one image data set per seed, then saves,
 * prints and tests the best evolved program. main builds an instance and calls run. run fills the
 * data-set array and derives the seed list, then for each seed sets static fields on Evolve and
 * OneStageDetectionProblem before creating the problem and the Evolve that searches it. Those
 * static fields are the only state shared between passes, and each pass overwrites what the one
 * before it set. A nested subclass of TwoStageEvolutionDRS supplies its own fixed set of 45
 * rectangle-feature nodes through registerParams.
 */
package ac.essex.ooechs.facedetection.experiments.eyes;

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
import ac.essex.ooechs.facedetection.singlestage.OneStageDetectionProblemBoolean;
import ac.essex.ooechs.facedetection.twostage.TwoStageEvolutionDRS;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;

import java.io.File;

public class Experiment3_Eyes {

    /**
     * Entry point. The command-line arguments are ignored and every setting is fixed inside run.
     */
    public static void main(String[] args) {
        new Experiment3_Eyes().run();
    }

    public void run() {

        // Index 0 is passed as the problem's first argument and index 1 as its second.
        DataSet[] sets = new DataSet[2];
        // DataSet takes the two directory paths by position, so swapping them swaps the roles of
        // the two image folders.
        sets[0] = new DataSet("/home/researcher/Data/me/smile/mouth/smiley/big",
                "/home/researcher/Data/me/smile/notmouth");
        // The second slot is left null and is handed to the problem unchanged, so how an absent
        // second set is handled is up to the problem class.
        sets[1] = null;

        // The array length sets how many independent searches the loop makes; with length 1 there
        // is exactly one.
        int[] seeds = new int[1];
        for (int i = 0; i < seeds.length; i++) {
            // Seeds are consecutive from 2358: length 1 gives {2358}, and length 3 would give
            // {2358, 2359, 2360}.
            seeds[i] = 2358 + i;
        }

        System.out.println("ONE STAGE EVOLUTION");
        for (int i = 0; i < seeds.length; i++) {
            int SEED = seeds[i];
            // Printing the index and seed lets each block of console output be matched to the seed
            // that produced it.
            System.out.println("Running: " + i + ", seed=" + SEED + " --------------------------");

            // Evolve.seed is static, so it is assigned before this pass's Evolve is created, and
            // it keeps its last value after the loop ends.
            Evolve.seed = SEED;
            // The generation count is set through a static field before the problem is built, so
            // it holds for every later reader of that field and not just this problem.
            OneStageDetectionProblem.generations = 25;
            // The Boolean variant of the single-stage problem gets the set in sets[0] and the null
            // sets[1].
            AbstractDetectionProblem p = new OneStageDetectionProblemBoolean(sets[0], sets[1]);
            Evolve e = new Evolve(p, new ConsoleListener(ConsoleListener.LOW_VERBOSITY));
            e.run();
            // getBestIndividual is called three times after run returns, and save, toJava and test
            // all act on what it returns. The save path is fixed, so with more than one seed every
            // pass writes to the same file path.
            e.getBestIndividual().save(new File("/home/researcher/Desktop/saved.solution"));
            System.out.println(e.getBestIndividual().toJava());
            // The best individual goes through the problem's own test method, and this problem was
            // built with a null second set.
            p.test(e.getBestIndividual());
        }

        // Printed once, after every seed has been processed.
        System.out.println("Done :)");
    }

    /**
     * Two-stage variant whose only changes are a pass-through constructor and a registerParams
     * override adding 45 feature nodes, 15 each of the two-, three- and four-rectangle kinds. As a
     * non-static inner class it can only be created through an Experiment3_Eyes instance.
     */
    class TwoStageEvolutionPipes extends TwoStageEvolutionDRS {

        public TwoStageEvolutionPipes(DataSet training, DataSet testing) {
            // Both sets go straight to TwoStageEvolutionDRS unchanged.
            super(training, testing);
        }

        /**
         * super.registerParams is not called, so this method registers only the 45 nodes below and
         * none of the superclass's registrations.
         */
        @Override
        public void registerParams(GPParams params) {
            // 2 RECTS
            params.registerNode(new pipes_TwoRectFeature1());
            // Each node is a new instance, and the nodes are registered in numeric order 1 to 15
            // within each group. The order of these calls is the order in which the nodes reach
            // params.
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
            // Same pattern for the three-rectangle group: 15 new instances, numbered 1 to 15.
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
            // Same pattern for the four-rectangle group, which closes the list at 45 nodes.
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
