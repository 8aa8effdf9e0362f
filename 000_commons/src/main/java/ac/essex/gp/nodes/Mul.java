/*
 * Two-child numeric node multiplying its children's values; children may be of any type, e.g.
 * booleans.
 */
package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * The product of two values.
 */
public class Mul extends Function {

    public Mul() {
        super(2, Node.NUMBER, Node.ANY_TYPE, "(%1$s * %2$s)");
    }

    protected double compute(double[] v) {
        return v[0] * v[1];
    }

}
