/*
 * Checks that boosting single-feature GP programs over a tiny generated face set gives a solution
 * that can be saved and read back and still labels each training sample correctly. The static
 * generation count is lowered before boosting so each weak learner's evolution stays short.
 */
package ac.essex.ooechs.facedetection.boosting;

import ac.essex.ooechs.adaboost.AdaBoostSample;
import ac.essex.ooechs.adaboost.AdaBoostSolution;
import ac.essex.ooechs.facedetection.singlestage.OneStageSingleFeatureProblem;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.Faces;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class BoostedDetectionProblemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Boosts single-feature programs as in main, saves the solution and reads it back */
    @Test
    public void boostsAndSaves() throws Exception {
        BoostedDetectionProblem b = new BoostedDetectionProblem(
                new OneStageSingleFeatureProblem(Faces.set(tmp.newFolder(), 3, 3), null));
        // The field is static and is not restored here, so the value of 2 stays in force for later
        // code in the same JVM that does not set it again.
        AbstractDetectionProblem.generations = 2;
        b.boost(3);
        File f = new File(tmp.getRoot(), "vj.solution");
        b.getBestSolution().save(f);
        // The test relies on save writing a standard Java object stream, which is why a plain
        // ObjectInputStream can read the file back.
        AdaBoostSolution loaded = (AdaBoostSolution) new ObjectInputStream(new FileInputStream(f)).readObject();
        AdaBoostSample[] samples = b.getSamples();
        for (int i = 0; i < samples.length; i++) {
            // Every sample's label must match the reloaded solution's classification, so a single
            // wrong prediction fails the test.
            assertEquals(samples[i].getLabel(), loaded.classify(samples[i]));
        }
    }
}
