package ac.essex.gp.nodes.ercs;

import java.util.Random;

/**
 * A random number from 0 to 0.1.
 */
public class TinyDoubleERC extends ERC {

    protected double draw(Random random) {
        // From 0 inclusive up to, but not including, 0.1.
        return random.nextDouble() * 0.1;
    }

}
