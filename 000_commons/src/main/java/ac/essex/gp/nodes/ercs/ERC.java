package ac.essex.gp.nodes.ercs;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Terminal;

import java.util.Random;

/**
 * An ephemeral random constant: draws its value when placed in a tree and again
 * on mutation.
 */
public abstract class ERC extends Terminal {

    /**
     * Stays 0 until initialise runs; Node.mutate calls initialise, so a mutation redraws it.
     */
    protected double value;

    /** Draws a new value for this constant */
    protected abstract double draw(Random random);

    public void initialise(Random random) {
        value = draw(random);
    }

    public double execute(DataStack data) {
        data.value = value;
        return debugger.record(value);
    }

    public String toJava() {
        // Prints the current drawn value, so the Java reproduces this exact constant.
        return String.valueOf(value);
    }

}
