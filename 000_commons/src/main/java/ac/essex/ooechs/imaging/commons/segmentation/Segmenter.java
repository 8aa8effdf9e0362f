package ac.essex.ooechs.imaging.commons.segmentation;

import ac.essex.ooechs.imaging.commons.PixelLoader;

/**
 * Labels every pixel of an image with a class.
 */
public abstract class Segmenter {

    /**
     * The class of the pixel at (x, y)
     */
    public abstract int segment(PixelLoader image, int x, int y);

    /**
     * The class of every pixel, indexed [x][y]
     */
    public int[][] segment(PixelLoader image) {
        int[][] result = new int[image.getWidth()][image.getHeight()];
        // segment(image, x, y) is called row by row, but the result is indexed [x][y], not
        // [row][column].
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                result[x][y] = segment(image, x, y);
            }
        }
        return result;
    }

}
