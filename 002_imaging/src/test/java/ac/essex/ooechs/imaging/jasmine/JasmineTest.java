/*
 * Drives the Jasmine window from start to finish on TinyProject's image. It opens the window
 * through main, presses the mouse on pixels of the classification panel and clicks menu items and
 * buttons. It then checks the shapes, the saved project, the painted overlay, the shape
 * statistics, the about dialog and the deploy panel's compiling of classifiers. Each test opens
 * the project afresh in openProject and disposes every window in close, so no window carries over
 * from one test to the next. Selecting, pressing and painting run on the event thread through
 * invokeAndWait.
 */
package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.jasmine.util.JasmineDeployer;
import ac.essex.ooechs.imaging.shapes.ExtraShapeData;
import ac.essex.ooechs.imaging.shapes.SegmentedShape;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class JasmineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The saved project file that main opens and that tests reopen or load back.
     */
    File file;

    /**
     * The visible Jasmine frame that main opened.
     */
    Jasmine j;

    /** MouseEvent's class set-up takes the AWT lock, so it is done before any window can deadlock with it */
    @BeforeClass
    public static void loadMouseEvent() throws Exception {
        Class.forName("java.awt.event.MouseEvent");
    }

    @Before
    public void openProject() throws Exception {
        JasmineProject project = TinyProject.make(folder.getRoot());
        // The image's shapes are cleared before saving, so the shape classes that the save writes
        // come from the test's own clicks.
        project.getImages().elementAt(0).clearShapes();
        file = new File(folder.getRoot(), "tiny.jasmine");
        project.save(file);
        Jasmine.main(new String[]{file.getPath()});
        // Frames disposed by earlier tests can still be listed here, so only a visible Jasmine
        // frame is taken.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof Jasmine && f.isVisible()) j = (Jasmine) f;
        }
        // Picks the first image and the first class, so the presses below label shapes with that
        // class.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                j.imageBrowser.setSelectedIndex(0);
                j.classbox.setSelectedIndex(0);
            }
        });
    }

    @After
    public void close() {
        // Disposes every window, dialogs included, so the next test finds only its own frame.
        for (Window w : Window.getWindows()) w.dispose();
    }

    /**
     * Presses the mouse on an image pixel of the classification panel, on the event thread so
     * that no layout moves the image between placing the press and handling it
     */
    SegmentedShape click(final int x, final int y) throws Exception {
        // Turns an image pixel into panel coordinates by scaling it by the zoom and adding the
        // image's offset. It returns the panel's selected shape after the press, which is null
        // when the press hits no shape.
        final JasmineClassificationPanel panel = j.classificationPanel;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.imagePanel.dispatchEvent(new MouseEvent(panel.imagePanel, MouseEvent.MOUSE_PRESSED, 0, 0,
                        panel.imagePanel.getOffsetX() + x * panel.imagePanel.zoom, panel.imagePanel.getOffsetY() + y * panel.imagePanel.zoom, 1, false));
            }
        });
        return panel.selected;
    }

    /** Paints the classification panel's shapes, as the image panel does, and gives the overlay's alpha at x, y */
    int paintedAt(int x, int y) throws Exception {
        // Rendering into a throwaway 1 by 1 graphics only serves to redraw the panel's shape
        // overlay, which is then read directly.
        final JasmineClassificationPanel panel = j.classificationPanel;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.render(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics());
            }
        });
        // Shifting by 24 leaves the alpha byte, 0 to 255.
        return panel.shapeOverlay.getRGB(x, y) >>> 24;
    }

    @Test
    public void labelsDeletesAndClearsShapes() throws Exception {
        // The opened image has three shapes.
        assertEquals(3, j.currentImage.shapes.size());
        // (4, 4) lies in the tall block, which spans x 3 to 6 and y 3 to 8; its mass is 4 × 6 =
        // 24, and it takes class 1 from the first class selected.
        SegmentedShape tall = click(4, 4);
        assertEquals(1, tall.classID);
        assertEquals(24, tall.getMass());
        assertTrue(j.menus.edit_delete_shape.isEnabled());
        // y = 24 lies below the 12-pixel image, so nothing is selected and shape deletion is
        // disabled.
        assertNull(click(4, 4 + 20));
        assertFalse(j.menus.edit_delete_shape.isEnabled());

        // Selects the tall block again before saving, so the saved project holds one labelled
        // shape of class 1 and both pixel classes.
        click(4, 4);
        j.menus.file_save.doClick();
        JasmineProject saved = JasmineProject.load(file);
        assertEquals(1, JasmineUtils.getTrainingData(saved).size());
        assertEquals(1, JasmineUtils.getTrainingData(saved).elementAt(0).getClassID());
        assertEquals(2, saved.getPixelClasses().size());

        // The selected shape is painted fully opaque at (4, 4); once it is deleted nothing is
        // painted there.
        assertEquals(255, paintedAt(4, 4));
        j.menus.edit_delete_shape.doClick();
        assertFalse(j.currentImage.shapes.contains(tall));
        assertEquals(0, paintedAt(4, 4));
        assertEquals(2, j.currentImage.shapes.size());
        // Clear removes the two remaining shapes, so a press inside the wide block finds nothing.
        j.menus.edit_clear.doClick();
        assertEquals(0, j.currentImage.shapes.size());
        assertNull(click(14, 5));
    }

    /** Opening a project takes the last one's image off the panel, so a click labels nothing */
    @Test
    public void opensAnotherProject() throws Exception {
        // Reopens the same file and picks the first class again before pressing.
        j.open(file);
        j.classbox.setSelectedIndex(0);
        assertNull(click(4, 4));
    }

    /** A panel that has shown no image yet can be cleared */
    @Test
    public void clearsANewPanel() {
        // A panel built straight from the frame that has not yet shown an image.
        JasmineClassificationPanel panel = new JasmineClassificationPanel(j);
        panel.loadJasmineImage(null, null);
        assertNull(panel.shapes);
    }

    @Test
    public void showsShapeStatistics() throws Exception {
        // The menu item toggles the statistics window: the first click shows it, the second hides
        // it.
        j.menus.view_shape_stats.doClick();
        assertTrue(j.shapeStats.isVisible());
        click(4, 4);
        // The tall block is 4 wide and 6 tall, so 4 / 6 = 0.667; it is solid, giving density 1.000
        // and no hollows.
        assertEquals("0.667", j.shapeStats.aspectRatio.getText());
        assertEquals("1.000", j.shapeStats.density.getText());
        assertEquals("0", j.shapeStats.hollows.getText());
        j.menus.view_shape_stats.doClick();
        assertFalse(j.shapeStats.isVisible());
    }

    @Test
    public void opensAboutDialog() {
        j.menus.help_about.doClick();
        boolean shown = false;
        for (Window w : Window.getWindows()) shown |= w instanceof JasmineAboutDialog && w.isVisible();
        assertTrue(shown);
    }

    @Test
    public void compilesAndLoadsClassifier() {
        // initClassifier fills in the source, and compiling under the name Ones writes Ones.class
        // into the project folder.
        JasmineDeployPanel deploy = j.deployPanel;
        deploy.initClassifier.doClick();
        deploy.classname.setText("Ones");
        deploy.compile.doClick();
        assertEquals("Compilation succeeded.", deploy.output.getText());
        File classFile = new File(folder.getRoot(), "Ones.class");
        ExtraShapeData shape = new ExtraShapeData(j.currentImage.shapes.elementAt(0));
        assertEquals(1, JasmineDeployer.getShapeClassifier(classFile).classify(shape));

        // Source that uses an undefined y fails to compile, and the compiler's message is shown in
        // the output.
        deploy.source.setText("public class {CLASSNAME} { int x = y; }");
        deploy.compile.doClick();
        assertTrue(deploy.output.getText(), deploy.output.getText().contains("cannot find symbol"));
    }

}
