/*
 * Runs a genetic programming detection problem as the weak learner inside AdaBoost. Each boosting
 * round copies the AdaBoost sample weights onto the problem's training images and runs a full
 * evolution on them. It then wraps the best evolved individual in a GPLearner. getSamples and
 * weakLearn both index the same training images, so samples and weights line up by position.
 * evaluate re-runs the best individual over the training set and prints its hit rates and error
 * rate.
 */
package ac.essex.ooechs.facedetection.boosting;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.adaboost.AdaBoost;
import ac.essex.ooechs.adaboost.AdaBoostLearner;
import ac.essex.ooechs.adaboost.AdaBoostSample;
import ac.essex.ooechs.adaboost.AdaBoostSolution;
import ac.essex.ooechs.facedetection.singlestage.OneStageSingleFeatureProblem;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.IntegralTrainingImage;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

import java.io.File;

public class BoostedDetectionProblem extends AdaBoost {

	protected AbstractDetectionProblem problem;

	public BoostedDetectionProblem(AbstractDetectionProblem problem) {
		this.problem = problem;
		// The generation count is a static field, so this limit of 50 applies to every detection
		// problem in the process.
		AbstractDetectionProblem.generations = 50;
	}

	/**
	 * Returns a new array of the training images in their stored order, so sample i is training
	 * image i; weakLearn relies on this when it writes weights back by index.
	 */
	public AdaBoostSample[] getSamples() {
		AdaBoostSample[] samples = new AdaBoostSample[problem.trainingData
				.size()];

		for (int i = 0; i < problem.trainingData.size(); i++) {
			samples[i] = problem.trainingData.elementAt(i);
		}

		return samples;
	}

	@Override
	protected AdaBoostLearner weakLearn(AdaBoostSample[] adaBoostSamples,
			double[] weights) {
		// Weight i goes to training image i, so weights must arrive in the order getSamples
		// produced them.
		for (int i = 0; i < weights.length; i++) {
			problem.trainingData.elementAt(i).weight = weights[i];
		}
		// The same problem object is evolved every round, so each evolution sees the weights
		// written just above.
		Evolve e = new Evolve(problem, new ConsoleListener(
				ConsoleListener.LOW_VERBOSITY));
		e.run();

		GPLearner l = new GPLearner(e.getBestIndividual());

		evaluate(l, e.getBestIndividual());

		return l;
	}

	/**
	 * Counts classID 1 images as positives and all others as negatives, along with how many of
	 * each are classified correctly. It prints TP/totalTP, TN/totalTN and mistakes/size, separated
	 * by commas. For example, 8 of 10 positives and 45 of 50 negatives correct prints
	 * 0.8,0.9,0.1166…; a set with no positives prints NaN first.
	 */
	public void evaluate(GPLearner l, Individual ind) {
		DataStack dataStack = new DataStack();
		int totalTP = 0;
		int totalTN = 0;
		int TP = 0;
		int TN = 0;
		int mistakes = 0;
		for (int i = 0; i < problem.trainingData.size(); i++) {
			IntegralTrainingImage ti = problem.trainingData.elementAt(i);
			AdaBoostSample[] samples = getSamples();
			AdaBoostSample as = samples[i];

			dataStack.setIntegralImage((IntegralImage) as.getData());

			// Prints ARG if the sample view and the training image disagree on the label.
			if (as.getLabel() != ti.getLabel())
				System.out.println("ARG");

			double raw = ind.execute(dataStack);
			int result;

			// Uses the same rule as GPLearner.classify: a PCM maps raw output to a class, with
			// negative classes counted as 0; without a PCM, only a positive raw output means class
			// 1.
			if (ind.getPCM() != null) {
				result = ind.getPCM().getClassFromOutput(raw);

				if (result < 0) {
					result = 0;
				}
			} else {
				result = (raw > 0) ? 1 : 0;
			}

			// Prints ARG2 if the learner's own classify gives a different class for the same
			// sample.
			if (result != l.classify(as, null))
				System.out.println("ARG2");

			if (result == ti.classID) {
				if (ti.classID == 1)
					TP++;

				if (ti.classID == 0)
					TN++;
			} else {

				mistakes++;
			}

			if (ti.classID == 1)
				totalTP++;
			else
				totalTN++;
		}

		System.out.print((double) TP / totalTP);
		System.out.print(","
				+ ((double) TN / totalTN));
		System.out.print(","
				+ ((double) mistakes / problem.trainingData.size()));

		System.out.println("\nTP: " + TP);
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Viola Jones Detection Problem");
		DataSet training = new DataSet(
				"/home/researcher/Desktop/pipe-images2/foreground",
				"/home/researcher/Desktop/pipe-images2/background");
		DataSet testing = null;

		AdaBoost a = new BoostedDetectionProblem(new OneStageSingleFeatureProblem(training, testing));
		
		// Ten boosting rounds, each of which calls weakLearn and so runs one full evolution.
		a.boost(10);
		
		AdaBoostSolution s = a.getBestSolution();
		s.save(new File("/home/researcher/Desktop/vj.solution"));
		
	}

}
