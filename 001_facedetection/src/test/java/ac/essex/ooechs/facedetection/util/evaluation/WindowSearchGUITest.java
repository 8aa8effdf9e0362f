package ac.essex.ooechs.facedetection.util.evaluation;

import ac.essex.ooechs.imaging.commons.ImageWindow;
import ac.essex.ooechs.imaging.commons.PixelLoader;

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

    /** A 120 x 120 blue image with a skin-coloured square at 60..89 */
    static BufferedImage skinSquare() {
        // The square spans pixels 60 to 89 on both axes, as the asserts below expect.
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                boolean skin = x >= 60 && x < 90 && y >= 60 && y < 90;
                image.setRGB(x, y, skin ? 0xdcaa8c : 0x283ca0);
            }
        }
        return image;
    }

    /**
     * Opens on a folder of two images with a skin-coloured square near the corner, runs (the
     * windows that reach past the image are skipped), and goes to the next
     */
    @Test
    public void opensRunsAndMovesOn() throws Exception {
        BufferedImage image = skinSquare();
        File dir = tmp.getRoot();
        ImageIO.write(image, "bmp", new File(dir, "a.bmp"));
        ImageIO.write(image, "bmp", new File(dir, "b.bmp"));
        // The frame is built and clicked on the event thread, so each invokeAndWait returns only
        // after the work has finished.
        SwingUtilities.invokeAndWait(() -> gui = new WindowSearchGUI(dir, new SkinSegmenter(), new MouthDetector()));
        try {
            assertTrue(gui.isShowing() && gui.plus.isShowing() && gui.minus.isShowing());
            SwingUtilities.invokeAndWait(() -> gui.mnuRun.doClick());
            // Pixel 60,60 is the square's corner and 90,90 the first pixel past it, so either
            // index order of results gives the same answers.
            assertEquals(1, gui.results[60][60]);
            assertEquals(0, gui.results[90][90]);
            // the square's box comes first, then any detector hits
            ImageWindow box = gui.windows.elementAt(0);
            // The box runs from the square's first pixel to its last, 60 to 89, so its width and
            // height are 89 - 60 = 29.
            assertArrayEquals(new int[] {60, 60, 29, 29}, new int[] {box.left, box.top, box.width, box.height});
            assertTrue(gui.status.getText().startsWith("Found " + gui.windows.size() + " objects"));
            // painting the segmentation leaves the image, which windows are saved from, as it was
            SwingUtilities.invokeAndWait(() -> gui.ip.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics()));
            // getRGB adds an alpha byte, which the mask drops before comparing.
            assertEquals(0xdcaa8c, gui.image.getBufferedImage().getRGB(60, 60) & 0xffffff);
            SwingUtilities.invokeAndWait(() -> gui.next.doClick());
            assertEquals(1, gui.index);
            // the next image is shown without the last one's windows or segmentation
            assertNull(gui.windows);
            assertNull(gui.results);
            // Index 1 is the last of the two images, so there is no image to move on to.
            assertFalse(gui.next(false));
        } finally {
            // Disposed in finally so that a failed assertion does not leave the window open.
            gui.dispose();
        }
    }

    /**
     * The first press of the webcam button starts the capture, whose frames are searched on the
     * event thread; the next press stops it
     */
    @Test
    public void webcamCapture() throws Exception {
        File frames = tmp.newFolder("frames");
        ImageIO.write(skinSquare(), "bmp", new File(frames, "f.bmp"));
        // Index 0 counts searches run on the event thread, index 1 those run on any other thread.
        final int[] searches = {0, 0};
        // The property is read while the frame is built, then cleared so that it does not reach
        // other tests.
        System.setProperty("webcam.frames", frames.getPath());
        try {
            SwingUtilities.invokeAndWait(() -> gui = new WindowSearchGUI(frames, new SkinSegmenter() {
                public int[][] segment(PixelLoader image) {
                    searches[SwingUtilities.isEventDispatchThread() ? 0 : 1]++;
                    return super.segment(image);
                }
            }, new MouthDetector()));
        } finally {
            System.clearProperty("webcam.frames");
        }
        try {
            SwingUtilities.invokeAndWait(() -> {
                gui.time.setText("10");
                gui.btnCapture.doClick();
            });
            assertEquals("Stop", gui.btnCapture.getText());
            // Waits at most 500 x 20 ms = 10 s for two searches.
            for (int i = 0; i < 500 && searches[0] + searches[1] < 2; i++) Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> gui.btnCapture.doClick());
            assertEquals("Test on Webcam", gui.btnCapture.getText());
            assertTrue(searches[0] >= 2);
            // No frame may be searched off the event thread.
            assertEquals(0, searches[1]);
        } finally {
            gui.dispose();
        }
    }
}
