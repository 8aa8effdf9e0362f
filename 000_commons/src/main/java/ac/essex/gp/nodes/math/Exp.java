package ac.essex.gp.nodes.math;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * e to the power of the value; 0 when that is not finite.
 */
public class Exp extends Function {

    public Exp() {
        // Math.exp appears twice so the Java matches finite(Math.exp(...)).
        super(1, Node.NUMBER, Node.ANY_TYPE, "(Double.isFinite(Math.exp(%1$s)) ? Math.exp(%1$s) : 0)");
    }

    protected double compute(double[] v) {
        return finite(Math.exp(v[0]));
    }

}
