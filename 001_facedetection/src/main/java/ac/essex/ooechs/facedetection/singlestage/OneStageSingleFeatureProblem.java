/*
 * Evolves GP trees that separate face from non-face training images, and main repeats the run for
 * five seeds. Each evaluation executes a tree on every training integral image and hands the
 * outputs to a BetterDRS PCM, which sets the class thresholds. A tree gets worst fitness if it
 * never reads the image or never yields a class other than 0; otherwise its fitness combines the
 * weighted share of faces missed and of non-faces accepted. Per-image mistake counts build up over
 * a generation, and onGenerationStart uses them to move image weights when weighting is on, then
 * resets them.
 */
package ac.essex.ooechs.facedetection.singlestage;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.multiclass.BetterDRS;
import ac.essex.gp.multiclass.CachedOutput;
import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.nodes.ercs.LargeIntERC;
import ac.essex.gp.nodes.ercs.PercentageERC;
import ac.essex.gp.nodes.ercs.SmallIntERC;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.facedetection.singlestage.nodes.FourHorizontalRectangleFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.FourHorizontalRectangleVarianceFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.FourVerticalRectangleFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.FourVerticalRectangleVarianceFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.ThreeHorizontalRectangleFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.ThreeHorizontalRectangleVarianceFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.ThreeVerticalRectangleFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.ThreeVerticalRectangleVarianceFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.TwoHorizontalRectangleFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.TwoHorizontalRectangleVarianceFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.TwoVerticalRectangleFeature;
import ac.essex.ooechs.facedetection.singlestage.nodes.TwoVerticalRectangleVarianceFeature;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.IntegralTrainingImage;

import java.util.Vector;

/**
 * Single stage face detection - takes a single feature vector and uses this to
 * divide the data in to two classifications.
 */
public class OneStageSingleFeatureProblem extends AbstractDetectionProblem {

	/**
	 * Mismatch count per training image for the current generation, in the same order as
	 * trainingData; evaluate adds to it for every misclassified image of every individual.
	 */
	protected int[] FPCounts;
	/**
	 * Sum of all FPCounts entries, used as the divisor when reweighting.
	 */
	protected int totalFP = 0;

	double bestFitness = Double.MAX_VALUE;

	/**
	 * Static, so main sets them once for every instance: weighting gates the weight update in
	 * onGenerationStart, and optimisation is passed to GPParams in customiseParameters.
	 */
	static boolean weighting = false;
	static boolean optimisation = true;

	public static void main(String[] args) {

		DataSet training = new DataSet("/home/researcher/Data/faces/train/face/",
				"/home/researcher/Data/faces/train/non-face");

		DataSet testing = new DataSet("/home/researcher/Data/faces/test/face/",
				"/home/researcher/Data/faces/test/non-face");

		// Five consecutive seeds, 2357 to 2361, give five independent runs.
		int[] seeds = new int[5];

		for (int i = 0; i < seeds.length; i++) {
			seeds[i] = 2357 + i;
		}

		System.out.println("WEIGHTING STARTED -------------------------");
		optimisation = true;
		weighting = false;

		for (int i = 0; i < seeds.length; i++) {
			int seed = seeds[i];
			System.out.println("Running: " + i + ", seed=" + seed);
			// Evolve.seed is static, so it is set before each run.
			Evolve.seed = seed;
			OneStageSingleFeatureProblem p = new OneStageSingleFeatureProblem(
					training, testing);
			new Evolve(p, new ConsoleListener(ConsoleListener.LOW_VERBOSITY))
					.run();
			System.gc();
		}

		System.out.println("DONE ----");

	}

	public OneStageSingleFeatureProblem(DataSet training, DataSet testing) {
		super(training, testing);
	}

	public String getName() {
		return "Face Detection Problem - Fixed Features";
	}

	/**
	 * Registers twelve Haar feature nodes, plain and variance, and four ERC nodes; return type 2
	 * matches what the feature nodes declare.
	 */
	public void initialise(Evolve evolve, GPParams params) {

		// Add new node types to the params node registry
		params.registerNode(new TwoHorizontalRectangleFeature());
		params.registerNode(new TwoVerticalRectangleFeature());

		params.registerNode(new ThreeHorizontalRectangleFeature());
		params.registerNode(new ThreeVerticalRectangleFeature());

		params.registerNode(new FourHorizontalRectangleFeature());
		params.registerNode(new FourVerticalRectangleFeature());

		params.registerNode(new TwoHorizontalRectangleVarianceFeature());
		params.registerNode(new TwoVerticalRectangleVarianceFeature());

		params.registerNode(new ThreeHorizontalRectangleVarianceFeature());
		params.registerNode(new ThreeVerticalRectangleVarianceFeature());

		params.registerNode(new FourHorizontalRectangleVarianceFeature());
		params.registerNode(new FourVerticalRectangleVarianceFeature());

		params.registerNode(new SmallIntERC());
		params.registerNode(new LargeIntERC());
		params.registerNode(new PercentageERC());
		params.registerNode(new PercentageERC(10));

		// Set the return type of this problem
		params.setReturnType(2);
	}

	public void customiseParameters(GPParams params) {
		params.setGenerations(generations);
		params.setERCOptimisationEnabled(optimisation);
	}

