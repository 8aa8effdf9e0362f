/*
 * Tests DistanceFunctionProblem on small CSV files written into a temporary folder. It checks the
 * threshold and classifying rule an evaluated individual gets, the normalising of CSV features,
 * and the CSV file of window features made from folders of images. It also checks ImageRanker's
 * ranking and stacking of images. Each test builds its own files, so the only state the tests
 * share is the static ICVSExperiments.NORMALISING flag, which normalising puts back to true.
 */
package ac.essex.ooechs.imaging.gp.problems.classification.distance;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.nodes.generic.CSVFeature;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.gp.tree.Terminal;
import ac.essex.ooechs.imaging.commons.util.FileIO;
import ac.essex.ooechs.imaging.commons.window.data.WindowClass;
import ac.essex.ooechs.imaging.gp.problems.classification.icvs08.experiments.ICVSExperiments;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import static org.junit.Assert.*;

public class DistanceFunctionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the rows to a fresh temporary file and uses that one file as both training and test
     * data, with 3 as the third argument. Initialising with a null Evolve and default GPParams
     * readies the problem for evaluate without a run.
     */
    DistanceFunctionProblem problem(String rows) throws Exception {
        File f = tmp.newFile();
        FileIO.saveToFile(rows, f);
        DistanceFunctionProblem p = new DistanceFunctionProblem(f, f, 3);
        p.initialise(null, new GPParams());
        return p;
    }

    @Test
    public void thresholdSearchAndClassifyRule() throws Exception {
        // Three rows of class 3 at 10, 11 and 12, and two rows of class 1 at 13.5 and 30.
        DistanceFunctionProblem p = problem("10,3\n11,3\n12,3\n13.5,1\n30,1\n");
        Individual ind = new Individual(new Node[]{new CSVFeature(0)}, 2);
        // The tree only passes column 0 through, so the threshold and mean found come from the raw
        // values.
        p.evaluate(ind, new DataStack(), null);
        // thresholds 1 and 2 hold only class 3 around the mean 11; 3 takes in 13.5 too (precision 0.75)
        assertEquals(11, ind.getCustomValue2(), 0);
        // Threshold 3 around the mean 11 covers 8 to 14, which takes in 10, 11, 12 and 13.5.
        assertEquals(3, ind.getCustomValue1(), 0);
        // The one mistake is the class 1 row at 13.5.
        assertEquals(1, ind.getMistakes());
        // Three of the four covered rows are class 3, so precision is 0.75 and the fitness is 3 -
        // 2.25 = 0.75.
        assertEquals(3 - 3 * 0.75, ind.getKozaFitness(), 1e-9);
        int[] classes = new int[5];
        DataStack data = new DataStack();
        // Runs the individual on each training row in turn through the same DataStack.
        for (int i = 0; i < 5; i++) {
            p.setupDataStackForTraining(data, i);
            classes[i] = p.execute(ind, data);
        }
        // Rows within 3 of 11 answer class 3; the row at 30 lies outside and answers -1.
        assertArrayEquals(new int[]{3, 3, 3, 3, -1}, classes);
    }

    @Test
    public void normalising() throws Exception {
        // Column 0 spans 0 to 10 over training; column 1 is 5 in every row, so its range is empty.
        String rows = "4,5,1\n10,5,3\n0,5,1\n";
        try {
            // The flag is static, so the finally block puts it back for any test that runs
            // afterwards.
            ICVSExperiments.NORMALISING = true;
            Vector<Terminal> f = problem(rows).getFeatures();
            assertEquals(2, f.size());
            // Normalised as (4 - 0) / 10 = 0.4 from the training minimum and range.
            assertEquals(0.4, f.elementAt(0).execute(row(4, 5)), 1e-9);
            // 20 gives (20 - 0) / 10 = 2, so values beyond the training range are not clipped to
            // 1.
            assertEquals(2, f.elementAt(0).execute(row(20, 5)), 1e-9);
            assertEquals("((feature[0] - 0.0) / 10.0)", f.elementAt(0).toJava());
            // an empty range gives 0
            assertEquals(0, f.elementAt(1).execute(row(4, 7)), 0);
            // A problem made after the flag is cleared reads the raw column.
            ICVSExperiments.NORMALISING = false;
            f = problem(rows).getFeatures();
            assertEquals(4, f.elementAt(0).execute(row(4, 5)), 0);
            assertEquals("feature[0]", f.elementAt(0).toJava());
        } finally {
            ICVSExperiments.NORMALISING = true;
        }
    }

    /**
     * Wraps one CSV row in a DataStack, as features read it.
     */
    static DataStack row(double... values) {
        DataStack data = new DataStack();
        data.setCSVRow(values);
        return data;
    }

    /**
     * Writes a w by h PNG of a single colour whose red is given and whose green and blue are 10,
     * making the folder first if needed.
     */
    File image(File dir, String name, int w, int h, int red) throws IOException {
        dir.mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, new Color(red, 10, 10).getRGB());
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void generateCSVFileWritesARowPerImage() throws Exception {
        // Two foreground images with red 100 and 120, one background image with red 0; the CSV
        // file is written beside the folders.
        File fg = tmp.newFolder("fg"), bg = tmp.newFolder("bg"), csv = new File(tmp.getRoot(), "rows.csv");
        image(fg, "a.png", 2, 2, 100);
        image(fg, "b.png", 2, 2, 120);
        // A file that is not an image sits among the foreground images.
        FileIO.saveToFile("not an image", new File(fg, "notes.txt"));
        image(bg, "c.png", 2, 2, 0);
        DistanceFunctionProblem.generateCSVFile(fg, bg, csv);
        // Splits on line breaks along with the spaces around them, after trimming the file's end.
        String[] rows = new String(java.nio.file.Files.readAllBytes(csv.toPath())).trim().split("\\s*\n\\s*");
        // One row per image, so the text file adds no row.
        assertEquals(3, rows.length);
        // 12 window features, then the class: the foreground is the class the run looks for
        assertEquals(13, rows[0].split(",").length);
        // a.png comes first, and its row starts with its uniform red value of 100.
        assertTrue(rows[0].startsWith("100") && rows[0].endsWith(",3"));
        // The second foreground row is also class 3; the background row is class 1.
        assertTrue(rows[1].endsWith(",3") && rows[2].endsWith(",1"));
    }

    @Test
    public void rankAndStack() throws Exception {
        // Three single-colour images of different sizes, with reds 200, 50 and 120.
        File dir = tmp.newFolder("images");
        image(dir, "a.png", 4, 2, 200);
        image(dir, "b.png", 3, 5, 50);
        image(dir, "c.png", 2, 1, 120);
        // Loads every image in the folder under one window class.
        ImageRanker r = new ImageRanker();
        r.load(dir, new WindowClass("Foreground", 1, Color.RED));
        // ranks by mean red
        r.testAndRank(new DistanceClassifier() {
            public int classify(double[] feature) {
                return (int) feature[0];
            }
        });
        // The stacked image is as wide as the widest image (4) and as tall as all three together
        // (2 + 5 + 1 = 8).
        BufferedImage stack = r.createImage();
        assertEquals(4, stack.getWidth());
        assertEquals(8, stack.getHeight());
        // Ranked by ascending red: b (red 50, 3 by 5) fills rows 0 to 4, c (red 120) row 5, and a
        // (red 200) rows 6 and 7.
        assertEquals(50, new Color(stack.getRGB(0, 0)).getRed());
        assertEquals(120, new Color(stack.getRGB(1, 5)).getRed());
        assertEquals(200, new Color(stack.getRGB(3, 7)).getRed());
        // Pixel (3, 0) lies past b's width of 3, so it stays fully transparent.
        assertEquals(0, stack.getRGB(3, 0) >>> 24);
    }

}
