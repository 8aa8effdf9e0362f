package ac.essex.gp.nodes.math;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * The first value to the power of the second; 0 when that is not finite.
 */
public class Pow extends Function {

    public Pow() {
        super(2, Node.NUMBER, Node.ANY_TYPE, "(Double.isFinite(Math.pow(%1$s, %2$s)) ? Math.pow(%1$s, %2$s) : 0)");
    }

    protected double compute(double[] v) {
        // For example, pow(-8, 0.5) is NaN, so this gives 0.
        return finite(Math.pow(v[0], v[1]));
    }

}
