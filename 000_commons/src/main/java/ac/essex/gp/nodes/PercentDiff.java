package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * The difference of the second value from the first as a fraction of the first; 0 when the first is 0.
 */
public class PercentDiff extends Function {

    public PercentDiff() {
        super(2, Node.NUMBER, Node.ANY_TYPE, "(%1$s == 0 ? 0 : (%1$s - %2$s) / %1$s)");
    }

    protected double compute(double[] v) {
        // For example, a first value of 4 and a second of 3 give 0.25.
        return v[0] == 0 ? 0 : (v[0] - v[1]) / v[0];
    }

}
