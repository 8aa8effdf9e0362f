/*
 * Checks that a two-stage Boolean evolution, limited to five generations, yields a best program
 * with no PCM that classifies a set of three faces and three non-faces perfectly.
 */
package ac.essex.ooechs.facedetection.twostage;

import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.Faces;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TwoStageEvolutionBooleanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A boolean program over the pre-evolved face features learns the separable set */
    @Test
    public void evolves() throws Exception {
        AbstractDetectionProblem.generations = 5;
        TwoStageEvolutionBoolean p = new TwoStageEvolutionBoolean(Faces.set(tmp.getRoot(), 3, 3), null);
        Faces.learns(p, false);
    }
}
