/*
 * Two-child numeric node; compute and the Java template both call Math.max, so they agree.
 */
package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * The larger of two values.
 */
public class Max extends Function {

    public Max() {
        super(2, Node.NUMBER, Node.ANY_TYPE, "Math.max(%1$s, %2$s)");
    }

    protected double compute(double[] v) {
        return Math.max(v[0], v[1]);
    }

}
