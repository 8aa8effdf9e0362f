/*
 * Tests pixel segmentation problems built from TinyProject's labelled pixels. A basic DRS run
 * should reach zero fitness, and a controlled DRS run started from GPStartDialog should use the
 * settings typed into the dialog. It also checks that training data comes only from images with
 * labelled pixels, and how Controller routes pixel classes to trees. Evolve.seed is set to 1
 * before each run, so the runs repeat.
 */
package ac.essex.ooechs.imaging.jasmine.segmentation;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.multiclass.BetterDRS;
import ac.essex.gp.nodes.constants.FixedValueTerminal;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.problems.Problem;
import ac.essex.gp.tree.Node;
import ac.essex.gp.util.GPStartDialog;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.jasmine.JasmineImage;
import ac.essex.ooechs.imaging.jasmine.JasmineProject;
import ac.essex.ooechs.imaging.jasmine.TinyProject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class JasmineSegmentationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void basicDRSEvolvesSegmenter() throws Exception {
        JasmineSegmentationProblemDRSBasic p = new JasmineSegmentationProblemDRSBasic(TinyProject.make(folder.getRoot()));
        // Set before the Evolve is made, so the run is the same every time.
        Evolve.seed = 1;
        Evolve e = new Evolve(p, new ConsoleListener(ConsoleListener.SILENT));
        e.run();
        assertEquals(0, e.getBestIndividual().getKozaFitness(), 0);
    }

    @Test
    public void controlledDRSEvolvesFromStartDialog() throws Exception {
        // The one-element arrays and the latch carry results out of listener callbacks that need
        // not run on the test's thread; the test waits at most 20 seconds.
        final Individual[] best = new Individual[1];
        final int[] population = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        JasmineSegmentationProblemDRSControlled p = new JasmineSegmentationProblemDRSControlled(TinyProject.make(folder.getRoot()));
        Evolve.seed = 1;
        GPStartDialog dialog = new GPStartDialog(null, p, new ConsoleListener(ConsoleListener.SILENT) {
            public void onStartup(Problem problem, GPParams params) {
                population[0] = params.getPopulationSize();
            }

            public void onEnd(Individual ind, Problem problem) {
                best[0] = ind;
                done.countDown();
            }
        });
        // The dialog shows the default population of 100 before the test types in 30 and 5
        // generations.
        assertEquals("100", dialog.populationSize.getText());
        dialog.populationSize.setText("30");
        dialog.generations.setText("5");
        dialog.start.doClick();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The listener sees the typed population; the best individual has two trees and zero
        // fitness.
        assertEquals(30, population[0]);
        assertEquals(2, best[0].getTreeCount());
        assertEquals(0, best[0].getKozaFitness(), 0);
    }

    @Test
    public void loadsOnlyLabelledImages() throws Exception {
        JasmineProject project = TinyProject.make(folder.getRoot());
        // An image with no labelled pixels, so its selection is empty.
        project.getImages().add(new JasmineImage(project, "unlabelled.png"));
        JasmineSegmentationProblemDRSBasic p = new JasmineSegmentationProblemDRSBasic(project);
        // loadTrainingData does not use its Evolve argument, so null is enough here.
        p.loadTrainingData(null);
        assertEquals(1, p.trainingData.size());
        // The training image keeps the project image's own selection object rather than a copy.
        assertSame(project.getImages().elementAt(0).getSelection(), p.trainingData.elementAt(0).getSelection());
    }

    @Test
    public void controllerRoutesClassesToTrees() {
        Controller c = new Controller();
        GPParams params = new GPParams();
        // The Controller asks for two trees.
        c.initialiseParams(params);
        assertEquals(2, params.getTreeCount());
        // Tree 0 keeps pixel class 4 and maps class 2 to 1; tree 1 maps class 2 to 2 and class 3
        // to -1.
        assertEquals(4, c.getClassID(0, new Pixel(0, 0, 4)));
        assertEquals(1, c.getClassID(0, new Pixel(0, 0, 2)));
        assertEquals(2, c.getClassID(1, new Pixel(0, 0, 2)));
        assertEquals(-1, c.getClassID(1, new Pixel(0, 0, 3)));

        // Two trees with fixed outputs of 9 and 4, each read through a BetterDRS over 0 to 10 with
        // classes 1 to 4.
        Individual ind = new Individual(new Node[]{new FixedValueTerminal(9, 2), new FixedValueTerminal(4, 2)}, 2);
        ind.setPCM(new BetterDRS(0, 10, new int[]{1, 2, 3, 4}), 0);
        ind.setPCM(new BetterDRS(0, 10, new int[]{1, 2, 3, 4}), 1);
        assertEquals(4, c.execute(ind, new DataStack()));
        // Changing only tree 0's output from 9 to 1 changes the answer from 4 to 2, so tree 0's
        // output decides the answer here.
        ind.setTree(0, new FixedValueTerminal(1, 2));
        assertEquals(2, c.execute(ind, new DataStack()));
    }

}
