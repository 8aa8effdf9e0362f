/*
 * Provides the shared fitness code for a second-stage evolution whose programs output a number,
 * which a BetterDRS PCM turns into a class. Subclasses supply their feature nodes in
 * registerParams, which initialise calls after registering IF_FP, the arithmetic nodes and the
 * constant nodes. evaluate runs the individual on every training image, fits thresholds on the
 * collected outputs, maps each output to a class, and scores weighted detection and false-alarm
 * rates. onGenerationStart turns the accumulated mistake counts into optional image weights.
 */
package ac.essex.ooechs.facedetection.twostage;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.multiclass.BetterDRS;
import ac.essex.gp.multiclass.CachedOutput;
import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.nodes.Add;
import ac.essex.gp.nodes.Div;
import ac.essex.gp.nodes.IF_FP;
import ac.essex.gp.nodes.Max;
import ac.essex.gp.nodes.Min;
import ac.essex.gp.nodes.Mul;
import ac.essex.gp.nodes.Sub;
import ac.essex.gp.nodes.ercs.LargeIntERC;
import ac.essex.gp.nodes.ercs.PercentageERC;
import ac.essex.gp.nodes.ercs.SmallIntERC;
import ac.essex.gp.nodes.math.Pow;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.IntegralTrainingImage;

import java.util.Vector;

public abstract class TwoStageEvolutionDRS extends AbstractDetectionProblem {
	
	protected int[] FPCounts; // number of mistakes made on each training image
	protected int totalFP = 0;
	
	double bestFitness = Double.MAX_VALUE;
	
	static boolean weighting = false;
	static boolean optimisation = true;
	
	public static void main(String[] args) {
		
		
	}
	

	public TwoStageEvolutionDRS(DataSet training, DataSet testing) {
		super(training,testing);
	}

	public String getName() {
		return "Two Stage Evolution using Pre-Evolved Features";
	}

	public void initialise(Evolve evolve, GPParams params) {
		
		// register strongly typed nodes
		params.registerNode(new IF_FP());
		
		// weakly typed nodes (always work for any other inputs)
		params.registerNode(new Add());
		params.registerNode(new Sub());
		params.registerNode(new Mul());
		params.registerNode(new Div());
		params.registerNode(new Pow());
		params.registerNode(new Min());
		params.registerNode(new Max());
		
		// ercs for use in the program
		params.registerNode(new SmallIntERC());
		params.registerNode(new LargeIntERC());
		params.registerNode(new PercentageERC());
		
		registerParams(params);
		
		params.setReturnType(2);
	}

	public abstract void registerParams(GPParams params);

	public void customiseParameters(GPParams params) {		
		params.setGenerations(generations);
		params.setERCOptimisationEnabled(optimisation);
	}

	@Override
	public void onGenerationStart() {
		super.onGenerationStart();
		
		// The counts are allocated once on the first generation and never reset, so FPCounts and
		// totalFP accumulate over the whole run. evaluate needs this call first.
		if (FPCounts != null) {
				
			// a generation with no mistakes counted leaves the weights as they are
			for (int i = 0; totalFP > 0 && i < trainingData.size(); i++) {
				
				IntegralTrainingImage trainingImage = trainingData.elementAt(i);
				int mistakeCount = FPCounts[i]+1;
				
				// For example, with 200 images, totalFP of 400 and 1 recorded mistake, (1+1) / 400
				// * 200 = 1.0.
				double newValue = (double)mistakeCount / totalFP * trainingData.size();
				
				double difference = newValue - trainingImage.weight;
				difference *= 0.33;

				if (weighting)
					trainingImage.weight = trainingImage.weight + difference;
			}
		}
		else {
			FPCounts = new int[trainingData.size()];
			totalFP = 0;
		}		
	}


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


		// A new PCM is made per evaluation, so thresholds are fitted only to this individual's
		// outputs.
		PCM pcm = new BetterDRS();
		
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
				return;	
			}
			

			// Only raw outputs and class IDs are collected here. No class is decided until the
			// thresholds are calculated after the loop.
			pcm.addResult(result, trainingImage.classID);
		}
		
		pcm.calculateThresholds();
		Vector<CachedOutput> outputcache = pcm.getCachedResults();
		
		int r = 0;
		
		boolean goodClassifier = false;
		
		// reject classifiers that put every image into class 0
		for (int i = 0; i < outputcache.size(); i++) {
			CachedOutput c = outputcache.elementAt(i);
			int result = pcm.getClassFromOutput(c.rawOutput);
			if (r != result) {
				goodClassifier = true;
				break;
			}
		}
		
		if (goodClassifier == false) {
			individual.setWorstFitness();
			return;
		}
		
		for (int i = 0; i < outputcache.size(); i++) {
			CachedOutput c = outputcache.elementAt(i);
			
			int result = pcm.getClassFromOutput(c.rawOutput);
			
			// Pairs cache entry i with training image i, so this depends on the cache keeping the
			// order in which addResult was called.
			IntegralTrainingImage trainingImage = this.trainingData.elementAt(i);
			
			boolean returnedTrue = false;
			if (result == 1)
				returnedTrue = true;
			
			// Hits are judged against the class recorded in the cache, while weights come from the
			// training image at the same index.
			if (result == c.expectedClass)
				hits++;
			else {
				mistakes++;
				// record where/what mistakes were made for improved learning
				FPCounts[i]++;
				totalFP++;
			}
			
			if (c.expectedClass == 1) {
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
				
		// Cleared only after the counting loop, which is the last use of outputcache.
		pcm.clearCachedResults();
		
		// generate fitness
		
		double x = 1.0;
		
		double truePercentage = trueWeight / totalTrueWeight;
		double falsePercentage = falseWeight / totalFalseWeight;
		
		// A classifier with no missed class 1 images and no false alarms gives 0, and the highest
		// possible value is 2.
		double weightedFitness = (x * (1.0 - truePercentage)) + falsePercentage;
		
		individual.setKozaFitness(weightedFitness);
		individual.setAlternativeFitness(mistakes);
		individual.setHits(hits);
		individual.setMistakes(mistakes);
		// The PCM holding the fitted thresholds is stored with the individual alongside its
		// fitness.
		individual.setPCM(pcm);
	}

	
}
