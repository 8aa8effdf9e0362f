/*
 * Two-child boolean node giving 1 only when neither value is above 0, e.g. 0 and -2 give 1.
 */
package ac.essex.gp.nodes.logic;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * Logical nor of two booleans (1 or 0).
 */
public class NOR extends Function {

    public NOR() {
        super(2, Node.BOOLEAN, Node.BOOLEAN, "(%1$s > 0 || %2$s > 0 ? 0 : 1)");
    }

    protected double compute(double[] v) {
        return v[0] > 0 || v[1] > 0 ? 0 : 1;
    }

}
