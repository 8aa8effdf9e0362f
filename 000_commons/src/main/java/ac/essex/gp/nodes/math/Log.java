package ac.essex.gp.nodes.math;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * Protected natural logarithm: a value of 0 or less gives 0.
 */
public class Log extends Function {

    public Log() {
        super(1, Node.NUMBER, Node.ANY_TYPE, "(%1$s <= 0 ? 0 : Math.log(%1$s))");
    }

    protected double compute(double[] v) {
        // 0 or less gives 0 instead of negative infinity or NaN.
        return v[0] <= 0 ? 0 : Math.log(v[0]);
    }

}
