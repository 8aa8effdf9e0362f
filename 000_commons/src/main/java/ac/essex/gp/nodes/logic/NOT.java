/*
 * One-child boolean node: values above 0 give 0, anything else, such as 0 or -3, gives 1.
 */
package ac.essex.gp.nodes.logic;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * Logical not of a boolean (1 or 0).
 */
public class NOT extends Function {

    public NOT() {
        super(1, Node.BOOLEAN, Node.BOOLEAN, "(%1$s > 0 ? 0 : 1)");
    }

    protected double compute(double[] v) {
        return v[0] > 0 ? 0 : 1;
    }

}
