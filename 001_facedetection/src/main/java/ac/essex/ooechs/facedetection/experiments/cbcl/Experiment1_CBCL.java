/*
 * Runs a face-detection experiment that evolves detectors with fifteen fixed seeds and then scores
 * them. main sets the generation count, builds training and test sets from hard-coded directories,
 * and calls train. train runs one-stage and then two-stage evolution for each seed, keeps every
 * best individual in memory, saves it to a .solution file and collects its test report into a text
 * file. test2 rescores the in-memory individuals on any data set, so it must run on the same
 * instance after train. test reloads one-stage individuals from disk, and test3 scores a detector
 * written directly as Java.
 */
package ac.essex.ooechs.facedetection.experiments.cbcl;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.multiclass.BetterDRS;
import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectVarFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectVarFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectVarFeature9;
import ac.essex.ooechs.facedetection.singlestage.OneStageDetectionProblem;
import ac.essex.ooechs.facedetection.twostage.TwoStageEvolutionDRS;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.imaging.commons.fast.HaarlikeFeatures;
import ac.essex.ooechs.imaging.commons.util.FileIO;

import java.io.File;
import java.util.Vector;

public class Experiment1_CBCL
{
    public static void main(String[] args) throws Exception {
        // A static setting assigned before any problem is constructed, so problems built
        // afterwards see 150 generations.
        AbstractDetectionProblem.generations = 150;
        // Each DataSet gets a face directory first and a non-face directory second.
        final DataSet training = new DataSet("/home/researcher/Data/faces/train/face/", "/home/researcher/Data/faces/train/non-face");
        final DataSet testing = new DataSet("/home/researcher/Data/faces/test/face/", "/home/researcher/Data/faces/test/non-face");
        final File directory = new File("/home/researcher/Desktop/cbcl/");
        // Creates the output folder and any missing parents before train saves files there; an
        // existing folder is left as it is.
        directory.mkdirs();
        // Fifteen consecutive seeds, 2357 through 2371; the index i also names the saved files, so
        // run 3 uses seed 2360 and writes onestage_3.solution and twostage_3.solution.
        final int[] seeds = new int[15];
        for (int i = 0; i < seeds.length; ++i) {
            seeds[i] = 2357 + i;
        }
        final Experiment1_CBCL exp = new Experiment1_CBCL();
        // train must come first, because test2 reads only the individuals train stored in the two
        // vectors; the same individuals are then scored on training data and then on test data.
        exp.train(directory, seeds, training);
        System.out.println("Training:");
        exp.test2(directory, seeds, training);
        System.out.println("Testing:");
        exp.test2(directory, seeds, testing);
    }

    /**
     * Best individuals in run order, one per seed once train finishes; test2 iterates these, so if
     * train was never called both stay empty and test2 prints only its headers.
     */
    public Vector<Individual> savedOneStageIndividuals;
    public Vector<Individual> savedTwoStageIndividuals;

    public Experiment1_CBCL() {
        this.savedOneStageIndividuals = new Vector<Individual>();
        this.savedTwoStageIndividuals = new Vector<Individual>();
    }

