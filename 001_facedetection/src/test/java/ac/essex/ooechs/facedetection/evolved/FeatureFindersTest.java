/*
 * Exercises the GP and GA feature finders on a small separable face set that is built fresh in a
 * temporary folder before each test. The two GP finders must learn the set, one with a PCM and one
 * without. The Rectangle node must read and print the same box sum. The GA must write exactly one
 * feature class into the package named after its save folder, or write nothing when its data
 * folders are missing.
 */
package ac.essex.ooechs.facedetection.evolved;

import ac.essex.gp.nodes.constants.FixedValueTerminal;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.facedetection.evolved.ga.GAFeatureFinder;
import ac.essex.ooechs.facedetection.evolved.gp.GPFeatureFinderBoolean;
import ac.essex.ooechs.facedetection.evolved.gp.GPFeatureFinderDRS;
import ac.essex.ooechs.facedetection.evolved.gp.nodes.Rectangle;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.Faces;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

import ga.Evolve;
import ga.listeners.GAConsoleListener;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class FeatureFindersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    DataSet training;

    @Before
    public void setUp() throws Exception {
        // Three faces and three non-faces. Each test gets its own folder, so images written by one
        // test do not mix with another's.
        training = Faces.set(tmp.newFolder(), 3, 3);
    }

    @Test
    public void gpFeatureFinderBoolean() {
        // False means the Boolean finder's best individual must carry no PCM, while the DRS finder
        // below must have one.
        Faces.learns(new GPFeatureFinderBoolean(training, null), false);
    }

    @Test
    public void gpFeatureFinderDRS() {
        Faces.learns(new GPFeatureFinderDRS(training, null), true);
    }

    /** The Rectangle node reads the pixel sum of its box, and prints the same call */
    @Test
    public void rectangleReadsThePixelSum() {
        Rectangle r = new Rectangle();
        // Child i holds the value i + 1, so the node should pass 1, 2, 3 and 4 to getSum in child
        // order.
        for (int i = 0; i < 4; i++) r.child[i] = new FixedValueTerminal(i + 1, 10);
        IntegralImage image = training.getData().elementAt(0).getImage();
        DataStack data = new DataStack();
        data.setIntegralImage(image);
        // A delta of 0 requires the node to return the integral image's sum exactly.
        assertEquals(image.getSum(1, 2, 3, 4), r.execute(data), 0);
        assertEquals("image.getSum(1, 2, 3, 4)", r.toJava());
    }

    /** The GA's best feature is written as a class in the package named by the save folder */
    @Test
    public void gaFeatureFinderWritesAFeatureClass() throws Exception {
        File saveTo = tmp.newFolder("evolved_test");
        // The run goes to completion before the folder is inspected, so the class must already be
        // written when run returns.
        new Evolve(new GAFeatureFinder(training, saveTo, 3, 1, 1, 5, 5), new GAConsoleListener(false)).run();
        File[] written = saveTo.listFiles();
        assertEquals(1, written.length);
        String name = written[0].getName().replace(".java", "");
        String src = new String(Files.readAllBytes(written[0].toPath()));
        assertTrue(name.matches("ThreeRectFeature\\d+"));
        assertTrue(src.startsWith("package ac.essex.ooechs.facedetection.evolved.ga.results.evolved_test;"));
        assertTrue(src.contains("public class " + name + " extends EvolvedFeature {"));
        // the class computes the feature that was scored: on the variance sums
        String call = "return image.getHaarlikeFeaturesVariance().getThreeRectangleFeature(";
        // The pattern fixes the exact spacing, with no space after the first comma, and it accepts
        // only 1 or 2 as the last argument.
        assertTrue(src.matches("(?s).*" + Pattern.quote(call) + "\\d+,\\d+, \\d+, \\d+, [12]\\);.*"));
    }

    /** A missing data folder stops the GA's run, and no feature class is written */
    @Test
    public void gaFeatureFinderStopsOnAMissingFolder() throws Exception {
        File saveTo = tmp.newFolder("evolved_test");
        // Both the face and the non-face directory point at a path that is never created.
        DataSet missing = new DataSet(new File(tmp.getRoot(), "none"), new File(tmp.getRoot(), "none"));
        try {
            new Evolve(new GAFeatureFinder(missing, saveTo, 3, 1, 1, 5, 5), new GAConsoleListener(false)).run();
            fail();
        } catch (RuntimeException e) {
            // Only a RuntimeException is caught, so any checked or other exception escapes and
            // fails the test, as does a different message.
            assertTrue(e.getMessage().startsWith("Directory does not exist"));
        }
        // The save folder must still be empty, meaning the GA wrote no class before the failure.
        assertEquals(0, saveTo.listFiles().length);
    }
}
