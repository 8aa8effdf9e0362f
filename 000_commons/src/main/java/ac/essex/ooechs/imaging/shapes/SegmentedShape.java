package ac.essex.ooechs.imaging.shapes;

import java.io.Serializable;
import java.util.Vector;

/**
 * A connected group of pixels of one segmentation value: its pixels, the ones
 * on its edge, and its bounds (inclusive).
 */
public class SegmentedShape implements Serializable {

    /** The segmentation value its pixels share */
    public int value;

    /** The class it is labelled with, -1 until labelled */
    public int classID = -1;

    public Vector<ShapePixel> pixels = new Vector<ShapePixel>();

    /** Pixels with a 4-neighbour outside the shape (or outside the image) */
    public Vector<ShapePixel> edgePixels = new Vector<ShapePixel>();

    /**
     * Bounds start past any pixel, so the first addPixel sets all four; until then minX > maxX and
     * maxX is -1.
     */
    public int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;

    public SegmentedShape(int value) {
        this.value = value;
    }

    /**
     * Widens the bounds to include the pixel; a pixel added straight to pixels leaves the bounds
     * as they were.
     */
    public void addPixel(ShapePixel p) {
        pixels.add(p);
        minX = Math.min(minX, p.x);
        minY = Math.min(minY, p.y);
        maxX = Math.max(maxX, p.x);
        maxY = Math.max(maxY, p.y);
    }

    /** The number of pixels */
    public int getMass() {
        return pixels.size();
    }

}
