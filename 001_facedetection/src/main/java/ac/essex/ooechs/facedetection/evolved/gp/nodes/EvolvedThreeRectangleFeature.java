/*
 * A genetic-programming tree node that evaluates three children and yields first minus second plus
 * third, storing the result in the shared stack value before recording it.
 */
package ac.essex.ooechs.facedetection.evolved.gp.nodes;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;

/**
 * 
 * Takes three Rectangles, and returns first - second + third.
 * 
 */
public class EvolvedThreeRectangleFeature extends Node
{

    public EvolvedThreeRectangleFeature()
    {
        super( 3 );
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
       
		// Java evaluates the operands left to right, so child[0] runs first; the sum is stored
		// only after all three children return. For example, children 10, 4 and 3 give 9.
		stack.value = child[0].execute( stack ) - child[1].execute( stack ) + child[2].execute( stack );		
        return debugger.record( stack.value );
    }

    public String toJava()
    {
        return child[0].getName() + " - " + child[1].getName() + " + " + child[2].getName();
    }

}
