package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * IF_FP(condition, a, b) gives a when the condition is greater than 0, else b.
 * Weakly typed: its children may be of any type.
 */
public class IF_FP extends Function {

    public IF_FP() {
        this(Node.NUMBER, Node.ANY_TYPE);
    }

    /**
     * Lets subclasses such as If choose the types while keeping the same test.
     */
    protected IF_FP(int returnType, int childType) {
        super(3, returnType, childType, "(%1$s > 0 ? %2$s : %3$s)");
    }

    protected double compute(double[] v) {
        // All three children have already been executed; the condition only picks a value.
        return v[0] > 0 ? v[1] : v[2];
    }

}
