package ac.essex.ooechs.facedetection.util.evaluation;

import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.util.Vector;

/**
 * <br>Used to evaluate a classifier, over various datasets. For instance, how well does a mouth detector
 * work when being slided over a nose.
 * <br><br>A single method must be implemented: calculate(). This returns a double, and the evaluation framework
 * will convert the result into a 0 or 1 depending on >0 or <=0 (binary concepts only).
 * <br><br>If you supply a directory to test, it will run your
 * implementation over all image files in that directory and work out how many were true.
 */
public abstract class ObjectDetector {

    public static final int NOT_OBJECT = 0;
    public static final int OBJECT = 1;

    /*
	 * Takes in a region (x, y, width and height) and a PixelLoader, and uses these to
	 * calculate the classification of the object defined by them. To classify a whole image,
	 * pass the entire region. MUST return >0
	 * for "true" (an object) and <=0 for false (not an object).
     *
     * @param x int
     * @param y int
     * @param windowWidth int
     * @param windowHeight int
     * @param img PixelLoader
     * @return double
	 */
    public abstract double calculate(int x, int y, int windowWidth, int windowHeight,
            PixelLoader img);

    /**
     * Runs and evaluates this objectdetector over a directory of files. Directories can be
     * evaluated on an individual basis.
     * @param directory File
     * @throws Exception
     */
    public void test(File directory) throws Exception {
        int counter = 0;
        int hits = 0;
        
        // listFiles returns null when the path is not a readable directory, and the loop then
        // throws a NullPointerException.
        File[] files = directory.listFiles();

        for (int i = 0; i < files.length; i++) {
            File f = files[i];

            if (ImageFilenameFilter.isImage(f)) {

                PixelLoader image = new PixelLoader(f);
                // Each file is classified as a whole, with the window set to the full image at
                // origin 0,0.
                double raw = calculate(0, 0, image.getWidth(), image.getHeight(), image);
                // Only strictly positive output counts as a hit; 0 counts as not an object.
                if (raw > 0) {
                    hits++;
                }

                counter++;
            }
        }

        // With no image files, counter is 0 and the ratio prints NaN. For example, 18 hits from 20
        // images gives 0.9.
        double percentage = (double)hits/(double)counter;
        System.out.println(directory.getName()+" "+hits+" / "+counter+" = "+percentage);
    }

    /**
     * Evaluate the image using our evolved facial (haarlike) detectors.
     * @param image PixelLoader
     * @param windowWidth int
     * @param windowHeight int
     * @return Vector<Pixel>
     */
    public Vector<Pixel> getObjects(PixelLoader image, int windowWidth, int windowHeight) {

        // result
        Vector<Pixel> objects = new Vector<Pixel>(10);

        // map that detector at location (x,y) has been detected
        boolean[][] detectionMap = new boolean[image.getWidth()][image.getHeight()];

        // for every pixel - could be slow. Could improve scanning using knowledge of pixel width/ height
        for (int y = 0; y < image.getHeight() - windowHeight; y++) {
            // Scanning stops a window's size short of the right and bottom edges, so every window
            // lies inside the image. An image no larger than the window yields no objects.
            for (int x = 0; x < image.getWidth() - windowWidth; x++) {
                // Each (x, y) is a window's top-left corner. Every positive window is returned,
                // and overlapping hits are not merged.
                double raw = calculate(x, y, windowWidth, windowHeight, image);
                // if hit, then detectionmap=true, and object is detected
                if (raw > 0) {
                    detectionMap[x][y] = true;
                    // Only the corner is stored; the window size is not kept with it.
                    objects.add(new Pixel(x, y));
                }
            }

        }
        return objects;
    }

    /**
     * Takes a Vector of object positions, the source image in question and a
     * Graphics context to render using, and draws the detected regions as rectangles.
     *
     * @param objects Vector
     * @param image HaarRegions
     * @param g Graphics
     */
    public void drawObjects(Vector<Pixel> objects, HaarRegions image, Graphics g) {
        for (int i = 0; i < objects.size(); i++) {
            Pixel object = objects.elementAt(i);
            g.setColor(Color.white);
            // The rectangle size comes from the HaarRegions window, not from the size used in
            // getObjects, so the two must match for the boxes to fit.
            g.drawRect(object.x, object.y, image.getWindowWidth(), image.getWindowHeight());
        }
    }
}
