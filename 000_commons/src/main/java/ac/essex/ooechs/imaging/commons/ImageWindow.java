package ac.essex.ooechs.imaging.commons;

/**
 * A rectangle within an image, with a colour code for drawing it.
 */
public class ImageWindow {

    /**
     * The top-left corner and size in pixels; getSubImage passes them straight to
     * BufferedImage.getSubimage.
     */
    public int left, top, width, height;

    public int colour;

    public ImageWindow(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

}
