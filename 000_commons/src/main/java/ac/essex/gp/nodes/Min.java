/*
 * Two-child numeric node; compute and the Java template both call Math.min, so results match.
 */
package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * The smaller of two values.
 */
public class Min extends Function {

    public Min() {
        super(2, Node.NUMBER, Node.ANY_TYPE, "Math.min(%1$s, %2$s)");
    }

    protected double compute(double[] v) {
        return Math.min(v[0], v[1]);
    }

}
