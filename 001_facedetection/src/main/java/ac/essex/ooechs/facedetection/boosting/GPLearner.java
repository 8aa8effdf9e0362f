/*
 * Classifies an AdaBoost sample by running a stored GP individual on the sample's integral image.
 * The raw output is turned into a class, which lets AdaBoost combine evolved programs as weak
 * learners.
 */
package ac.essex.ooechs.facedetection.boosting;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.adaboost.AdaBoostLearner;
import ac.essex.ooechs.adaboost.AdaBoostSample;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

public class GPLearner extends AdaBoostLearner {

	protected Individual ind;

	public GPLearner(Individual ind) {
		this.ind = ind;
	}

	@Override
	public int classify(AdaBoostSample adaBoostSample, Object object) {
		DataStack dataStack = new DataStack();
		dataStack.setIntegralImage( (IntegralImage)adaBoostSample.getData());
		
		double raw = ind.execute(dataStack);
		
		int result;
		
		if (ind.getPCM() != null) {
			result = ind.getPCM().getClassFromOutput(raw);
		} else {
			result = (raw > 0) ? 1 : 0;
		}
		
		// Only the PCM branch can give a negative class; it becomes 0, so no negative class
		// reaches AdaBoost.
		if (result < 0) {
			result = 0;
		}
		
		return result;
	}

}
