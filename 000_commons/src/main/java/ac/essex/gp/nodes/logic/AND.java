/*
 * Two-child boolean node treating values above 0 as true: 0.5 and 2 give 1; -1 and 2 give 0.
 */
package ac.essex.gp.nodes.logic;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * Logical and of two booleans (1 or 0).
 */
public class AND extends Function {

    public AND() {
        super(2, Node.BOOLEAN, Node.BOOLEAN, "(%1$s > 0 && %2$s > 0 ? 1 : 0)");
    }

    protected double compute(double[] v) {
        return v[0] > 0 && v[1] > 0 ? 1 : 0;
    }

}
