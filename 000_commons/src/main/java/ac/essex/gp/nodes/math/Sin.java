/*
 * One-child numeric node reading its child's value as radians; 0 gives 0 in execute and template.
 */
package ac.essex.gp.nodes.math;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * The sine of the value.
 */
public class Sin extends Function {

    public Sin() {
        super(1, Node.NUMBER, Node.ANY_TYPE, "Math.sin(%1$s)");
    }

    protected double compute(double[] v) {
        return Math.sin(v[0]);
    }

}
