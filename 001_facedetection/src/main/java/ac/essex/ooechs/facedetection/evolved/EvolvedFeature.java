package ac.essex.ooechs.facedetection.evolved;

import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Terminal;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

/**
 * A feature evolved using a GP Tree
 * 
 */
public abstract class EvolvedFeature extends Terminal {


	/**
	 * Returns -1 as the default range type for every evolved feature.
	 */
	@Override
	public int getDefaultRangeType() {
		return -1;
	}

	@Override
	public int getReturnType() {
		return 2;
	}

	/**
	 * Stores the feature value on the stack as well as returning it, and flags the stack as having
	 * used imaging.
	 */
	@Override
	public double execute(DataStack dataStack) {
		dataStack.value = eval(dataStack.getIntegralImage());
		dataStack.usesImaging = true;
		return dataStack.value;
	}

	/**
	 * Evaluate the feature
	 * 
	 * @param image
	 *            Integral image
	 * @return Returns the double result from the tree
	 */
	public abstract double eval(IntegralImage image);
	
	@Override
	public String toJava() {
		// The generated Java for this terminal is just the class name, so subclasses must be real
		// classes reachable under that name.
		return this.getClass().getCanonicalName();
	}
	
	public double subtract(double d1, double d2) {
		return d1-d2;
	}
}
