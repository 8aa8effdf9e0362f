package ac.essex.gp.nodes.ercs;

import java.util.Random;

/**
 * A random integer from min to max inclusive, of type 10 (a position or size parameter).
 */
public class CustomRangeParameterERC extends ERC {

    private final int min, max;

    public CustomRangeParameterERC(int min, int max) {
        this.min = min;
        this.max = max;
    }

    protected double draw(Random random) {
        // The + 1 makes max inclusive: min 2 and max 5 give 2 to 5. max must not be below min, or
        // nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    public int getReturnType() {
        return 10;
    }

}
