/*
 * Builds a 4 x 4 grey image, saves it as a PNG, loads it into an IntegralImage, and checks
 * rectangle sums, squared sums and two-, three- and four-rectangle Haar-like features against sums
 * worked by hand from GREY. The variance features use the same layouts on squared grey levels.
 * Rectangles reaching outside the image must throw ArrayIndexOutOfBoundsException, the exception
 * ga.Evolve turns into the worst fitness.
 */
package ac.essex.ooechs.imaging.commons.fast;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.File;

import static org.junit.Assert.*;

public class HaarlikeFeaturesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Grey levels by row */
    private static final int[][] GREY = {
            {1, 0, 2, 5},
            {3, 7, 1, 0},
            {4, 2, 9, 6},
            {0, 8, 3, 1}};

    private IntegralImage image() throws Exception {
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                int g = GREY[y][x];
                // The same level in red, green and blue makes the pixel grey at level g.
                img.setRGB(x, y, (g << 16) | (g << 8) | g);
            }
        }
        File f = folder.newFile("grey.png");
        // Loading from a file also lets the test check that the image keeps its file name.
        new PixelLoader(img).saveAs(f);
        IntegralImage image = new IntegralImage(f);
        assertEquals("grey.png", image.getFilename());
        return image;
    }

    @Test
    public void plainFeatures() throws Exception {
        HaarlikeFeatures h = image().getHaarlikeFeatures();
        // 2 x 2 cells: left 1+0+3+7 = 11, right 2+5+1+0 = 8, bottom-left 4+2+0+8 = 14, bottom-right 9+6+3+1 = 19
        assertEquals(3, h.getTwoRectangleFeature(0, 0, 2, 2, 1), 0);
        assertEquals(-3, h.getTwoRectangleFeature(0, 0, 2, 2, 2), 0);
        // 1 x 2 cells side by side: (3+4) - (7+2) + (1+9)
        assertEquals(8, h.getThreeRectangleFeature(0, 1, 1, 2, 1), 0);
        // 2 x 1 cells stacked: (0+2) - (7+1) + (2+9)
        assertEquals(5, h.getThreeRectangleFeature(1, 0, 2, 1, 2), 0);
        // 11 + 19 - 8 - 14, and its negative
        assertEquals(8, h.getFourRectangleFeature(0, 0, 2, 2, 1), 0);
        assertEquals(-8, h.getFourRectangleFeature(0, 0, 2, 2, 2), 0);
    }

    @Test
    public void varianceFeatures() throws Exception {
        IntegralImage image = image();
        HaarlikeFeatures h = image.getHaarlikeFeaturesVariance();
        // squares: left 1+0+9+49 = 59, right 4+25+1+0 = 30, bottom-left 16+4+0+64 = 84, bottom-right 81+36+9+1 = 127
        assertEquals(29, h.getTwoRectangleFeature(0, 0, 2, 2, 1), 0);
        // Stacked: the top-left cell's 59 minus the bottom-left cell's 84.
        assertEquals(59 - 84, h.getTwoRectangleFeature(0, 0, 2, 2, 2), 0);
        // (0+4) - (49+1) + (4+81)
        assertEquals(39, h.getThreeRectangleFeature(1, 0, 2, 1, 2), 0);
        // 59 + 127 - 30 - 84.
        assertEquals(72, h.getFourRectangleFeature(0, 0, 2, 2, 1), 0);
        assertEquals(-72, h.getFourRectangleFeature(0, 0, 2, 2, 2), 0);
        // rows 1-2, columns 0-2: 9+49+1 + 16+4+81
        assertEquals(160, image.getSquaredSum(0, 1, 3, 2), 0);
    }

    @Test
    public void rectanglesPastTheEdgeThrow() throws Exception {
        final IntegralImage image = image();
        // the whole image is fine; one more column, row, or a negative origin is not
        assertEquals(52, image.getSum(0, 0, 4, 4), 0);
        // From column 1, a width of 4 reaches one column past the last.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> image.getSquaredSum(1, 0, 4, 1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> image.getSum(-1, 0, 2, 2));
        // the third stacked cell starts at row 4
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> image.getHaarlikeFeatures().getThreeRectangleFeature(0, 2, 1, 1, 2));
    }

}
