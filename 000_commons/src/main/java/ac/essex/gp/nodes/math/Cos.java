/*
 * One-child numeric node reading its child's value as radians; 0 gives 1, in execute and template
 * alike.
 */
package ac.essex.gp.nodes.math;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * The cosine of the value.
 */
public class Cos extends Function {

    public Cos() {
        super(1, Node.NUMBER, Node.ANY_TYPE, "Math.cos(%1$s)");
    }

    protected double compute(double[] v) {
        return Math.cos(v[0]);
    }

}
