package ac.essex.ooechs.imaging.shapes;

import ac.essex.ooechs.imaging.commons.Pixel;

/**
 * A pixel of a segmented shape.
 */
public class ShapePixel extends Pixel {

    /**
     * Pixel keeps the coordinates; SegmentedShape reads x and y from them for its bounds.
     */
    public ShapePixel(int x, int y) {
        super(x, y);
    }

}
