/*
 * A two-child node that returns a NUMBER, the sum of two children of any type.
 */
package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * The sum of two values.
 */
public class Add extends Function {

    public Add() {
        super(2, Node.NUMBER, Node.ANY_TYPE, "(%1$s + %2$s)");
    }

    protected double compute(double[] v) {
        return v[0] + v[1];
    }

}
