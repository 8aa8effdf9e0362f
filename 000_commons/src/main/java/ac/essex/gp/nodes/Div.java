/*
 * Two-child node whose compute and Java template share one zero guard: 6 over 0 gives 0.
 */
package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * Protected division: a zero denominator gives 0.
 */
public class Div extends Function {

    public Div() {
        super(2, Node.NUMBER, Node.ANY_TYPE, "(%2$s == 0 ? 0 : %1$s / %2$s)");
    }

    protected double compute(double[] v) {
        return v[1] == 0 ? 0 : v[0] / v[1];
    }

}
