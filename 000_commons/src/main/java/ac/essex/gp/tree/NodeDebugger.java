package ac.essex.gp.tree;

import java.io.Serializable;

/**
 * Sees the value a node returns, on its way back to the caller.
 */
public class NodeDebugger implements Serializable {

    public double record(double value) {
        // Must return the value it is given, since execute passes this result on to the parent.
        return value;
    }

}
