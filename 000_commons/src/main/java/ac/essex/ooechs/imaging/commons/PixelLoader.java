package ac.essex.ooechs.imaging.commons;

import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Wraps a BufferedImage and gives its colours per pixel, each 0..255.
 */
public class PixelLoader {

    protected BufferedImage image;

    protected IntegralImage integralImage;

    public PixelLoader(File f) throws IOException {
        image = ImageIO.read(f);
        // ImageIO.read returns null when no reader knows the format; throwing here keeps image
        // non-null.
        if (image == null) throw new IOException("Not a readable image: " + f);
    }

    public PixelLoader(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getBufferedImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void setRGB(int x, int y, int rgb) {
        image.setRGB(x, y, rgb);
    }

    public int getRed(int x, int y) {
        // Channels come from the packed ARGB int, so each is 0..255 whatever the image type.
        return (image.getRGB(x, y) >> 16) & 0xFF;
    }

    public int getGreen(int x, int y) {
        return (image.getRGB(x, y) >> 8) & 0xFF;
    }

    public int getBlue(int x, int y) {
        return image.getRGB(x, y) & 0xFF;
    }

    public int getHue(int x, int y) {
        float[] hsb = Color.RGBtoHSB(getRed(x, y), getGreen(x, y), getBlue(x, y), null);
        // RGBtoHSB gives hue as a fraction of a turn; scaling by 255 and truncating maps it to
        // 0..255.
        return (int) (hsb[0] * 255);
    }

    /**
     * The HSL saturation, scaled to 0..255
     */
    public int getSaturation(int x, int y) {
        int r = getRed(x, y), g = getGreen(x, y), b = getBlue(x, y);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        if (max == min) return 0;
        // For example, (200, 100, 100) has max 200 and min 100. Since 300 > 255 the result is 100
        // * 255 / (510 - 300) = 121. Grey pixels return 0 above, before any division by zero.
        return (max - min) * 255 / (max + min <= 255 ? max + min : 510 - max - min);
    }

    /**
     * The HSL lightness: the mean of the largest and smallest channel
     */
    public int getLightness(int x, int y) {
        int r = getRed(x, y), g = getGreen(x, y), b = getBlue(x, y);
        return (Math.max(r, Math.max(g, b)) + Math.min(r, Math.min(g, b))) / 2;
    }

    /**
     * The integral image of the grey levels, built on the first call
     */
    public IntegralImage getIntegralImage() {
        // Built once and kept, so later setRGB calls do not change it.
        if (integralImage == null) integralImage = new IntegralImage(this);
        return integralImage;
    }

    /**
     * The part of the image inside the window (sharing its pixels)
     */
    public PixelLoader getSubImage(ImageWindow w) {
        // BufferedImage.getSubimage shares the pixel data, so setRGB on either image changes both.
        return new PixelLoader(image.getSubimage(w.left, w.top, w.width, w.height));
    }

    /**
     * Saves the image in the format its file name's extension names.
     */
    public void saveAs(File f) throws IOException {
        String name = f.getName();
        // A name with no dot passes the whole name as the format name.
        if (!ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), f)) {
            throw new IOException("Cannot write image as " + name);
        }
    }

    public void saveAs(String filename) throws IOException {
        saveAs(new File(filename));
    }

}
