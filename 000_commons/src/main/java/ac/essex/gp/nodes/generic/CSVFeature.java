package ac.essex.gp.nodes.generic;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Terminal;

/**
 * Reads one column of the DataStack's current CSV row. A normalised feature scales the
 * column to 0..1 by the training data's range (0 when that range is empty). Its Java reads
 * the same column of a <code>double[] feature</code> array, scaling it the same way.
 */
public class CSVFeature extends Terminal {

    /** Whether problems scale each column by the training data's range; read when the data loads */
    public static boolean NORMALISING = false;

    /**
     * Must lie within every row's length, or reading the row throws.
     */
    protected int column;

    protected boolean normalised;

    protected double min, range;

    /** A feature giving the column's values as they are */
    public CSVFeature(int column) {
        this.column = column;
    }

    /** A feature scaling the column from [min, max] to 0..1 */
    public CSVFeature(int column, double min, double max) {
        this(column);
        this.normalised = true;
        this.min = min;
        // The range is kept instead of max, so execute needs only a subtraction and a division.
        this.range = max - min;
    }

    public double execute(DataStack data) {
        // Needs a row set on the DataStack first.
        double v = data.getCSVRow()[column];
        // Min 2, max 6: a value of 4 gives 0.5. Values outside the training range fall outside
        // 0..1, since nothing clamps them.
        if (normalised) v = range > 0 ? (v - min) / range : 0;
        data.value = v;
        return debugger.record(v);
    }

    public String toJava() {
        String v = "feature[" + column + "]";
        if (!normalised) return v;
        // Prints the same min and range that execute uses, so the printed Java scales the same
        // way.
        return range > 0 ? "((" + v + " - " + min + ") / " + range + ")" : "0";
    }

}