    /**
     * For each seed this builds a fresh problem over the training set, evolves it with low console
     * output and keeps the best individual. The one-stage pass finishes for every seed before the
     * two-stage pass starts.
     */
    public void train(final File saveDirectory, final int[] seeds, final DataSet training) {
        System.out.println("ONE STAGE EVOLUTION");
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < seeds.length; ++i) {
            final int seed = seeds[i];
            System.out.println("Running: " + i + ", seed=" + seed + " --------------------------");
            // Assigned before the problem and Evolve are constructed, so anything they read from
            // this static field during setup or the run sees this run's seed.
            Evolve.seed = seed;
            final OneStageDetectionProblem p = new OneStageDetectionProblem(training, null);
            final Evolve e = new Evolve(p, new ConsoleListener(ConsoleListener.LOW_VERBOSITY));
            e.run();
            final Individual ind = e.getBestIndividual();
            this.savedOneStageIndividuals.add(ind);
            System.out.println(ind.toJava());
            ind.save(new File(saveDirectory, "onestage_" + i + ".solution"));
            // Each run's report is appended, and the whole accumulated text is saved after every
            // run, so onestage.txt is written with all results finished so far.
            buffer.append(p.test(ind));
            try {
                FileIO.saveToFile(buffer.toString(), new File(saveDirectory, "onestage.txt"));
            }
            catch (Exception err) {
                // A failed write is printed and skipped, so the remaining seeds still run.
                err.printStackTrace();
            }
            // Requests a collection between runs, since each run builds a new problem and Evolve.
            System.gc();
        }
        System.out.println("TWO STAGE EVOLUTION");
        // Cleared so that twostage.txt gets only two-stage reports and none of the one-stage text
        // accumulated above.
        buffer.setLength(0);
        for (int i = 0; i < seeds.length; ++i) {
            final int seed = seeds[i];
            System.out.println("Running: " + i + ", seed=" + seed + " --------------------------");
            Evolve.seed = seed;
            // An inner class, so it is created through this enclosing instance; its node set comes
            // from the registerParams defined below.
            final TwoStageEvolutionCBCL p = new TwoStageEvolutionCBCL(training, null);
            final Evolve e = new Evolve(p, new ConsoleListener(ConsoleListener.LOW_VERBOSITY));
            e.run();
            final Individual ind = e.getBestIndividual();
            this.savedTwoStageIndividuals.add(ind);
            ind.save(new File(saveDirectory, "twostage_" + i + ".solution"));
            buffer.append(p.test(ind));
            try {
                FileIO.saveToFile(buffer.toString(), new File(saveDirectory, "twostage.txt"));
            }
            catch (Exception err) {
                err.printStackTrace();
            }
            System.gc();
        }
        System.out.println("Done :)");
    }

    /**
     * Reloads one-stage individuals from onestage_0.solution up to
     * onestage_(seeds.length-1).solution, builds a new problem over the given set for each, and
     * prints each test report. Only seeds.length is read from the array, and no two-stage files
     * are loaded.
     */
    public void test(final File saveDirectory, final int[] seeds, final DataSet testing) throws Exception {
        System.out.println("DISK SAVED INDIVIDUALS");
        System.out.println("ONE STAGE EVOLUTION");
        for (int i = 0; i < seeds.length; ++i) {
            final OneStageDetectionProblem p = new OneStageDetectionProblem(testing, null);
            final Individual ind = Individual.load(new File(saveDirectory, "onestage_" + i + ".solution"));
            System.out.print(p.test(ind));
        }
    }

    /**
     * Scores every stored individual on the given data set, all one-stage individuals first and
     * then all two-stage ones, building a new problem over that set for each individual.
     */
    public void test2(final File saveDirectory, final int[] seeds, final DataSet testing) throws Exception {
        System.out.println("MEMORY SAVED INDIVIDUALS");
        System.out.println("ONE STAGE EVOLUTION");
        for (int j = 0; j < this.savedOneStageIndividuals.size(); ++j) {
            final Individual ind = this.savedOneStageIndividuals.elementAt(j);
            final OneStageDetectionProblem p = new OneStageDetectionProblem(testing, null);
            System.out.print(p.test(ind));
        }
        System.out.println("TWO STAGE EVOLUTION");
        for (int j = 0; j < this.savedTwoStageIndividuals.size(); ++j) {
            final Individual ind = this.savedTwoStageIndividuals.elementAt(j);
            final TwoStageEvolutionCBCL p = new TwoStageEvolutionCBCL(testing, null);
            System.out.print(p.test(ind));
        }
        System.out.println("Done :)");
    }

    /**
     * Scores only the fixed Detector below, using a one-stage problem over the given set.
     */
    public void test3(final File saveDirectory, final int[] seeds, final DataSet testing) throws Exception {
        System.out.println("JAVA SAVED INDIVIDUAL");
        System.out.println("ONE STAGE EVOLUTION");
        final Individual ind = new Detector();
        final OneStageDetectionProblem p = new OneStageDetectionProblem(testing, null);
        System.out.print(p.test(ind));
    }

    /**
     * An Individual whose decision is fixed Java code: one feature value from the variance view
     * minus one from the pixel view, classified by pcm0.
     */
    class Detector extends Individual
    {
        public Detector() {
            super(null, 0);
        }

        @Override
        public double execute(final DataStack dataStack) {
            // Both feature views come from the same integral image of the current sample, one
            // through getHaarlikeFeatures and one through getHaarlikeFeaturesVariance, and eval is
            // called at offset (0, 0).
            final HaarlikeFeatures image = dataStack.getIntegralImage().getHaarlikeFeatures();
            final HaarlikeFeatures varianceimage = dataStack.getIntegralImage().getHaarlikeFeaturesVariance();
            return this.eval(0, 0, image, varianceimage);
        }

        /**
         * Maps eval's raw output to a class. Its constants are passed straight to BetterDRS, and
         * that class defines how they split the output range.
         */
        PCM pcm0 = new BetterDRS(-162.5, 171.0, new int[] { 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, -1, 1, -1, 0, 1 });

        /**
         * x and y shift both feature positions, so eval(0, 0, ...) reads the variance feature at
         * (2, 7) and the pixel feature at (4, 3), and returns pcm0's class for their difference.
         */
        public double eval(final int x, final int y, final HaarlikeFeatures image, final HaarlikeFeatures varianceimage) {
            final double node1 = varianceimage.getTwoRectangleFeature(2 + x, 7 + y, 1, 1, 1);
            final double node6 = image.getThreeRectangleFeature(4 + x, 3 + y, 1, 1, 2);
            return this.pcm0.getClassFromOutput(node1 - node6);
        }
    }

    /**
     * A two-stage DRS problem that passes both data sets to its parent and overrides only
     * registerParams to supply its own nodes.
     */
    class TwoStageEvolutionCBCL extends TwoStageEvolutionDRS
    {
        public TwoStageEvolutionCBCL(final DataSet training, final DataSet testing) {
            super(training, testing);
        }

        /**
         * Each of the sixty fixed feature classes is registered once.
         */
        @Override
        public void registerParams(final GPParams params) {
            // super.registerParams is not called, so this method registers only these nodes. They
            // come in six groups of ten, Two, Three and Four first and then the Var group of each,
            // numbered 1 to 10.
            params.registerNode(new TwoRectFeature1());
            params.registerNode(new TwoRectFeature2());
            params.registerNode(new TwoRectFeature3());
            params.registerNode(new TwoRectFeature4());
            params.registerNode(new TwoRectFeature5());
            params.registerNode(new TwoRectFeature6());
            params.registerNode(new TwoRectFeature7());
            params.registerNode(new TwoRectFeature8());
            params.registerNode(new TwoRectFeature9());
            params.registerNode(new TwoRectFeature10());
            params.registerNode(new ThreeRectFeature1());
            params.registerNode(new ThreeRectFeature2());
            params.registerNode(new ThreeRectFeature3());
            params.registerNode(new ThreeRectFeature4());
            params.registerNode(new ThreeRectFeature5());
            params.registerNode(new ThreeRectFeature6());
            params.registerNode(new ThreeRectFeature7());
            params.registerNode(new ThreeRectFeature8());
            params.registerNode(new ThreeRectFeature9());
            params.registerNode(new ThreeRectFeature10());
            params.registerNode(new FourRectFeature1());
            params.registerNode(new FourRectFeature2());
            params.registerNode(new FourRectFeature3());
            params.registerNode(new FourRectFeature4());
            params.registerNode(new FourRectFeature5());
            params.registerNode(new FourRectFeature6());
            params.registerNode(new FourRectFeature7());
            params.registerNode(new FourRectFeature8());
            params.registerNode(new FourRectFeature9());
            params.registerNode(new FourRectFeature10());
            params.registerNode(new TwoRectVarFeature1());
            params.registerNode(new TwoRectVarFeature2());
            params.registerNode(new TwoRectVarFeature3());
            params.registerNode(new TwoRectVarFeature4());
            params.registerNode(new TwoRectVarFeature5());
            params.registerNode(new TwoRectVarFeature6());
            params.registerNode(new TwoRectVarFeature7());
            params.registerNode(new TwoRectVarFeature8());
            params.registerNode(new TwoRectVarFeature9());
            params.registerNode(new TwoRectVarFeature10());
            params.registerNode(new ThreeRectVarFeature1());
            params.registerNode(new ThreeRectVarFeature2());
            params.registerNode(new ThreeRectVarFeature3());
            params.registerNode(new ThreeRectVarFeature4());
            params.registerNode(new ThreeRectVarFeature5());
            params.registerNode(new ThreeRectVarFeature6());
            params.registerNode(new ThreeRectVarFeature7());
            params.registerNode(new ThreeRectVarFeature8());
            params.registerNode(new ThreeRectVarFeature9());
            params.registerNode(new ThreeRectVarFeature10());
            params.registerNode(new FourRectVarFeature1());
            params.registerNode(new FourRectVarFeature2());
            params.registerNode(new FourRectVarFeature3());
            params.registerNode(new FourRectVarFeature4());
            params.registerNode(new FourRectVarFeature5());
            params.registerNode(new FourRectVarFeature6());
            params.registerNode(new FourRectVarFeature7());
            params.registerNode(new FourRectVarFeature8());
            params.registerNode(new FourRectVarFeature9());
            params.registerNode(new FourRectVarFeature10());
        }
    }
}
