package ac.essex.ooechs.facedetection.util;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.GAFeature2;
import ac.essex.ooechs.facedetection.singlestage.OneStageDetectionProblemBoolean;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class AbstractDetectionProblemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * test gives the true-positive rate, the true-negative rate and the error rate on the
     * training data, then on the testing data; an output above 0 means a face.
     */
    @Test
    public void rates() throws Exception {
        DataSet training = Faces.set(tmp.newFolder("train"), 2, 2);
        // The non-face folder gets a bright-left image, which looks like a face. Training becomes
        // 2 faces and 3 non-faces.
        Faces.write(training.falseDirectory, "odd.bmp", true, 0);
        File face = tmp.newFolder("face"), nonFace = tmp.newFolder("non-face");
        // The testing face folder gets a dark-left image, which is classified as a non-face.
        Faces.write(face, "odd.bmp", false, 0);
        Faces.write(nonFace, "n.bmp", false, 5);
        AbstractDetectionProblem p = new OneStageDetectionProblemBoolean(training, new DataSet(face, nonFace));
        // left half minus right half
        Individual ind = new Individual(new Node[] {new GAFeature2()}, 2);
        // Training: TP 2/2 = 1.0, TN 2/3, error 1/5 = 0.2. Testing: TP 0/1, TN 1/1, error 1/2 =
        // 0.5. The two triples are joined by ", ".
        assertEquals("1.0,0.6666666666666666,0.2, 0.0,1.0,0.5\n", p.test(ind));
    }
}
