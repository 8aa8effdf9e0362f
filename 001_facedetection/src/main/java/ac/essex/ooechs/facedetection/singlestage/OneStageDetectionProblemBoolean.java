/*
 * Scores evolved trees as face detectors by reading any positive tree output as "face", and can
 * slowly shift training-image weights toward the images that trees get wrong. evaluate runs the
 * tree on each training image's integral image, counts hits and mistakes, and logs each mistake
 * per image into FPCounts and totalFP. These counters are shared by every individual evaluated in
 * a generation. onGenerationStart must run before a generation's evaluations: it turns the
 * previous generation's counts into new weights when weighting is on, then allocates fresh
 * counters that evaluate writes into.
 */
package ac.essex.ooechs.facedetection.singlestage;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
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

public class OneStageDetectionProblemBoolean extends AbstractDetectionProblem{

    // MISC stuff used for dynamic weights
    protected int[] FPCounts;
    /**
     * Counts every misclassification, missed faces as well as false alarms, summed over all
     * individuals since the last onGenerationStart; it always equals the sum of FPCounts.
     */
    protected int totalFP = 0;
    double bestFitness = Double.MAX_VALUE;

    // main variables
	static boolean weighting = false;
	static boolean optimisation = false;

    public OneStageDetectionProblemBoolean(DataSet training, DataSet testing) {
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
				// The target weight is the image's share of mistakes, scaled by set size, with one
				// added so no weight reaches zero. For example, 1 mistake out of 10 across 20
				// images gives 2*20/10 = 4.
				double newValue = ( double )( mistakeCount * trainingData.size() ) / totalFP;
				double difference = newValue - trainingImage.weight;
				// Moves each weight a third of the way toward its target per generation. For
				// example, weight 1 with target 4 becomes 1 + 0.99 = 1.99.
				difference *= 0.33;
				if( weighting ){
					trainingImage.weight += difference;
				}
			}
		}
		// Fresh counters mean the next update reflects only the mistakes of the generation about
		// to run. They are sized to the current training set, so that set's size must stay fixed
		// between generations.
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
        dataStack.usesImaging = false;
        
		for( int i=0; i<trainingData.size(); i++ ){
		    IntegralTrainingImage trainingImage = trainingData.elementAt( i );
		    dataStack.setIntegralImage( trainingImage.getImage() );
		    double result = individual.execute( dataStack );
            // Zero and negative outputs both count as non-face, so output 0.0 gives 0. The
            // resulting 0 or 1 is then compared with classID, so an image whose classID is neither
            // 0 nor 1 is always a mistake.
            boolean returnedTrue = result > 0.0d;
            result = returnedTrue?1.0D:0.0D;

    		// what result scored
			if( result == trainingImage.classID ){
                hits++;
			} else {
				mistakes++;

				// update weight stuff
				FPCounts[ i ]++;
				totalFP++;
			}

			// add to correct category
			if( trainingImage.classID == 1 ){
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
		
		// percentage correctly identified as faces
		double x = 1;
		// If the set holds no face images, this is 0/0 and gives NaN; a set with no non-face
		// images does the same for falsePercentage below.
		double truePercentage = trueWeight/totalTrueWeight;

		// percentage of non-faces incorrectly identified as faces
		double falsePercentage = falseWeight/totalFalseWeight;
		// Fitness runs from 0, every face found and no false alarms, up to 2, and lower is better.
		// For example, 90% of face weight found and 20% of non-face weight flagged gives 0.1 + 0.2
		// = 0.3.
		double weightedFitness = ( ( 1.0d - truePercentage ) * (x) ) + falsePercentage;	
		
		individual.setKozaFitness( weightedFitness );

		// The alternative fitness is the raw, unweighted mistake count; together with hits it
		// always adds up to the training set size.
		individual.setAlternativeFitness( mistakes );
		individual.setHits( hits );
        individual.setMistakes( mistakes );
    }
}
