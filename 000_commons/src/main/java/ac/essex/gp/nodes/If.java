package ac.essex.gp.nodes;

import ac.essex.gp.tree.Node;

/**
 * If(condition, a, b) over booleans: a when the condition is true, else b.
 */
public class If extends IF_FP {

    public If() {
        // Takes and returns booleans; the test stays v[0] > 0, so 1 counts as true.
        super(Node.BOOLEAN, Node.BOOLEAN);
    }

}
