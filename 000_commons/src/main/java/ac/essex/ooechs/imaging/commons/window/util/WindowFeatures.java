package ac.essex.ooechs.imaging.commons.window.util;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.StatisticsSolver;
import ac.essex.ooechs.imaging.commons.window.data.Window;

/**
 * Colour features of a window of an image.
 */
public class WindowFeatures {

    /**
     * The mean and standard deviation of red, green, blue, hue, saturation and
     * lightness inside the window, in that order: mean red, sd red, mean green, ...
     */
    public static double[] getFeatures(PixelLoader image, Window w) {
        StatisticsSolver[] stats = new StatisticsSolver[6];
        for (int i = 0; i < stats.length; i++) stats[i] = new StatisticsSolver();
        // Every pixel of the window must lie inside the image, or getRGB throws.
        for (int y = w.y; y < w.y + w.height; y++) {
            for (int x = w.x; x < w.x + w.width; x++) {
                stats[0].addData(image.getRed(x, y));
                stats[1].addData(image.getGreen(x, y));
                stats[2].addData(image.getBlue(x, y));
                stats[3].addData(image.getHue(x, y));
                stats[4].addData(image.getSaturation(x, y));
                stats[5].addData(image.getLightness(x, y));
            }
        }
        // Entry 2i holds the mean and 2i + 1 the standard deviation of stats[i]; for example,
        // index 7 is the standard deviation of hue. An empty window gives NaN throughout.
        double[] features = new double[12];
        for (int i = 0; i < stats.length; i++) {
            features[i * 2] = stats[i].getMean();
            features[i * 2 + 1] = stats[i].getStandardDeviation();
        }
        return features;
    }

}
