/*
 * Routes pixel classification across two trees. Tree 0 separates classes 3 and up from everything
 * else, and tree 1 separates classes 1 and 2. Callers must attach each tree's map to the
 * individual before calling execute.
 */
package ac.essex.ooechs.imaging.jasmine.segmentation;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.imaging.commons.Pixel;

public class Controller {

	public void initialiseParams(GPParams params)
	{
		params.setTreeCount(2);
	}
	
	/**
	 * Specifies which classID for the current tree
	 */
	public int getClassID(int treeIndex, Pixel p)
	{
		// Tree 0 folds values 1 and 2 into class 1, so a pixel of value 2 trains as 1. Tree 1
		// rejects any pixel outside 1–2.
		if (treeIndex == 0)
		{
			if (p.value >= 3)
				return p.value;
			return 1;
		} else if (treeIndex == 1)
		{
			if (p.value == 1 || p.value == 2)
				return p.value;
		}
		return -1; // Ignore if wrong class
	}
	
	public int execute(Individual ind, DataStack s)
	{
		// A class of 3 or above from tree 0 is final. Anything lower defers the decision to tree
		// 1.
		int result0 = ind.getPCM(0).getClassFromOutput(ind.execute(s,0));
		if (result0 >= 3)
			return result0;
		
		return ind.getPCM(1).getClassFromOutput(ind.execute(s,1));
	}
}
