package ac.essex.gp.tree;

/**
 * A node without children.
 */
public abstract class Terminal extends Node {

    protected Terminal() {
        // No child slots, so a terminal's tree size and depth are both 1.
        super(0);
    }

}
