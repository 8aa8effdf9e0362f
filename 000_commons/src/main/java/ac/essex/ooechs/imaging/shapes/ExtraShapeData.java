package ac.essex.ooechs.imaging.shapes;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Measures of one shape's form, worked out from its pixels.
 */
public class ExtraShapeData {

    /** The number of directions the radius is measured in */
    public static final int DIRECTIONS = 36;

    protected SegmentedShape shape;

    /** The shape's pixels within its box, indexed [x - minX][y - minY] */
    protected boolean[][] mask;

    protected int width, height;

    protected double cogX, cogY;

    protected double[] radiuses;

    /** Counted on the thinned shape when first asked for; -1 until then */
    protected int ends = -1, joints = -1;

    public ExtraShapeData(SegmentedShape shape) {
        this.shape = shape;
        width = shape.maxX - shape.minX + 1;
        height = shape.maxY - shape.minY + 1;
        // Every pixel must lie within the shape's min/max box, or the mask index is out of range.
        mask = new boolean[width][height];
        for (int i = 0; i < shape.pixels.size(); i++) {
            ShapePixel p = shape.pixels.elementAt(i);
            mask[p.x - shape.minX][p.y - shape.minY] = true;
            cogX += p.x;
            cogY += p.y;
        }
        cogX /= shape.getMass();
        cogY /= shape.getMass();
        radiuses = new double[DIRECTIONS];
        for (int i = 0; i < DIRECTIONS; i++) {
            // Direction i is i * 10 degrees. With y growing downwards, that turns clockwise on
            // screen.
            double angle = i * 2 * Math.PI / DIRECTIONS;
            // Steps of half a pixel reach out to width + height, past every pixel in the box. The
            // last t that lands on the shape is kept, so gaps along the ray are crossed and the
            // furthest hit wins. A ray that hits nothing leaves 0.
            for (double t = 0.25; t <= width + height; t += 0.5) {
                int x = (int) Math.round(cogX + t * Math.cos(angle)) - shape.minX;
                int y = (int) Math.round(cogY + t * Math.sin(angle)) - shape.minY;
                if (x >= 0 && y >= 0 && x < width && y < height && mask[x][y]) radiuses[i] = t;
            }
        }
    }

    public SegmentedShape getShape() {
        return shape;
    }

    public int getClassID() {
        return shape.classID;
    }

    /** The mean position of the shape's pixels */
    public Point2D.Double getCentreOfGravity() {
        return new Point2D.Double(cogX, cogY);
    }

    /**
     * For each of the DIRECTIONS directions (clockwise on screen from the x axis),
     * the distance from the centre of gravity to the furthest shape pixel on that ray.
     */
    public double[] getRadiuses() {
        return radiuses;
    }

    /** The peaks of the radius profile: runs of equal radii higher than the radii either side */
    public int countCorners() {
        int corners = 0;
        for (int i = 0; i < DIRECTIONS; i++) {
            double r = radiuses[i];
            // Only the first of a run of equal radii can start a peak. The rest are skipped
            // because each equals the one before.
            if (r <= radiuses[(i + DIRECTIONS - 1) % DIRECTIONS]) continue;
            int j = i + 1;
            while (radiuses[j % DIRECTIONS] == r) j++;
            // For example, 3, 5, 5, 4 counts one corner at the first 5, while 3, 5, 5, 6 counts
            // none there.
            if (radiuses[j % DIRECTIONS] < r) corners++;
        }
        return corners;
    }

    /** Box width / box height */
    public double getAspectRatio() {
        // The cast makes 3 / 2 give 1.5, not 1.
        return width / (double) height;
    }

    /** 4 pi mass / edge length squared */
    public double getRoundness() {
        double edge = shape.edgePixels.size();
        // For example, mass 100 with 40 edge pixels gives 4 pi 100 / 1600, about 0.785. With no
        // edge pixels the result is infinite or NaN.
        return 4 * Math.PI * shape.getMass() / (edge * edge);
    }

    /**
     * The mean difference between the radius profile and its n-point moving average
     */
    public double getRoughness(int n) {
        double total = 0;
        for (int i = 0; i < DIRECTIONS; i++) {
            double average = 0;
            for (int j = 0; j < n; j++) {
                // The window runs from i - n/2 to i - n/2 + n - 1 (i - 2 to i + 1 for n = 4) and
                // wraps around. Adding DIRECTIONS keeps the index non-negative while n/2 <=
                // DIRECTIONS.
                average += radiuses[(i - n / 2 + j + DIRECTIONS) % DIRECTIONS];
            }
            total += Math.abs(radiuses[i] - average / n);
        }
        return total / DIRECTIONS;
    }

    /** The share of the mass left of the box centre (pixels on it count half) */
    public double getBalanceX() {
        return balance(true);
    }

    /** The share of the mass above the box centre (pixels on it count half) */
    public double getBalanceY() {
        return balance(false);
    }

