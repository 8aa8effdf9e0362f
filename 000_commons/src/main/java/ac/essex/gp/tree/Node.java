package ac.essex.gp.tree;

import ac.essex.gp.problems.DataStack;

import java.io.Serializable;
import java.util.Random;

/**
 * A node of a GP tree. Return and child types are ints: 2 = number, 3 = boolean,
 * 5 = rectangle value, 10 = position/size parameter; ANY_TYPE marks a slot of a
 * weakly typed node, which takes a child of any type.
 */
public abstract class Node implements Serializable, Cloneable {

    /**
     * Only used as a child type, for a slot that accepts a child of any type.
     */
    public static final int ANY_TYPE = -1;
    public static final int NUMBER = 2;
    public static final int BOOLEAN = 3;

    /** The children, filled in when the tree is built */
    public Node[] child;

    /** Sees each value the node returns (see NodeDebugger.record) */
    protected NodeDebugger debugger = new NodeDebugger();

    /** The variable name of this node in the Java that Individual.toJava() prints */
    protected String name = "node";

    protected Node(int childCount) {
        // Slots stay null until the tree is built; getTreeSize and getDepth need every slot
        // filled, or they throw.
        child = new Node[childCount];
    }

    public abstract double execute(DataStack data);

    /**
     * The Java expression this node computes, naming its children by getName().
     */
    public abstract String toJava();

    public int getReturnType() {
        return NUMBER;
    }

    public int getChildType(int index) {
        return NUMBER;
    }

    public int getDefaultRangeType() {
        // -1 gives no range type.
        return -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Called when a copy of a registered node is placed in a tree; an ERC draws its value here.
     */
    public void initialise(Random random) {
    }

    /**
     * Called on mutation; an ERC draws a new value here.
     */
    public void mutate(Random random) {
        // By default a mutation redraws the node the way initialise first set it.
        initialise(random);
    }

    /**
     * A copy of this node without its children.
     */
    public Node copyNode() {
        try {
            // clone is shallow, so the child array and debugger are replaced below; otherwise the
            // copy would share them with this node.
            Node n = (Node) super.clone();
            n.child = new Node[child.length];
            n.debugger = new NodeDebugger();
            return n;
        } catch (CloneNotSupportedException e) {
            // Node implements Cloneable, so this is not expected to be reached.
            throw new RuntimeException(e);
        }
    }

    /**
     * A deep copy of the subtree rooted here.
     */
    public Node copy() {
        Node n = copyNode();
        for (int i = 0; i < child.length; i++) {
            // Empty slots stay empty in the copy, so a partly built tree can be copied.
            if (child[i] != null) n.child[i] = child[i].copy();
        }
        return n;
    }

    /** The number of nodes in this subtree */
    public int getTreeSize() {
        int size = 1;
        for (int i = 0; i < child.length; i++) {
            size += child[i].getTreeSize();
        }
        return size;
    }

    /** The depth of this subtree, a lone terminal being depth 1 */
    public int getDepth() {
        int max = 0;
        for (int i = 0; i < child.length; i++) {
            int d = child[i].getDepth();
            if (d > max) max = d;
        }
        // For example, a function with two terminal children has depth 2.
        return max + 1;
    }

}
