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
import ac.essex.gp.nodes.ercs.LargeIntERC;
import ac.essex.gp.nodes.ercs.PercentageERC;
import ac.essex.gp.nodes.ercs.SmallIntERC;
import ac.essex.gp.nodes.math.Pow;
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
 * Genetic programming problem that scores each tree by running it on every training image and
 * turning its outputs into face or non-face classes through a BetterDRS threshold model. Fitness
 * is a weighted miss rate on faces plus a weighted false-positive rate on non-faces, so lower is
 * better.
 */
public class OneStageDetectionProblem extends AbstractDetectionProblem{

    // MISC stuff used for dynamic weights
    protected int[] FPCounts;
    /**
     * Counts every misclassification since the last generation start, not only false positives. It
     * is the denominator when weights are recomputed.
     */
    protected int totalFP = 0;
    double bestFitness = Double.MAX_VALUE;

    // main variables
	static boolean weighting = false;
	static boolean optimisation = false;
    /** main testing function */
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

        // Each run uses a consecutive seed, 2357 to 2361, so a run can be repeated by its index
        // alone.
        for( int i=0; i<seeds.length;i++ ){
            int seed = seeds[ i ];
            System.out.println( "Running: " + i + ", seed=" + seed );
            // Evolve.seed is static, so it must be set before the Evolve object is built for the
            // run to take that seed.
            Evolve.seed = seed;
            OneStageDetectionProblem p = new OneStageDetectionProblem( training, testing );
            new Evolve( p, new ConsoleListener( ConsoleListener.LOW_VERBOSITY ) ).run();
            System.gc();
        }
        System.out.println( "DONE ----" );
    }

	public OneStageDetectionProblem(DataSet training, DataSet testing) {
		super(training,testing);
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
        params.registerNode( new PercentageERC( 10 ) );
        params.registerNode( new TwoHorizontalRectangleFeature() );
        params.registerNode( new TwoVerticalRectangleFeature() );
        params.registerNode( new ThreeHorizontalRectangleFeature() );
        params.registerNode( new ThreeVerticalRectangleFeature() );
        params.registerNode( new FourHorizontalRectangleFeature() );
        params.registerNode( new FourVerticalRectangleFeature() );
        params.registerNode( new TwoHorizontalRectangleVarianceFeature() );
        params.registerNode( new TwoVerticalRectangleVarianceFeature() );
        params.registerNode( new ThreeHorizontalRectangleVarianceFeature() );
        params.registerNode( new ThreeVerticalRectangleVarianceFeature() );
        params.registerNode( new FourHorizontalRectangleVarianceFeature() );
        params.registerNode( new FourVerticalRectangleVarianceFeature() );

        // The trees must return type 2, the numeric output that the threshold model splits into
        // classes.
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
				// Each image's target weight is its share of all mistakes, scaled to the set size,
				// with one added to every count so no weight reaches zero. For example, with 100
				// images, 3 mistakes on this image and 50 in total, the target is 4*100/50 = 8.
				double newValue = ( double )( mistakeCount * trainingData.size() ) / totalFP;
				double difference = newValue - trainingImage.weight;
				// The weight moves only a third of the way toward its target each generation,
				// which damps swings between generations. With the example above and a current
				// weight of 2, the new weight is 2 + 0.33*6 = 3.98.
				difference *= 0.33;
				if( weighting ){
					trainingImage.weight += difference;
				}
			}
		}
		// The counts are reset here, so each weight update uses only the mistakes from the
		// generation that just finished.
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
		// usesImaging is cleared before the loop and read after the first execution, so only the
		// first image decides whether the tree reads image data at all.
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

        // Thresholds must be calculated from every cached output before getClassFromOutput can
        // give classes in the loops below.
        pcm.calculateThresholds();
        Vector<CachedOutput> outputcache = pcm.getCachedResults();

        // quick check, to see if its a good classifier (ie contains more
        // than one class, if not, then we skipped
        int lastResult = 0;
        boolean goodClassifier = false;
        // Each class is compared with the one before, so the tree counts as useful once its
        // outputs map to two classes. Negative classes are folded into 0 first.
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
        // The cached results are cleared before the model is stored on the individual, so they are
        // not held in memory past this evaluation.
        pcm.clearCachedResults();

        // percentage correctly identified as faces
		double x = 1;
		// Division by totalTrueWeight gives NaN if no face weight was counted, for example when
		// there are no face images.
		double truePercentage = trueWeight/totalTrueWeight;

		// percentage of non-faces incorrectly identified as faces
		double falsePercentage = falseWeight/totalFalseWeight;
		// x scales the penalty for missed faces against false positives. With x = 1, finding 90%
		// of face weight and accepting 5% of non-face weight scores 0.1 + 0.05 = 0.15.
		double weightedFitness = ( ( 1.0d - truePercentage ) * (x) ) + falsePercentage;	
		
		individual.setKozaFitness( weightedFitness );

		individual.setAlternativeFitness( mistakes );
		individual.setHits( hits );
        individual.setMistakes( mistakes );
        individual.setPCM( pcm );
    }


}
