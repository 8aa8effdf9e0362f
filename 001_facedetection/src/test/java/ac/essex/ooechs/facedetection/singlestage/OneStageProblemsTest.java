/*
 * Checks that each one-stage GP detection problem learns the small separable face set within five
 * generations, with or without a PCM as the problem requires. It also tests two rules of
 * OneStageDetectionProblem: how false-positive counts re-weight the training images between
 * generations, and which programs get the worst fitness.
 */
package ac.essex.ooechs.facedetection.singlestage;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.nodes.constants.FixedValueTerminal;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.GAFeature2;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.Faces;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class OneStageProblemsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    DataSet training;

    @Before
    public void setUp() throws Exception {
        // The generation count is static and must be set before the problems are built. setUp runs
        // before every test, so each test starts from five.
        AbstractDetectionProblem.generations = 5;
        training = Faces.set(tmp.getRoot(), 3, 3);
    }

    @Test
    public void detectionProblem() {
        Faces.learns(new OneStageDetectionProblem(training, null), true);
    }

    @Test
    public void booleanProblem() {
        Faces.learns(new OneStageDetectionProblemBoolean(training, null), false);
    }

    @Test
    public void freeProblem() {
        Faces.learns(new OneStageFreeDetectionProblem(training, null, 19), true);
    }

    @Test
    public void singleFeatureProblem() {
        Faces.learns(new OneStageSingleFeatureProblem(training, null), true);
    }

    /** onGenerationStart moves each weight a third of the way to its share of the mistakes */
    @Test
    public void weightUpdate() {
        OneStageDetectionProblem p = new OneStageDetectionProblem(training, null);
        p.onGenerationStart();
        // The counts are written directly instead of coming from evaluated programs. Image 0 is
        // marked as missed twice and image 3 once, three mistakes in all.
        p.FPCounts[0] = 2;
        p.FPCounts[3] = 1;
        p.totalFP = 3;
        // Weighting is a static switch, so the finally block turns it off again even if the update
        // throws, and it cannot leak into later tests.
        OneStageDetectionProblem.weighting = true;
        try {
            p.onGenerationStart();
        } finally {
            OneStageDetectionProblem.weighting = false;
        }
        // targets (count + 1) * 6 images / 3 mistakes: 6, 4 and 2 for the rest
        double[] expected = {2.65, 1.33, 1.33, 1.99, 1.33, 1.33};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], training.getData().elementAt(i).weight, 1e-9);
            // The update also clears each image's count and the total, so the next generation
            // counts its mistakes afresh.
            assertEquals(0, p.FPCounts[i]);
        }
        assertEquals(0, p.totalFP);
        // With weighting off, onGenerationStart must leave the weights as they are.
        p.onGenerationStart();
        assertEquals(2.65, training.getData().elementAt(0).weight, 1e-9);
        // a generation with no mistakes counted leaves the weights as they are
        OneStageDetectionProblem.weighting = true;
        try {
            p.onGenerationStart();
        } finally {
            OneStageDetectionProblem.weighting = false;
        }
        assertEquals(2.65, training.getData().elementAt(0).weight, 1e-9);
    }

    /** Programs that never read the image, or put every image in class 0, get the worst fitness */
    @Test
    public void rejection() throws Exception {
        // One face and two non-faces.
        OneStageDetectionProblem p = new OneStageDetectionProblem(Faces.set(tmp.newFolder(), 1, 2), null);
        p.onGenerationStart();
        // GAFeature2 reads the image and separates the classes, so it must score the best fitness,
        // 0.0.
        assertEquals(0.0, fitness(p, new GAFeature2()), 0);
        // A constant terminal never reads the image.
        assertEquals(Double.MAX_VALUE, fitness(p, new FixedValueTerminal(1, 2)), 0);
        // a checkerboard over uniform columns is 0 on every image
        assertEquals(Double.MAX_VALUE, fitness(p, new FourRectFeature1()), 0);
    }

    double fitness(OneStageDetectionProblem p, Node program) {
        // The node becomes the individual's only tree. evaluate stores the Koza fitness on the
        // individual, and this helper reads it back.
        Individual ind = new Individual(new Node[] {program}, 2);
        p.evaluate(ind, new DataStack(), null);
        return ind.getKozaFitness();
    }
}