    protected double balance(boolean alongX) {
        // For example, width 4 gives centre 1.5, so columns 0 and 1 count; width 3 gives 1, so
        // column 1 counts half.
        double before = 0, centre = (alongX ? width - 1 : height - 1) / 2.0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int position = alongX ? x : y;
                if (mask[x][y]) before += position < centre ? 1 : position == centre ? 0.5 : 0;
            }
        }
        return before / shape.getMass();
    }

    /** The number of holes: groups of other pixels that do not reach the box's edge */
    public int countHollows() {
        int[][] outside = new int[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The shape becomes 0, which Grouper ignores, and the rest becomes 1.
                outside[x][y] = mask[x][y] ? 0 : 1;
            }
        }
        Vector<SegmentedShape> groups = new Grouper().getShapes(outside);
        int hollows = 0;
        for (int i = 0; i < groups.size(); i++) {
            SegmentedShape g = groups.elementAt(i);
            // A group touching any side of the box is outside the shape, not a hole. Groups are
            // 4-connected, so background joined to the outside only diagonally counts as a hole.
            if (g.minX > 0 && g.minY > 0 && g.maxX < width - 1 && g.maxY < height - 1) hollows++;
        }
        return hollows;
    }

    /** Mass / box area */
    public double getDensity() {
        return shape.getMass() / (double) (width * height);
    }

    /** The distance from the centre of gravity to the nearest edge pixel */
    public double getClosestPixelToCog() {
        double closest = Double.MAX_VALUE;
        for (int i = 0; i < shape.edgePixels.size(); i++) {
            ShapePixel p = shape.edgePixels.elementAt(i);
            closest = Math.min(closest, Math.hypot(p.x - cogX, p.y - cogY));
        }
        return closest;
    }

    /** Branch points of the thinned shape */
    public int getJoints() {
        // A negative counter means thin() has not run yet; one call sets both counters.
        if (joints < 0) thin();
        return joints;
    }

    /** Line ends of the thinned shape */
    public int getEnds() {
        if (ends < 0) thin();
        return ends;
    }

    /**
     * Thins the shape to a skeleton (Zhang-Suen), then counts its ends (one
     * crossing of the neighbour ring) and joints (three or more).
     */
    protected void thin() {
        // A one-pixel false border lets ring() read all 8 neighbours without bounds checks.
        boolean[][] s = new boolean[width + 2][height + 2];
        for (int x = 0; x < width; x++) {
            System.arraycopy(mask[x], 0, s[x + 1], 1, height);
        }
        boolean changed = true;
        // Repeats whole two-pass rounds until a round removes nothing.
        while (changed) {
            changed = false;
            for (int pass = 0; pass < 2; pass++) {
                // Pixels are collected during the pass and cleared only after it, so every test
                // sees the image as it was when the pass began.
                Vector<int[]> removed = new Vector<int[]>();
                for (int x = 1; x <= width; x++) {
                    for (int y = 1; y <= height; y++) {
                        if (!s[x][y]) continue;
                        int[] n = ring(s, x, y);
                        int count = 0;
                        for (int i = 0; i < 8; i++) count += n[i];
                        // n[0], n[2], n[4] and n[6] are north, east, south and west. The two
                        // passes test opposite sides of the boundary.
                        boolean side = pass == 0 ? n[0] * n[2] * n[4] == 0 && n[2] * n[4] * n[6] == 0
                                : n[0] * n[2] * n[6] == 0 && n[0] * n[4] * n[6] == 0;
                        // 2 to 6 neighbours spares line ends and interior pixels. Exactly one
                        // crossing spares pixels whose removal would split the shape.
                        if (count >= 2 && count <= 6 && crossings(n) == 1 && side) removed.add(new int[]{x, y});
                    }
                }
                for (int i = 0; i < removed.size(); i++) {
                    s[removed.elementAt(i)[0]][removed.elementAt(i)[1]] = false;
                }
                if (!removed.isEmpty()) changed = true;
            }
        }
        ends = 0;
        joints = 0;
        for (int x = 1; x <= width; x++) {
            for (int y = 1; y <= height; y++) {
                if (!s[x][y]) continue;
                // An isolated pixel has 0 crossings and counts as neither an end nor a joint.
                int c = crossings(ring(s, x, y));
                if (c == 1) ends++;
                if (c >= 3) joints++;
            }
        }
    }

    /** The 8 neighbours as 0/1, clockwise from north */
    protected int[] ring(boolean[][] s, int x, int y) {
        // y - 1 is north, since y grows downwards.
        boolean[] b = {s[x][y - 1], s[x + 1][y - 1], s[x + 1][y], s[x + 1][y + 1], s[x][y + 1], s[x - 1][y + 1], s[x - 1][y], s[x - 1][y - 1]};
        int[] n = new int[8];
        for (int i = 0; i < 8; i++) n[i] = b[i] ? 1 : 0;
        return n;
    }

    /** The number of 0 to 1 steps going once round the ring */
    protected int crossings(int[] n) {
        int c = 0;
        for (int i = 0; i < 8; i++) {
            // This includes the step from n[7] back to n[0]; for example, 1,0,0,0,0,0,0,0 gives 1.
            if (n[i] == 0 && n[(i + 1) % 8] == 1) c++;
        }
        return c;
    }

    public void printStats() {
        System.out.println("Corners: " + countCorners() + ", aspect ratio: " + getAspectRatio()
                + ", roundness: " + getRoundness() + ", roughness(4): " + getRoughness(4)
                + ", balance: " + getBalanceX() + " / " + getBalanceY() + ", hollows: " + countHollows()
                + ", density: " + getDensity() + ", closest edge to CoG: " + getClosestPixelToCog()
                + ", joints: " + getJoints() + ", ends: " + getEnds());
    }

}
