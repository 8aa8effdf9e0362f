package ac.essex.gp.nodes.ercs;

import java.util.Random;

/**
 * A random integer from 0 to 10.
 */
public class SmallIntERC extends ERC {

    protected double draw(Random random) {
        // The bound is exclusive, so 11 lets 10 be drawn.
        return random.nextInt(11);
    }

}
