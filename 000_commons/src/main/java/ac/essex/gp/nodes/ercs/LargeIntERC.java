package ac.essex.gp.nodes.ercs;

import java.util.Random;

/**
 * A random integer from 0 to 1000.
 */
public class LargeIntERC extends ERC {

    protected double draw(Random random) {
        // The bound is exclusive, so 1001 lets 1000 be drawn.
        return random.nextInt(1001);
    }

}
