package ac.essex.gp.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;

/**
 * A node whose value is computed from the values of all its children. Its Java is a
 * template in which %1$s, %2$s, .. stand for the names of children 0, 1, ..
 */
public abstract class Function extends Node {

    private final int returnType, childType;

    private final String template;

    /**
     * Every child slot takes childType; template placeholders are 1-based, so %1$s is child 0.
     */
    protected Function(int childCount, int returnType, int childType, String template) {
        super(childCount);
        this.returnType = returnType;
        this.childType = childType;
        this.template = template;
    }

    /** The value of this node from its children's values */
    protected abstract double compute(double[] v);

    /** The value, or 0 when it is infinite or NaN */
    protected static double finite(double value) {
        return Double.isFinite(value) ? value : 0;
    }

    public double execute(DataStack data) {
        // A fresh array per call, since the same node may be executed again while its parent is
        // still computing.
        double[] v = new double[child.length];
        for (int i = 0; i < child.length; i++) {
            v[i] = child[i].execute(data);
        }
        // Set only after all children have run, so data.value ends as this node's own result.
        data.value = compute(v);
        return debugger.record(data.value);
    }

    public String toJava() {
        Object[] names = new Object[child.length];
        for (int i = 0; i < child.length; i++) {
            names[i] = child[i].getName();
        }
        // For example, Sub with children named a and b prints "(a - b)".
        return String.format(template, names);
    }

    public int getReturnType() {
        return returnType;
    }

    /**
     * The index is ignored: all slots share one type.
     */
    public int getChildType(int index) {
        return childType;
    }

}
