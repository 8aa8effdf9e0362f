package ac.essex.ooechs.imaging.commons;

/**
 * The size of the window that Haar-like features are placed in, and the two
 * ways their cells are arranged.
 */
public class HaarRegions {

    /** Cells side by side */
    public static final int HORIZONTALLY_ADJACENT = 1;

    /** Cells stacked one above the other */
    public static final int VERTICALLY_ADJACENT = 2;

    protected int windowWidth, windowHeight;

    /**
     * HaarlikeFeatures compares type against the constants 1 and 2. Any type other than
     * HORIZONTALLY_ADJACENT steps downwards there.
     */
    public HaarRegions(int windowWidth, int windowHeight) {
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

}
