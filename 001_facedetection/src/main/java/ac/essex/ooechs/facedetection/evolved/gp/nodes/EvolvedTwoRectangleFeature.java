/*
 * A genetic-programming tree node that subtracts its second child's value from its first, stores
 * the difference in the shared stack value and records it.
 */
package ac.essex.ooechs.facedetection.evolved.gp.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;

/**
 * 
 * Takes two Rectangles, and returns their difference.
 * 
 */
public class EvolvedTwoRectangleFeature extends Node
{

    public EvolvedTwoRectangleFeature()
    {
        super( 2 );
    }

    public int getChildType( int i )
    {
        return 5;
    }

    public int getReturnType()
    {
        return 2;
    }

    public double execute( DataStack stack )
    {
		// The assignment happens after both children run, so the difference is what stack.value
		// holds last. For example, children 7 and 2 give 5.
		stack.value = child[0].execute( stack ) - child[1].execute( stack );		
        return debugger.record( stack.value );
    }

    public String toJava()
    {
        return child[0].getName() + " - " + child[1].getName();
    }

}
