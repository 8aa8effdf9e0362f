/*
 * Runs a second evolutionary stage that combines previously evolved two-, three- and
 * four-rectangle feature nodes with logic and arithmetic into a classifier, whose output is
 * compared with each training image's classID. main builds training and test DataSets and starts
 * one Evolve run per seed. At each generation start, onGenerationStart turns the per-image mistake
 * counts that evaluate gathered in the previous generation into target weights, then allocates
 * fresh counts, so it must run before the first evaluate. evaluate scores an individual by its
 * weighted hit rate on class 1 images plus its weighted rate of labelling other images as 1.
 */
package ac.essex.ooechs.facedetection.twostage;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.nodes.Add;
import ac.essex.gp.nodes.Div;
import ac.essex.gp.nodes.If;
import ac.essex.gp.nodes.Max;
import ac.essex.gp.nodes.Min;
import ac.essex.gp.nodes.Mul;
import ac.essex.gp.nodes.Sub;
import ac.essex.gp.nodes.ercs.BoolERC;
import ac.essex.gp.nodes.ercs.LargeIntERC;
import ac.essex.gp.nodes.ercs.PercentageERC;
import ac.essex.gp.nodes.ercs.SmallIntERC;
import ac.essex.gp.nodes.logic.Between;
import ac.essex.gp.nodes.logic.Equals;
import ac.essex.gp.nodes.logic.Less;
import ac.essex.gp.nodes.logic.More;
import ac.essex.gp.nodes.math.Pow;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.FourRectFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.ThreeRectFeature9;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature1;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature10;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature2;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature3;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature4;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature5;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature6;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature7;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature8;
import ac.essex.ooechs.facedetection.evolved.ga.results.evolved_face.TwoRectFeature9;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.IntegralTrainingImage;

public class TwoStageEvolutionBoolean extends AbstractDetectionProblem {
	
	protected int[] FPCounts; // number of mistakes made on each training image
	protected int totalFP = 0;
	
	double bestFitness = Double.MAX_VALUE;
	
	/**
	 * When false, onGenerationStart still works out new weights but never stores them, so every
	 * image keeps its weight.
	 */
	static boolean weighting = false;
	/**
	 * Passed to setERCOptimisationEnabled in customiseParameters. main sets it to true before the
	 * runs.
	 */
	static boolean optimisation = true;
	
	public static void main(String[] args) {
		
		DataSet training= new DataSet("/home/researcher/Data/faces/train/face/", "/home/researcher/Data/faces/train/non-face");
		DataSet	testing = new DataSet("/home/researcher/Data/faces/test/face/", "/home/researcher/Data/faces/test/non-face");
		
		// There is one seed, so main performs a single run with seed 2357. Enlarging the array
		// adds runs with consecutive seeds.
		int[] seeds = new int[1];
		
		for (int i = 0; i < seeds.length; i++)
			seeds[i] = 2357+i;
		
		optimisation = true;
		
		for (int i = 0; i < seeds.length; i++) {
			int seed = seeds[i];
			
			System.out.println("Running: "+i+", seed="+seed+" --------------------------");
			// Set on the static field before the problem and Evolve are built, so each run uses
			// its own seed.
			Evolve.seed = seed;
			
			TwoStageEvolutionBoolean p = new TwoStageEvolutionBoolean(training, testing);
			// A fresh problem per seed starts each run with no mistake counts. The same training
			// and test DataSets are passed to every run.
			new Evolve(p, new ConsoleListener(ConsoleListener.LOW_VERBOSITY)).run();	
			System.gc();
		}
		
	}
	

	public TwoStageEvolutionBoolean(DataSet training, DataSet testing) {
		super(training,testing);
	}

	public String getName() {
		return "Two Stage Evolution using Pre-Evolved Features";
	}

	public void initialise(Evolve evolve, GPParams params) {
		
		// register strongly typed nodes
		params.registerNode(new If());
		params.registerNode(new BoolERC());
		params.registerNode(new More());
		params.registerNode(new Less());
		params.registerNode(new Equals());
		params.registerNode(new Between());
		
		// weakly typed nodes (always work for any other inputs)
		params.registerNode(new Add());
		params.registerNode(new Sub());
		params.registerNode(new Mul());
		params.registerNode(new Div());
		params.registerNode(new Pow());
		params.registerNode(new Min());
		params.registerNode(new Max());
		
		
		// feature extractors from previous experiments
		params.registerNode(new TwoRectFeature1());
		params.registerNode(new TwoRectFeature2());
		params.registerNode(new TwoRectFeature3());
		params.registerNode(new TwoRectFeature4());
		params.registerNode(new TwoRectFeature5());
		params.registerNode(new TwoRectFeature6());
		params.registerNode(new TwoRectFeature7());
		params.registerNode(new TwoRectFeature8());
		params.registerNode(new TwoRectFeature9());
		params.registerNode(new TwoRectFeature10());
		
		params.registerNode(new ThreeRectFeature1());
		params.registerNode(new ThreeRectFeature2());
		params.registerNode(new ThreeRectFeature3());
		params.registerNode(new ThreeRectFeature4());
		params.registerNode(new ThreeRectFeature5());
		params.registerNode(new ThreeRectFeature6());
		params.registerNode(new ThreeRectFeature7());
		params.registerNode(new ThreeRectFeature8());
		params.registerNode(new ThreeRectFeature9());
		params.registerNode(new ThreeRectFeature10());
		
		params.registerNode(new FourRectFeature1());
		params.registerNode(new FourRectFeature2());
		params.registerNode(new FourRectFeature3());
		params.registerNode(new FourRectFeature4());
		params.registerNode(new FourRectFeature5());
		params.registerNode(new FourRectFeature6());
		params.registerNode(new FourRectFeature7());
		params.registerNode(new FourRectFeature8());
		params.registerNode(new FourRectFeature9());
		params.registerNode(new FourRectFeature10());
		
		// ercs for use in the program
		params.registerNode(new SmallIntERC());
		params.registerNode(new LargeIntERC());
		params.registerNode(new PercentageERC());
		

		params.setReturnType(3);

	}


