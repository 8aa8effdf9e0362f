package ac.essex.ooechs.imaging.commons.fast;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.io.File;
import java.io.IOException;

/**
 * The sums and squared sums of an image's grey levels, so that the sum over any
 * rectangle takes four look-ups. A rectangle reaching outside the image throws
 * an ArrayIndexOutOfBoundsException.
 */
public class IntegralImage {

    /** sum[x][y] is the total over [0, x) x [0, y); row and column 0 are zero */
    protected long[][] sum, squaredSum;

    protected int width, height;

    protected String filename;

    protected PixelLoader image;

    protected HaarlikeFeatures haarlikeFeatures, haarlikeFeaturesVariance;

    public IntegralImage(File f) throws IOException {
        this(new PixelLoader(f));
        filename = f.getName();
    }

    public IntegralImage(PixelLoader image) {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
        // One extra row and column of zeros, so rectangles at x = 0 or y = 0 need no special case.
        sum = new long[width + 1][height + 1];
        squaredSum = new long[width + 1][height + 1];
        for (int y = 1; y <= height; y++) {
            long row = 0, squaredRow = 0;
            for (int x = 1; x <= width; x++) {
                // Grey is the truncated mean of the channels; for example, (255, 255, 254) gives
                // 254.
                int grey = (image.getRed(x - 1, y - 1) + image.getGreen(x - 1, y - 1) + image.getBlue(x - 1, y - 1)) / 3;
                row += grey;
                // grey is at most 255, so grey * grey fits in an int.
                squaredRow += grey * grey;
                // row is this row's running total up to x. Adding the entry above gives the total
                // over the whole rectangle above and to the left.
                sum[x][y] = sum[x][y - 1] + row;
                squaredSum[x][y] = squaredSum[x][y - 1] + squaredRow;
            }
        }
        haarlikeFeatures = new HaarlikeFeatures(this, false);
        haarlikeFeaturesVariance = new HaarlikeFeatures(this, true);
    }

    /**
     * The sum of grey levels over [x, x+width) x [y, y+height)
     */
    public double getSum(int x, int y, int width, int height) {
        return getTotal(sum, x, y, width, height);
    }

    /**
     * The sum of squared grey levels over [x, x+width) x [y, y+height)
     */
    public double getSquaredSum(int x, int y, int width, int height) {
        return getTotal(squaredSum, x, y, width, height);
    }

    protected double getTotal(long[][] s, int x, int y, int w, int h) {
        // For a 2 x 2 image with greys 1 2 / 3 4, the pixel at (1, 1) gives 10 - 4 - 3 + 1 = 4.
        return s[x + w][y + h] - s[x][y + h] - s[x + w][y] + s[x][y];
    }

    public HaarlikeFeatures getHaarlikeFeatures() {
        return haarlikeFeatures;
    }

    public HaarlikeFeatures getHaarlikeFeaturesVariance() {
        return haarlikeFeaturesVariance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The name of the file it was loaded from, or null
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Drops the source image, keeping only the sums.
     */
    public void setPixelLoaderNull() {
        // Sums and features still work afterwards, since they read only the arrays.
        image = null;
    }

}
