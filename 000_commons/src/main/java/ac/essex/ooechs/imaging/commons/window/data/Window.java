/*
 * A rectangle of an image and its class; note that the constructor takes width and height before x
 * and y.
 */
package ac.essex.ooechs.imaging.commons.window.data;

/**
 * A labelled rectangle of an image.
 */
public class Window {

    public int width, height, x, y;

    public WindowClass windowClass;

    public Window(int width, int height, int x, int y, WindowClass windowClass) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.windowClass = windowClass;
    }

}
