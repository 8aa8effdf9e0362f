/*
 * Finds connected regions in a label map: getShapes scans it row by row and flood-fills from each
 * unvisited labelled pixel, adding pixels to a new shape and noting which lie on the shape's
 * border.
 */
package ac.essex.ooechs.imaging.shapes;

import java.util.Vector;

/**
 * Groups the pixels of a segmentation map into shapes.
 */
public class Grouper {

    private static final int[] DX = {1, -1, 0, 0}, DY = {0, 0, 1, -1};

    /**
     * Each 4-connected group of pixels with the same value above 0 in map
     * (indexed [x][y]) becomes a shape.
     */
    public Vector<SegmentedShape> getShapes(int[][] map) {
        Vector<SegmentedShape> shapes = new Vector<SegmentedShape>();
        int width = map.length, height = width == 0 ? 0 : map[0].length;
        boolean[][] done = new boolean[width][height];
        Vector<ShapePixel> todo = new Vector<ShapePixel>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (done[x][y] || map[x][y] <= 0) continue;
                SegmentedShape shape = new SegmentedShape(map[x][y]);
                // Pixels are marked done when queued, not when taken, so none is queued twice.
                done[x][y] = true;
                todo.add(new ShapePixel(x, y));
                while (!todo.isEmpty()) {
                    ShapePixel p = todo.remove(todo.size() - 1);
                    shape.addPixel(p);
                    boolean edge = false;
                    for (int d = 0; d < 4; d++) {
                        int nx = p.x + DX[d], ny = p.y + DY[d];
                        // A pixel is an edge pixel if any of its four neighbours is off the map or
                        // differs from the shape's value; in a line one pixel wide, every pixel is
                        // one.
                        if (nx < 0 || ny < 0 || nx >= width || ny >= height || map[nx][ny] != shape.value) {
                            edge = true;
                        } else if (!done[nx][ny]) {
                            done[nx][ny] = true;
                            todo.add(new ShapePixel(nx, ny));
                        }
                    }
                    if (edge) shape.edgePixels.add(p);
                }
                shapes.add(shape);
            }
        }
        return shapes;
    }

}
