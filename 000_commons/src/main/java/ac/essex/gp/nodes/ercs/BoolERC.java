/*
 * Random constant of boolean type; nextInt(2) draws 0 or 1 with even chance.
 */
package ac.essex.gp.nodes.ercs;

import java.util.Random;

/**
 * A random boolean: 1 or 0.
 */
public class BoolERC extends ERC {

    protected double draw(Random random) {
        return random.nextInt(2);
    }

    public int getReturnType() {
        return BOOLEAN;
    }

}
