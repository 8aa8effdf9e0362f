package ac.essex.gp.tree;

import java.io.Serializable;

/**
 * Keeps the value a node last returned.
 */
public class NodeDebugger implements Serializable {

    public double lastValue;

    public double record(double value) {
        lastValue = value;
        return value;
    }

}
