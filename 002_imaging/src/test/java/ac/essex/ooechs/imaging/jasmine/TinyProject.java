/*
 * Writes the image described below to the folder as a.png, then builds the project around it. The
 * project gets two pixel classes, two shape classes, a pixel selection along two rows, and the
 * shapes that ShapeSegmenter and Grouper find in the image.
 */
package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.jasmine.results.ShapeSegmenter;
import ac.essex.ooechs.imaging.shapes.Grouper;
import ac.essex.ooechs.imaging.shapes.SegmentedShape;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * A project of one 20 x 12 white image with a tall red block (x 3..6, y 3..8), labelled as shape
 * class 1, and a wide green block (x 12..17, y 4..6), labelled as shape class 2. Rows 5 and 10
 * are labelled pixel by pixel: pixel class 2 on the blocks, 1 elsewhere.
 */
public class TinyProject {

    public static JasmineProject make(File folder) throws Exception {
        BufferedImage img = new BufferedImage(20, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 12; y++) img.setRGB(x, y, colour(x, y));
        }
        ImageIO.write(img, "png", new File(folder, "a.png"));

        JasmineProject project = new JasmineProject(folder);
        project.getPixelClasses().add(new JasmineClass(1, "Background", Color.WHITE, true));
        project.getPixelClasses().add(new JasmineClass(2, "Block", Color.RED, false));
        project.getShapeClasses().add(new JasmineClass(1, "Tall", Color.BLUE, false));
        project.getShapeClasses().add(new JasmineClass(2, "Wide", Color.YELLOW, false));
        JasmineImage image = new JasmineImage(project, "a.png");
        // x runs to 40 so that one loop covers both rows: x 0 to 19 is row 5, labelled by its
        // colour, and x 20 to 39 is row 10, which is all white and so class 1.
        for (int x = 0; x < 40; x++) {
            image.getSelection().add(x < 20 ? new Pixel(x, 5, colour(x, 5) == 0xffffff ? 1 : 2) : new Pixel(x - 20, 10, 1));
        }
        Vector<SegmentedShape> shapes = new Grouper().getShapes(new ShapeSegmenter().segment(new PixelLoader(img)));
        for (int i = 0; i < shapes.size(); i++) {
            SegmentedShape s = shapes.elementAt(i);
            // Only shapes of value 2 get a shape class: the one starting at x 3 (the tall block)
            // gets 1, any other gets 2. Every shape is added, labelled or not.
            if (s.value == 2) s.classID = s.minX == 3 ? 1 : 2;
            image.addShape(s);
        }
        project.getImages().add(image);
        return project;
    }

    static int colour(int x, int y) {
        // Red for the tall block, green for the wide one, white elsewhere; the white test in the
        // row 5 labelling relies on 0xffffff.
        if (x >= 3 && x <= 6 && y >= 3 && y <= 8) return 0xff0000;
        if (x >= 12 && x <= 17 && y >= 4 && y <= 6) return 0x00ff00;
        return 0xffffff;
    }

}
