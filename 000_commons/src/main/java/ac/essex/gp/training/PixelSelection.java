package ac.essex.gp.training;

import ac.essex.ooechs.imaging.commons.Pixel;

import java.io.Serializable;
import java.util.Vector;

/**
 * The labelled pixels of one image; each pixel's value is its class ID.
 */
public class PixelSelection implements Serializable {

    /**
     * Order is kept and duplicates are allowed; saving a selection also needs Pixel to be
     * serializable.
     */
    protected Vector<Pixel> pixels = new Vector<Pixel>();

    public Vector<Pixel> getPixels() {
        // Returns the list itself, so pixels added through it join the selection.
        return pixels;
    }

    public void add(Pixel p) {
        pixels.add(p);
    }

}
