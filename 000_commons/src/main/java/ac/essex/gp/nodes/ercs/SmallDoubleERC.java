package ac.essex.gp.nodes.ercs;

import java.util.Random;

/**
 * A random number from 0 to 10.
 */
public class SmallDoubleERC extends ERC {

    protected double draw(Random random) {
        // From 0 inclusive up to, but not including, 10.
        return random.nextDouble() * 10;
    }

}
