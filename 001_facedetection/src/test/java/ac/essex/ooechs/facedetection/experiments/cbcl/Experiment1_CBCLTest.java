/*
 * Runs the CBCL experiment's training and its second test pass with two generations and a single
 * seed. It checks that the rates written to the stage files match what test2 prints, and that the
 * saved solutions keep their PCM. A second test checks that the two-stage node set is built from
 * distinct feature classes.
 */
package ac.essex.ooechs.facedetection.experiments.cbcl;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.Faces;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class Experiment1_CBCLTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * train evolves and saves one solution per stage, with its rates; test2 scores the same
     * individuals, kept in memory, the same way.
     */
    @Test
    public void trainAndTest2() throws Exception {
        AbstractDetectionProblem.generations = 2;
        DataSet training = Faces.set(tmp.newFolder(), 3, 3);
        File dir = tmp.newFolder();
        int[] seeds = {2357};
        Experiment1_CBCL exp = new Experiment1_CBCL();
        exp.train(dir, seeds, training);
        // System.out is captured while test2 runs, because its printed rates are compared with the
        // files that train wrote.
        String printed = Faces.printed(() -> exp.test2(dir, seeds, training));
        for (String stage : new String[] {"onestage", "twostage"}) {
            String rates = new String(Files.readAllBytes(new File(dir, stage + ".txt").toPath()));
            // Each stage file must hold exactly one line of three comma-separated unsigned
            // decimals.
            assertTrue(rates.matches("[0-9.]+,[0-9.]+,[0-9.]+\n"));
            assertTrue(printed.contains(rates));
            Individual saved = Individual.load(new File(dir, stage + "_0.solution"));
            // The PCM must survive the save and load round trip.
            assertNotNull(saved.getPCM());
        }
        // The single seed leaves exactly one two-stage individual in memory.
        assertEquals(1, exp.savedTwoStageIndividuals.size());
    }

    /** The two-stage node set holds each of the sixty feature classes once */
    @Test
    public void twoStageNodeSet() throws Exception {
        GPParams params = new GPParams();
        // The inner class needs an enclosing instance, hence the outer new. One face and one
        // non-face are enough, since only the node set is read.
        new Experiment1_CBCL().new TwoStageEvolutionCBCL(Faces.set(tmp.newFolder(), 1, 1), null).registerParams(params);
        HashSet<Class<?>> classes = new HashSet<Class<?>>();
        for (Node n : params.getNodes()) classes.add(n.getClass());
        // Sixty nodes from sixty distinct classes means no feature class is registered twice.
        assertEquals(60, params.getNodes().size());
        assertEquals(60, classes.size());
    }
}
