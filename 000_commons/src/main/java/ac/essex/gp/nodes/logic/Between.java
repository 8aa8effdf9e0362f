package ac.essex.gp.nodes.logic;

import ac.essex.gp.nodes.Function;
import ac.essex.gp.tree.Node;

/**
 * True (1) when the first number lies between the other two (in either order).
 */
public class Between extends Function {

    public Between() {
        super(3, Node.BOOLEAN, Node.NUMBER, "(Math.min(%2$s, %3$s) <= %1$s && %1$s <= Math.max(%2$s, %3$s) ? 1 : 0)");
    }

    protected double compute(double[] v) {
        // Both bounds are inclusive and may come in either order: 5 lies between 7 and 5.
        return Math.min(v[1], v[2]) <= v[0] && v[0] <= Math.max(v[1], v[2]) ? 1 : 0;
    }

}
