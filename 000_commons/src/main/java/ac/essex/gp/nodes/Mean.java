/*
 * Two-child numeric node averaging its children's values, e.g. 3 and 8 give 5.5.
 */
package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * The mean of two values.
 */
public class Mean extends Function {

    public Mean() {
        super(2, Node.NUMBER, Node.ANY_TYPE, "((%1$s + %2$s) / 2)");
    }

    protected double compute(double[] v) {
        return (v[0] + v[1]) / 2;
    }

}
