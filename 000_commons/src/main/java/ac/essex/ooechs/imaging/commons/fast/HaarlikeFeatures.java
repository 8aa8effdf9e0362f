package ac.essex.ooechs.imaging.commons.fast;

import ac.essex.ooechs.imaging.commons.HaarRegions;

/**
 * Haar-like features over an integral image's sums (or squared sums). Each
 * feature is made of cells of width x height starting at (x, y), placed side by
 * side for type HaarRegions.HORIZONTALLY_ADJACENT and stacked for
 * HaarRegions.VERTICALLY_ADJACENT.
 */
public class HaarlikeFeatures {

    protected IntegralImage image;

    /**
     * When true, every feature is built from squared grey sums instead of plain sums.
     */
    protected boolean squared;

    public HaarlikeFeatures(IntegralImage image, boolean squared) {
        this.image = image;
        this.squared = squared;
    }

    /**
     * The total of the cell i steps along from (x, y) in the type's direction
     */
    protected double cell(int x, int y, int width, int height, int type, int i) {
        if (type == HaarRegions.HORIZONTALLY_ADJACENT) x += i * width;
        else y += i * height;
        return squared ? image.getSquaredSum(x, y, width, height) : image.getSum(x, y, width, height);
    }

    /**
     * First cell minus second
     */
    public double getTwoRectangleFeature(int x, int y, int width, int height, int type) {
        // The feature covers two cells: 2 * width wide for horizontal, 2 * height tall otherwise.
        // All of it must lie inside the image.
        return cell(x, y, width, height, type, 0) - cell(x, y, width, height, type, 1);
    }

    /**
     * First cell minus second plus third
     */
    public double getThreeRectangleFeature(int x, int y, int width, int height, int type) {
        // Covers three cells, 3 * width or 3 * height long.
        return getTwoRectangleFeature(x, y, width, height, type) + cell(x, y, width, height, type, 2);
    }

    /**
     * The 2 x 2 checkerboard: top-left + bottom-right - top-right - bottom-left
     * for horizontally adjacent, the negative of that for vertically adjacent.
     */
    public double getFourRectangleFeature(int x, int y, int width, int height, int type) {
        // Always uses the 2 x 2 block spanning 2 * width by 2 * height from (x, y). The type only
        // sets the sign.
        double top = getTwoRectangleFeature(x, y, width, height, HaarRegions.HORIZONTALLY_ADJACENT);
        double bottom = getTwoRectangleFeature(x, y + height, width, height, HaarRegions.HORIZONTALLY_ADJACENT);
        return type == HaarRegions.HORIZONTALLY_ADJACENT ? top - bottom : bottom - top;
    }

}
