package ac.essex.ooechs.facedetection.singlestage;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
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
import ac.essex.gp.nodes.constants.FixedValueTerminal;
import ac.essex.gp.nodes.ercs.CustomRangeParameterERC;
import ac.essex.gp.nodes.ercs.LargeIntERC;
import ac.essex.gp.nodes.ercs.PercentageERC;
import ac.essex.gp.nodes.ercs.SmallIntERC;
import ac.essex.gp.nodes.math.Pow;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.facedetection.evolved.gp.nodes.EvolvedTwoRectangleFeature;
import ac.essex.ooechs.facedetection.evolved.gp.nodes.Rectangle;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.IntegralTrainingImage;

import java.util.Vector;

/**
 * Problem whose features are built from evolved rectangles instead of fixed layouts. Trees are
 * classified through a BetterDRS threshold model, and fitness is the weighted face miss rate plus
 * the weighted false-positive rate.
 */
public class OneStageFreeDetectionProblem extends AbstractDetectionProblem{

    // MISC stuff used for dynamic weights
    protected int[] FPCounts;
    protected int totalFP = 0;
    double bestFitness = Double.MAX_VALUE;

    // main variables
	static boolean weighting = false;
	static boolean optimisation = true;
    /**
     * This sets the upper bound of the evolved rectangle parameters, so it must match the side
     * length of the training images.
     */
    protected int imageSize;


    public static void main(String[] args){
		// load data
		DataSet training = new DataSet("/home/researcher/Data/faces/train/face/","/home/researcher/Data/faces/train/non-face");
		DataSet testing = new DataSet("/home/researcher/Data/faces/test/face/","/home/researcher/Data/faces/test/non-face");
		
		// generate seeds
		int[] seeds = new int[5];
		for(int i=0;i<seeds.length;i++){
			seeds[i] = 2357+i;
        }

        System.out.println("WEIGHTING STARTED -------------------------");
        optimisation = true;
        weighting = false;

    	for( int i=0; i<seeds.length;i++ ){
    		int seed = seeds[ i ];
	    	System.out.println( "Running: " + i + ", seed=" + seed );
	    	Evolve.seed = seed;
	    	// 20 is passed as the image size, which gives rectangle parameters in the range 1 to
	    	// 17.
	    	OneStageFreeDetectionProblem p = new OneStageFreeDetectionProblem( training, testing,20  );
	    	new Evolve( p, new ConsoleListener( ConsoleListener.LOW_VERBOSITY ) ).run();
	    	System.gc();
    	}
    	System.out.println( "DONE ----" );
	}

	public OneStageFreeDetectionProblem(DataSet training, DataSet testing, int imageSize) {
		super(training,testing);
        this.imageSize = imageSize;
    }

	public String getName() {
		return "Face Detection Problem - Fixed Features";
    }

	public void initialise(Evolve evolve, GPParams params) {
		// register nodes
		params.registerNode( new IF_FP() );
        params.registerNode( new Add() );
        params.registerNode( new Sub() );
        params.registerNode( new Mul() );
        params.registerNode( new Div() );
        params.registerNode( new Pow() );
        params.registerNode( new Min() );
        params.registerNode( new Max() );
        params.registerNode( new SmallIntERC() );
        params.registerNode( new LargeIntERC() );
        params.registerNode( new PercentageERC() );
        // The upper bound of imageSize-3 keeps evolved rectangle coordinates inside the image. An
        // imageSize below 4 makes the range empty or inverted.
        params.registerNode( new CustomRangeParameterERC( 1, imageSize-3 ));

        params.registerNode( new EvolvedTwoRectangleFeature() );
        params.registerNode( new Rectangle() );
        // Registers a fixed terminal with value 0.0. The meaning of the 5 is set inside
        // FixedValueTerminal.
        params.registerNode( new FixedValueTerminal( 0.0d, 5) );

        params.setReturnType( 2 );
    }

	public void customiseParameters(GPParams params) {
		params.setGenerations( generations );
		params.setERCOptimisationEnabled( optimisation );
	}
	
