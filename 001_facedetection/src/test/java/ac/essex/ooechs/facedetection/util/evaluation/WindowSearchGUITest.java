package ac.essex.ooechs.facedetection.util.evaluation;

import ac.essex.ooechs.imaging.commons.ImageWindow;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class WindowSearchGUITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    WindowSearchGUI gui;

    /**
     * Opens on a folder of two images with a skin-coloured square near the corner, runs (the
     * windows that reach past the image are skipped), and goes to the next
     */
    @Test
    public void opensRunsAndMovesOn() throws Exception {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                boolean skin = x >= 60 && x < 90 && y >= 60 && y < 90;
                image.setRGB(x, y, skin ? 0xdcaa8c : 0x283ca0);
            }
        }
        File dir = tmp.getRoot();
        ImageIO.write(image, "bmp", new File(dir, "a.bmp"));
        ImageIO.write(image, "bmp", new File(dir, "b.bmp"));
        SwingUtilities.invokeAndWait(() -> gui = new WindowSearchGUI(dir, new SkinSegmenter(), new MouthDetector()));
        try {
            assertTrue(gui.isShowing() && gui.plus.isShowing() && gui.minus.isShowing());
            SwingUtilities.invokeAndWait(() -> gui.mnuRun.doClick());
            assertEquals(1, gui.results[60][60]);
            assertEquals(0, gui.results[90][90]);
            // the square's box comes first, then any detector hits
            ImageWindow box = gui.windows.elementAt(0);
            assertArrayEquals(new int[] {60, 60, 29, 29}, new int[] {box.left, box.top, box.width, box.height});
            assertTrue(gui.status.getText().startsWith("Found " + gui.windows.size() + " objects"));
            SwingUtilities.invokeAndWait(() -> gui.next.doClick());
            assertEquals(1, gui.index);
            // the next image is shown without the last one's windows or segmentation
            assertNull(gui.windows);
            assertNull(gui.results);
            assertFalse(gui.next(false));
        } finally {
            gui.dispose();
        }
    }
}
