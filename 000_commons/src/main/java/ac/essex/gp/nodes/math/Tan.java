/*
 * One-child numeric node on radians; near pi/2 Math.tan gives very large results, returned as they
 * are.
 */
package ac.essex.gp.nodes.math;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * The tangent of the value.
 */
public class Tan extends Function {

    public Tan() {
        super(1, Node.NUMBER, Node.ANY_TYPE, "Math.tan(%1$s)");
    }

    protected double compute(double[] v) {
        return Math.tan(v[0]);
    }

}
