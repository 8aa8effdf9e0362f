package ac.essex.ooechs.imaging.commons;

import java.io.Serializable;

/**
 * A pixel position, with an int value (for a labelled pixel, its class ID)
 * and a flag that users may set.
 */
public class Pixel implements Serializable {

    public int x, y;

    public int value;

    public boolean flag;

    /**
     * With this constructor value stays 0 and flag starts false.
     */
    public Pixel(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Pixel(int x, int y, int value) {
        this(x, y);
        this.value = value;
    }

}
