package ac.essex.gp.nodes.logic;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * True (1) when the first number is greater than the second.
 */
public class More extends Function {

    public More() {
        super(2, Node.BOOLEAN, Node.NUMBER, "(%1$s > %2$s ? 1 : 0)");
    }

    protected double compute(double[] v) {
        // Any comparison with NaN is false, so this gives 0.
        return v[0] > v[1] ? 1 : 0;
    }

}
