package ac.essex.ooechs.imaging.shapes;

import org.junit.Test;

import java.util.Vector;

import static org.junit.Assert.*;

public class ShapesTest {

    /** A map [x][y] from rows of characters: '.' is 0, a digit its value */
    private static int[][] map(String... rows) {
        // Indexed [x][y]; the width comes from the first row, so the rows must all be the same
        // length.
        int[][] m = new int[rows[0].length()][rows.length];
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                char c = rows[y].charAt(x);
                // Only '.' and digits are expected; any other character gives c - '0' unchecked.
                m[x][y] = c == '.' ? 0 : c - '0';
            }
        }
        return m;
    }

    private static ExtraShapeData only(String... rows) {
        Vector<SegmentedShape> shapes = new Grouper().getShapes(map(rows));
        // Value 0 forms no shape (see the grouper test), so one shape means one region of a single
        // non-zero value.
        assertEquals(1, shapes.size());
        return new ExtraShapeData(shapes.elementAt(0));
    }

    @Test
    public void grouperFindsFourConnectedShapesOfOneValue() {
        Vector<SegmentedShape> shapes = new Grouper().getShapes(map(
                "111..",
                "1112.",
                "111..",
                "...1."));
        // the 3 x 3 block, the 2 beside it (another value) and the 1 touching it only diagonally
        assertEquals(3, shapes.size());
        // The indices rely on the block coming first and the lone 1 last.
        SegmentedShape block = shapes.elementAt(0);
        assertEquals(9, block.getMass());
        assertEquals(-1, block.classID);
        assertEquals(0, block.minX);
        assertEquals(2, block.maxX);
        assertEquals(2, block.maxY);
        // every pixel but the centre is on the edge
        assertEquals(8, block.edgePixels.size());
        for (int i = 0; i < block.edgePixels.size(); i++) {
            ShapePixel p = block.edgePixels.elementAt(i);
            assertFalse(p.x == 1 && p.y == 1);
        }
        assertEquals(2, shapes.elementAt(1).value);
        assertEquals(1, shapes.elementAt(1).getMass());
        // The lone 1 at row 3 touches the block only diagonally, so it is a shape of its own.
        assertEquals(3, shapes.elementAt(2).minY);
    }

    @Test
    public void squareAndRingMeasures() {
        ExtraShapeData square = only("1111", "1111", "1111", "1111");
        ExtraShapeData ring = only("111111", "1....1", "1....1", "1....1", "1....1", "111111");
        // the radius profile peaks at the four corners
        assertEquals(4, square.countCorners());
        assertEquals(4, ring.countCorners());
        assertEquals(0, square.countHollows());
        assertEquals(1, ring.countHollows());
        assertEquals(1, square.getDensity(), 1e-9);
        // 6 + 6 + 4 x 2 = 20 pixels in a 6 x 6 box.
        assertEquals(20 / 36.0, ring.getDensity(), 1e-9);
        assertEquals(1, ring.getAspectRatio(), 1e-9);
        assertEquals(0.5, ring.getBalanceX(), 1e-9);
        assertEquals(0.5, ring.getBalanceY(), 1e-9);
        // the ring's skeleton is a loop
        assertEquals(0, ring.getEnds());
        assertEquals(0, ring.getJoints());
    }

    @Test
    public void unevenShapeMeasures() {
        // an L in a 4 x 4 box whose centre is at 1.5: 5 of its 7 pixels left of it, 2 above
        ExtraShapeData l = only("1...", "1...", "1...", "1111");
        assertEquals(5 / 7.0, l.getBalanceX(), 1e-9);
        assertEquals(2 / 7.0, l.getBalanceY(), 1e-9);
        assertEquals(7 / 16.0, l.getDensity(), 1e-9);
        // 4 wide by 2 high.
        assertEquals(2, only("1111", "1111").getAspectRatio(), 1e-9);
        // a hole open to the outside is no hollow; pixels on the centre line count half
        ExtraShapeData arch = only("111", "1.1", "1.1");
        assertEquals(0, arch.countHollows());
        // The middle column holds only the top pixel, which counts half: 3 + 0.5 of 7 is 0.5.
        assertEquals(0.5, arch.getBalanceX(), 1e-9);
    }

    @Test
    public void endsAndJointsOfLines() {
        ExtraShapeData line = only("1111111111");
        assertEquals(2, line.getEnds());
        assertEquals(0, line.getJoints());
        ExtraShapeData thick = only("1111111111", "1111111111", "1111111111");
        // Three rows thick, the skeleton is still a single line with two ends.
        assertEquals(2, thick.getEnds());
        assertEquals(0, thick.getJoints());
        ExtraShapeData t = only("11111", "..1..", "..1..");
        // The T has three ends meeting at one joint.
        assertEquals(3, t.getEnds());
        assertEquals(1, t.getJoints());
    }

}
