/*
 * Childless node that writes one stored value into the DataStack on each execute and prints that
 * value as a Java literal.
 */
package ac.essex.gp.nodes.constants;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Terminal;

/**
 * A constant of the given type that never changes.
 */
public class FixedValueTerminal extends Terminal {

    private final double value;

    private final int type;

    public FixedValueTerminal(double value, int type) {
        this.value = value;
        this.type = type;
    }

    public double execute(DataStack data) {
        data.value = value;
        return debugger.record(value);
    }

    public String toJava() {
        // String.valueOf prints a double with a decimal point, so 5 becomes 5.0.
        return String.valueOf(value);
    }

    public int getReturnType() {
        return type;
    }

}
