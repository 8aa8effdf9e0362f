/*
 * Checks the protected maths nodes and IF_FP by giving each node constant children and executing
 * it. run also checks that each node leaves its result in the data stack's value field. The
 * protected nodes give 0 where the plain operation is undefined or leaves the double range.
 */
package ac.essex.gp.nodes;

import ac.essex.gp.nodes.constants.FixedValueTerminal;
import ac.essex.gp.nodes.math.Exp;
import ac.essex.gp.nodes.math.Log;
import ac.essex.gp.nodes.math.Pow;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NodesTest {

    /** Executes the node over constant children */
    private static double run(Node node, double... values) {
        // Fills child slots in order, so the node must already have that many slots.
        for (int i = 0; i < values.length; i++) {
            node.child[i] = new FixedValueTerminal(values[i], Node.NUMBER);
        }
        DataStack data = new DataStack();
        double result = node.execute(data);
        assertEquals(result, data.value, 0);
        return result;
    }

    @Test
    public void protectedOperators() {
        assertEquals(0, run(new Div(), 1, 0), 0);
        assertEquals(2, run(new Div(), 6, 3), 0);
        assertEquals(0, run(new Log(), 0), 0);
        assertEquals(0, run(new Log(), -1), 0);
        assertEquals(1, run(new Log(), Math.E), 1e-12);
        // 10 to the 400 is past the double range, and -2 to the 0.5 is not a real number; both
        // give 0.
        assertEquals(0, run(new Pow(), 10, 400), 0);
        assertEquals(0, run(new Pow(), -2, 0.5), 0);
        assertEquals(8, run(new Pow(), 2, 3), 0);
        // e to the 1000 overflows, so the result is 0.
        assertEquals(0, run(new Exp(), 1000), 0);
        assertEquals(1, run(new Exp(), 0), 0);

        // the printed Java protects the same way
        Div div = new Div();
        run(div, 1, 0);
        // Naming the children makes the printed Java show the guard in terms of a and b.
        div.child[0].setName("a");
        div.child[1].setName("b");
        assertEquals("(b == 0 ? 0 : a / b)", div.toJava());
    }

    @Test
    public void ifFpTakesTheFirstBranchOnlyWhenTheConditionIsPositive() {
        assertEquals(2, run(new IF_FP(), 1, 2, 3), 0);
        // Zero does not count as positive, so the second branch is taken.
        assertEquals(3, run(new IF_FP(), 0, 2, 3), 0);
        assertEquals(3, run(new IF_FP(), -1, 2, 3), 0);
    }

}
