package ac.essex.gp.nodes.ercs;

import java.util.Random;

/**
 * A random number from 0 to 1, of type number or of the type given.
 */
public class PercentageERC extends ERC {

    private final int type;

    public PercentageERC() {
        // Without a type argument the constant is a number.
        this(NUMBER);
    }

    public PercentageERC(int type) {
        this.type = type;
    }

    protected double draw(Random random) {
        // From 0 inclusive up to, but not including, 1.
        return random.nextDouble();
    }

    public int getReturnType() {
        return type;
    }

}