	@Override
	public void onGenerationStart() {
		super.onGenerationStart();

		// FPCounts is null only before the first generation, so weights are not touched until one
		// generation has been counted, nor after a generation with no mistakes counted.
		if (FPCounts != null && totalFP > 0) {

			for (int i = 0; i < trainingData.size(); i++) {
				IntegralTrainingImage trainingImage = trainingData.elementAt(i);

				// Adding one keeps the target above zero for an image that was never
				// misclassified.
				int mistakeCount = FPCounts[i] + 1;

				// The target is the image's share of all mistakes, scaled by the set size. For
				// example, 100 images, totalFP 50 and FPCounts[i] 4 give 5 * 100 / 50 = 10.
				double newValue = ((double) (mistakeCount * trainingData.size()) / (double) totalFP);
				double difference = newValue - trainingImage.weight;

				// Each generation moves a weight only a third of the way to its target: weight 1
				// and target 10 give 1 + 9 * 0.33 = 3.97.
				difference *= 0.33;

				// With weighting false, targets are still computed but the weights never change.
				if (weighting) {
					trainingImage.weight += difference;
				}

			}

		}

		// Counts restart every generation; evaluate indexes into this array, so it must exist
		// before the first individual is scored.
		FPCounts = new int[trainingData.size()];
		totalFP = 0;
	}

	public void evaluate(Individual individual, DataStack dataStack,
			Evolve evolve) {

		double totalTrueWeight = 0;
		double totalFalseWeight = 0;

		double trueWeight = 0;
		double falseWeight = 0;

		int totalTrue = 0;
		int totalFalse = 0;

		int TP = 0;
		int FP = 0;

		int hits = 0;
		int mistakes = 0;

		PCM pcm = new BetterDRS();

		// Cleared so that only a feature node executed below can set it back to true.
		dataStack.usesImaging = false;

		// PROCESSING DATA
		for (int i = 0; i < trainingData.size(); i++) {
			IntegralTrainingImage trainingImage = trainingData.elementAt(i);
			dataStack.setIntegralImage(trainingImage.getImage());

			double result = individual.execute(dataStack);

			// INDIVIDUALS THAT NEVER READ THE IMAGING DATA GET THE WORST FITNESS
			if (!dataStack.usesImaging) {
				individual.setWorstFitness();
				return;
			}

			// The PCM collects each raw output with its expected class, and thresholds are derived
			// only after all images are added.
			pcm.addResult(result, trainingImage.classID);
		}

		// Calculate thresholds for the PCM
		pcm.calculateThresholds();

		// Extract the cached results from the PCM.
		Vector<CachedOutput> outputcache = pcm.getCachedResults();

		// CHECKING IF THE CLASSIFIER PRODUCES ANY CLASS OTHER THAN 0
		// - IF NOT, IT'S BAD.
		int lastResult = 0;
		boolean goodClassifier = false;
		for (int i = 0; i < outputcache.size(); i++) {
			CachedOutput cachedOutput = outputcache.elementAt(i);

			int result = pcm.getClassFromOutput(cachedOutput.rawOutput);

			// A negative class is folded into 0, so only a positive class makes the classifier
			// count as good.
			if (result < 0) {
				result = 0;
			}

			if (lastResult != result) {
				goodClassifier = true;
				break;
			}
		}

		if (!goodClassifier) {
			individual.setWorstFitness();
			return;
		}

		// CALCULATING FITNESS
		for (int i = 0; i < outputcache.size(); i++) {
			CachedOutput cachedOutput = outputcache.elementAt(i);
			int result = pcm.getClassFromOutput(cachedOutput.rawOutput);
			// Cache entry i is paired with training image i, which relies on the PCM keeping
			// results in the order they were added.
			IntegralTrainingImage trainingImage = trainingData.elementAt(i);

			// Only class 1 counts as a face answer; any other class, negative ones included,
			// counts as non-face.
			boolean returnedTrue = (result == 1);

			if (result == cachedOutput.expectedClass) {
				hits++;
			} else {
				mistakes++;

				// Missed faces and false alarms both count here, feeding the next generation's
				// reweighting.
				FPCounts[i]++;
				totalFP++;
			}

			if (cachedOutput.expectedClass == 1) {

				totalTrueWeight += trainingImage.weight;
				totalTrue++;

				if (returnedTrue) {
					trueWeight += trainingImage.weight;
					TP++;
				}
			} else {
				totalFalseWeight += trainingImage.weight;
				totalFalse++;

				if (returnedTrue) {
					falseWeight += trainingImage.weight;
					FP++;
				}
			}
		}

		pcm.clearCachedResults();

		double x = 1;

		double truePercentage = trueWeight / totalTrueWeight;
		double falsePercentage = falseWeight / totalFalseWeight;

		// Lower is better; x scales the miss term. For example, 90 of 100 face weight found and 5
		// of 100 non-face weight accepted give 0.1 + 0.05 = 0.15.
		double weightedFitness = ((x * (1 - truePercentage)) + (falsePercentage));

		// SETTING INDIVIDUAL DATA
		individual.setKozaFitness(weightedFitness);
		// The alternative fitness is the plain mistake count, ignoring weights.
		individual.setAlternativeFitness(mistakes);
		individual.setHits(hits);
		individual.setMistakes(mistakes);
		individual.setPCM(pcm);
	}
}
