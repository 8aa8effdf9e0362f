package ac.essex.ooechs.facedetection.util.evaluation;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.GAFeature2;
import ac.essex.ooechs.facedetection.util.Faces;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Vector;
import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class DetectorsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A w x h grey image, dark above row edge and bright from it down */
    static BufferedImage edge(int w, int h, int edge) {
        // A new TYPE_INT_RGB image starts black, so rows above edge stay dark.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = edge; y < h; y++) {
            for (int x = 0; x < w; x++) image.setRGB(x, y, 0xc8c8c8);
        }
        return image;
    }

    /** MouthDetector's program fires where a dark row lies above a bright one */
    @Test
    public void mouthDetectorOverAFolder() throws Exception {
        File mouths = tmp.newFolder("mouths"), plain = tmp.newFolder("plain");
        for (int i = 0; i < 2; i++) {
            ImageIO.write(edge(24, 24, 6), "bmp", new File(mouths, i + ".bmp"));
            // Edge 0 gives an all-bright image and edge 24 an all-dark one. Neither has a
            // dark-over-bright row, so neither should fire.
            ImageIO.write(edge(24, 24, i * 24), "bmp", new File(plain, i + ".bmp"));
        }
        MouthDetector d = new MouthDetector();
        String printed = Faces.printed(() -> {
            d.test(mouths);
            d.test(plain);
        });
        // \r is stripped so the match holds with Windows line separators.
        assertEquals("mouths 2 / 2 = 1.0\nplain 0 / 2 = 0.0\n", printed.replace("\r", ""));
    }

    /** getObjects slides the window over the image and returns the corners where it fires */
    @Test
    public void getObjects() throws Exception {
        Vector<Pixel> objects = new MouthDetector().getObjects(new PixelLoader(edge(30, 60, 30)), 20, 20);
        // rows 14-24 (variance strip over the edge) and 26 (edge just below the top strip)
        assertEquals(12 * 10, objects.size());
        for (int i = 0; i < objects.size(); i++) {
            int y = objects.elementAt(i).y;
            assertTrue(y >= 14 && y <= 24 || y == 26);
        }
        // An all-bright image has no edge, so nothing fires.
        assertTrue(new MouthDetector().getObjects(new PixelLoader(edge(30, 60, 0)), 20, 20).isEmpty());
        // a wider window stops as far from the edge as it is wide
        objects = new MouthDetector().getObjects(new PixelLoader(edge(30, 60, 30)), 24, 24);
        assertFalse(objects.isEmpty());
        // For width 24, x runs 0-5, that is 30 - 24 positions.
        for (int i = 0; i < objects.size(); i++) assertTrue(objects.elementAt(i).x < 6);
    }

    /**
     * MouthDetector2's main scores the folders at its hard-coded paths with the individual saved
     * where it reads it: the feature takes the right half from the left.
     */
    @Test
    public void mouthDetector2ScoresASavedIndividual() throws Exception {
        File home = new File("/home/researcher"), saved = new File(home, "Desktop/saved.solution");
        // only where the test can make that folder and remove it afterwards
        Assume.assumeFalse(home.exists());
        // Also skipped when the folders cannot be made, for example without write access to /home.
        Assume.assumeTrue(saved.getParentFile().mkdirs());
        try {
            new Individual(new Node[] {new GAFeature2()}, 2).save(saved);
            Faces.write(new File(home, "Data/me/smile/mouth/smiley"), "a.bmp", true, 0);
            Faces.write(new File(home, "Data/me/smile/notmouth"), "b.bmp", false, 0);
            String printed = Faces.printed(() -> MouthDetector2.main(new String[0]));
            assertEquals("smiley 1 / 1 = 1.0\nnotmouth 0 / 1 = 0.0\n", printed.replace("\r", ""));
        } finally {
            // Reverse order deletes children before their parents, since File.delete fails on a
            // non-empty folder.
            Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