	public void customiseParameters(GPParams params) {		
		// generations is inherited from AbstractDetectionProblem.
		params.setGenerations(generations);
		params.setERCOptimisationEnabled(optimisation);
	}

	
	@Override
	public void onGenerationStart() {
		super.onGenerationStart();

		// This is null on the first generation, so weights are only adjusted once one generation
		// of counts exists, and not after a generation with no mistakes counted.
		if (FPCounts != null && totalFP > 0) {
				
			for (int i = 0; i < trainingData.size(); i++) {
				
				IntegralTrainingImage trainingImage = trainingData.elementAt(i);
				// Adding 1 gives an image with no mistakes a target above zero, so its weight is
				// never pulled towards nothing.
				int mistakeCount = FPCounts[i]+1;
				
				// The target is the image's share of all mistakes, scaled by the set size.
				// Example: 100 images, 50 mistakes in total, and this image had 4, so (4+1)*100/50
				// = 10.
				double newValue = (double)(mistakeCount * trainingData.size()) / totalFP;
				
				// Each generation moves the weight a third of the way toward the target. With
				// weight 1.0 and target 10, difference is 9 * 0.33 = 2.97 and the weight becomes
				// 3.97.
				double difference = newValue - trainingImage.weight;
				difference *= 0.33;

				if (weighting)
					trainingImage.weight = trainingImage.weight + difference;
			}
		}
		
		// Replaced every generation, so the counts only cover individuals evaluated since this
		// call. evaluate needs it to be non-null.
		FPCounts = new int[trainingData.size()];
		totalFP = 0;
	}

	

	/**
	 * Runs the individual on every training image in order, counting exact matches with classID as
	 * hits and the rest as mistakes, and summing image weights per class. Fitness is one minus the
	 * weighted share of class 1 images labelled 1, plus the weighted share of other images
	 * labelled 1. For example, rates of 0.9 and 0.05 give 0.15, and a perfect classifier scores 0.
	 * Both classes need a nonzero total weight, otherwise a rate is 0/0.
	 */
	public void evaluate(Individual individual, DataStack dataStack, Evolve evolve) {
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


		// Cleared once rather than per image, so once any image sets it, the check below passes
		// for every later image.
		dataStack.usesImaging = false;
		
		// loop through each training image
		for (int i = 0; i < this.trainingData.size(); i++) {
			IntegralTrainingImage trainingImage = this.trainingData.elementAt(i);
			
			dataStack.setIntegralImage(trainingImage.getImage());
			double result = individual.execute(dataStack);
			
			if (!dataStack.usesImaging) {
				// this feature does not use imaging, so it would work for any image size
				// most likely always returning 'true', so assign bad fitness and return (save time)
				individual.setWorstFitness();
				// This can only trigger on the first image, so it returns before any mistake is
				// counted.
				return;	
			}
			
			boolean returnedTrue = false;
			// Only an exact 1 counts as a positive label; 0, 0.5 or any other output is treated as
			// false.
			if (result == 1)
				returnedTrue = true;
			
			if (result == trainingImage.classID)
				hits++;
			else {
				// Every misclassification is counted here, missed class 1 images as well as false
				// positives. These counts are shared by all individuals of the generation.
				mistakes++;
				// record where/what mistakes were made for improved learning
				FPCounts[i]++;
				totalFP++;
			}
			
			if (trainingImage.classID == 1) {
				totalTrueWeight += trainingImage.weight;
				totalTrue++;
				if (returnedTrue) {
					trueWeight += trainingImage.weight;
					TP++;
				}
			}
			else {
				totalFalseWeight += trainingImage.weight;
				totalFalse++;
				if (returnedTrue) {
					falseWeight += trainingImage.weight;
					FP++;
				}
			}
				
		}
				
		
		// generate fitness
		double x = 1.0;
		
		double truePercentage = trueWeight / totalTrueWeight;
		double falsePercentage = falseWeight / totalFalseWeight;
		
		// x weights the miss rate against the false-alarm rate; at 1.0 both count equally.
		double weightedFitness = (x * (1.0 - truePercentage)) + falsePercentage;
		
		individual.setKozaFitness(weightedFitness);
		// The raw, unweighted mistake count is kept as the alternative fitness.
		individual.setAlternativeFitness(mistakes);
		individual.setHits(hits);
		individual.setMistakes(mistakes);
	}

	
}