	@Override
	public void onGenerationStart() {
		super.onGenerationStart();
		// A generation with no mistakes counted leaves the weights as they are.
		if( FPCounts != null && totalFP > 0 ){
			for( int i=0; i<trainingData.size(); i++ ){
				IntegralTrainingImage trainingImage = trainingData.elementAt( i );
				int mistakeCount = FPCounts[ i ] + 1;
				// The target weight is the mistake share scaled by set size, plus one per image.
				// For example, 0 mistakes out of 40 across 200 images gives 1*200/40 = 5.
				double newValue = ( double )( mistakeCount * trainingData.size() ) / totalFP;
				double difference = newValue - trainingImage.weight;
				// Weights move a third of the way toward their targets, and only while weighting
				// is on.
				difference *= 0.33;
				if( weighting ){
					trainingImage.weight += difference;
				}
			}
		}
		// Reset so the next update counts only this generation's mistakes.
		FPCounts = new int[ trainingData.size() ];
		totalFP = 0;
	}
	
	public void evaluate(Individual individual, DataStack dataStack, Evolve evolve) {
        double totalTrueWeight = 0.0d;
        double totalFalseWeight = 0.0d;
        double trueWeight = 0.0d;
        double falseWeight = 0.0d;

        int totalTrue = 0;
        int totalFalse = 0;

        // global TP and FP counters
        int TP = 0;
        int FP = 0;

        int hits = 0;
        int mistakes = 0;

        PCM pcm = new BetterDRS();

        // iterate over all training data
        dataStack.usesImaging = false;
		// Only the first execution decides whether the tree touches the image, because usesImaging
		// is cleared once before the loop.
		for( int i=0; i<trainingData.size(); i++ ){
		    IntegralTrainingImage trainingImage = trainingData.elementAt( i );
		    dataStack.setIntegralImage( trainingImage.getImage() );
		    double result = individual.execute(dataStack);

			// If the image isn't using the integral image, then we can
			// shortcut and just return the lowest possible fitness now. The
			// corrolary of this is that you should add custom features to your
			// tree, instead of just relying on default nodes.
			if( !dataStack.usesImaging ){
				individual.setWorstFitness();
				return;
			}

            pcm.addResult( result, trainingImage.classID );
        }

        // Thresholds must exist before any output is mapped to a class.
        pcm.calculateThresholds();
        Vector<CachedOutput> outputcache = pcm.getCachedResults();

        // quick check, to see if its a good classifier (ie contains more
        // than one class, if not, then we skipped
        int lastResult = 0;
        boolean goodClassifier = false;
        // The tree is rejected unless its outputs map to more than one class, with negative
        // classes folded into 0.
        for( int i=0; i<outputcache.size(); i++ ){
            CachedOutput cachedOutput = outputcache.elementAt( i );
            int result = pcm.getClassFromOutput( cachedOutput.rawOutput );
            if( result < 0 ){
                result = 0;
            }
            if( i > 0 && lastResult != result ){
                goodClassifier = true;
                break;
            }
            lastResult = result;
        }
        if( !goodClassifier ){
            individual.setWorstFitness();
            return;
        }

        // iterate over all training data
		for( int i=0; i<outputcache.size(); i++ ){
            CachedOutput cachedOutput = outputcache.elementAt( i );

            int result = pcm.getClassFromOutput( cachedOutput.rawOutput );
            IntegralTrainingImage trainingImage = trainingData.elementAt( i );
            boolean returnedTrue = result == 1;

    		// what result scored
			if( result == cachedOutput.expectedClass ){
                hits++;
			} else {
				mistakes++;

				// update weights stuff
				FPCounts[ i ]++;
				totalFP++;
			}

			// add to correct category
			if( cachedOutput.expectedClass == 1 ){
				totalTrueWeight += trainingImage.weight;
				totalTrue++;

				if( returnedTrue ){
					trueWeight += trainingImage.weight;
					TP++;
				}
			} else {
				totalFalseWeight += trainingImage.weight;
				totalFalse++;

				if( returnedTrue ){
					falseWeight += trainingImage.weight;
					FP++;
				}
			}
		}
        pcm.clearCachedResults();

        // percentage correctly identified as faces
        double x = 1;
        // With no face weight this gives NaN, and likewise for non-faces below.
        double truePercentage = trueWeight/totalTrueWeight;

        // percentage of non-faces incorrectly identified as faces
        double falsePercentage = falseWeight/totalFalseWeight;
        // With x = 1, a 20% miss rate plus 10% false positives gives a fitness of 0.3, where lower
        // is better.
        double weightedFitness = ( ( 1.0d - truePercentage ) * (x) ) + falsePercentage;

        individual.setKozaFitness( weightedFitness );

        individual.setAlternativeFitness( mistakes );
        individual.setHits( hits );
        individual.setMistakes( mistakes );
        individual.setPCM( pcm );
    }


}
