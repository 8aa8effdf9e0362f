package ac.essex.ooechs.facedetection.evolved.gp;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.nodes.constants.FixedValueTerminal;
import ac.essex.gp.nodes.ercs.CustomRangeParameterERC;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.facedetection.evolved.gp.nodes.EvolvedTwoRectangleFeature;
import ac.essex.ooechs.facedetection.evolved.gp.nodes.Rectangle;
import ac.essex.ooechs.facedetection.util.AbstractDetectionProblem;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.IntegralTrainingImage;

/**
 * Evolves a boolean face classifier. A positive program output means class 1. Fitness is weighted,
 * and example weights can be boosted towards the hard examples.
 */
public class GPFeatureFinderBoolean extends AbstractDetectionProblem {

    // keeps track of the number of mistakes per example
    protected int[] FPCounts;
    protected int totalFP = 0;

    double bestFitness = Double.MAX_VALUE;
    /**
     * These are static because main sets them before each batch of runs, and every problem built
     * afterwards reads them.
     */
    static boolean weighting=false;
    static boolean optimisation=false;

    public static void main(String[] args) {

        DataSet training = new DataSet("/home/researcher/Data/faces/train/face/","/home/researcher/Data/faces/train/non-face");
        DataSet testing = new DataSet("/home/researcher/Data/faces/test/face/","/home/researcher/Data/faces/test/non-face");

        // Five consecutive seeds, 2357 to 2361, are reused for all four configurations, so the
        // runs can be compared seed for seed.
        int[] seeds = new int[5];

        for(int i=0; i<seeds.length; i++)
            seeds[i]=2357+i;

        System.out.println("ERC OPTIMISATION IS OFF");
        optimisation=false;
        System.out.println("NO WEIGHTING --------------------------------");
        weighting=false;
        for(int i=0; i<seeds.length; i++) {
             int seed = seeds[i];

            System.out.println("Running: "+i+", seed="+seed+" --------------------------");

            // The seed must be set before the Evolve is constructed and run, or the run will not
            // be repeatable.
            Evolve.seed = seed;

            // A new problem is built for each run so that FPCounts and totalFP start fresh. The
            // DataSet objects, and any weights stored in them, are shared between runs.
            GPFeatureFinderBoolean p = new GPFeatureFinderBoolean(training, testing);

            new Evolve(p,new ConsoleListener(ConsoleListener.SILENT)).run();

            System.gc(); // not sure if this is necessary
        }

        System.out.println("WEIGHTING STARTED -------------------------");
        weighting=true;
        for(int i=0; i<seeds.length; i++) {
             int seed = seeds[i];

            System.out.println("Running: "+i+", seed="+seed+" --------------------------");

            Evolve.seed = seed;

            GPFeatureFinderBoolean p = new GPFeatureFinderBoolean(training, testing);

            new Evolve(p,new ConsoleListener(ConsoleListener.SILENT)).run();

            System.gc(); // not sure if this is necessary
        }

        System.out.println("NOW TURNING ON ERC OPTIMISATION");
        optimisation=true;

        System.out.println("NO WEIGHTING --------------------------------");
        weighting=false;
        for(int i=0; i<seeds.length; i++) {
             int seed = seeds[i];

            System.out.println("Running: "+i+", seed="+seed+" --------------------------");

            Evolve.seed = seed;

            GPFeatureFinderBoolean p = new GPFeatureFinderBoolean(training, testing);

            new Evolve(p,new ConsoleListener(ConsoleListener.SILENT)).run();

            System.gc(); // not sure if this is necessary
        }

        System.out.println("WEIGHTING STARTED -------------------------");
        weighting=true;
        for(int i=0; i<seeds.length; i++) {
             int seed = seeds[i];

            System.out.println("Running: "+i+", seed="+seed+" --------------------------");

            Evolve.seed = seed;

            GPFeatureFinderBoolean p = new GPFeatureFinderBoolean(training, testing);

            new Evolve(p,new ConsoleListener(ConsoleListener.SILENT)).run();

            System.gc(); // not sure if this is necessary
        }


    }

    public GPFeatureFinderBoolean(DataSet training, DataSet testing) {
        super(training, testing);
    }

    public String getName()  {
        return "Face Detection Problem - Feature Evolution";
    }

    public void initialise(Evolve evolve, GPParams params)  {
		/*
		This method is for you to register any problem specific nodes with the GP.
		*/
        params.registerNode(new EvolvedTwoRectangleFeature());
        params.registerNode(new Rectangle());
        params.registerNode(new FixedValueTerminal(0, 5));
        params.registerNode(new CustomRangeParameterERC(1, 15));
    }

    public void customiseParameters(GPParams params)  {
    /*
    Here if there are any parameter values you want to permanently over-ride
    the command line settings
    */
        params.setGenerations(50);

        // This reads the static flag, so main must set optimisation before Evolve calls this
        // method.
        params.setERCOptimisationEnabled(optimisation);
    }

    /*
    Moves each training example's weight a third of the way towards a value
    proportional to its share of the mistakes made in the previous generation.
     */
    public void onGenerationStart()  {
        super.onGenerationStart();
        // FPCounts is null only before the first generation, so no weights change then, nor
        // after a generation with no mistakes counted.
        if (FPCounts != null && totalFP > 0) {
            for (int i = 0; i < trainingData.size(); i++) {
                final IntegralTrainingImage trainingImage = trainingData.elementAt(i);
                // Adding 1 keeps examples with no mistakes from being driven to weight 0.
                final int mistakeCount = FPCounts[i] + 1;
                // Worked example: with 100 examples and totalFP = 50, an example with 1 mistake
                // gets (2*100)/50 = 4. The product is formed in int before the division.
                final double newValue = (double) (mistakeCount * trainingData.size()) / totalFP;
                double difference = newValue - trainingImage.weight;

                // A weight of 1 with target 4 moves by 3*0.33 = 0.99, to 1.99.
                difference*=0.33;// best so far

                if(weighting)
                    trainingImage.weight += difference;
            }
        }

        // The counts are reset every generation, so weights respond only to the previous
        // generation's mistakes.
        FPCounts = new int[trainingData.size()];
        totalFP = 0;

    }

    /*
    This method is the main focus for this class. The genome undergoing evaluation will be passed in as 'individual'. You should
    then use the data stored in 'dataStack' to run the individual for each of the different input features and record
    the outputs.
     */
    public void evaluate(Individual individual, DataStack dataStack, Evolve evolve)  {

        double totalTrueWeight = 0;
        double totalFalseWeight = 0;
        double trueWeight = 0;
        double falseWeight = 0;
        int totalTrue = 0;
        int totalFalse = 0;
        int TP = 0, TN = 0, FP = 0;

        int hits = 0, mistakes = 0;

        // Terminals that read the image set this flag. If it stays false, the program ignored the
        // image.
        dataStack.usesImaging = false;

        double raw;
        int result,lastResult = -1;
        boolean goodClassifier=false;
        int[] cachedResults = new int[trainingData.size()];

        for (int i = 0; i < trainingData.size(); i++) {

			/*
			 This is the equivalent of executing the genome code. The result is passed back
			 as a double after which it is compared with the training image.
			 */

            final IntegralTrainingImage trainingImage = trainingData.elementAt(i);

            dataStack.setIntegralImage(trainingImage.getImage());

            raw = individual.execute(dataStack);

            if(!dataStack.usesImaging) {
                // A program that never reads the image gets the worst fitness straight away, and
                // the remaining examples are skipped.
                individual.setWorstFitness();// don't evaluate this
                return;
            }

            result = (raw>0)?1:0;

            // stop us from having to calculate for "all true" or "all false" situations
            cachedResults[i]=result;

            if(i>0) {
                // check for a good classifier
                if(result!=lastResult) {
                    goodClassifier=true;
                }
            }
            lastResult=result;
        }

        if(!goodClassifier) {
            individual.setWorstFitness();// don't evaluate this
            return;
        }

        for (int i = 0; i < trainingData.size(); i++) {
            final IntegralTrainingImage trainingImage = trainingData.elementAt(i);

            result = cachedResults[i];
            boolean returnedTrue = result==1;

            if (result == trainingImage.classID) { // in the case of boolean outputs we assume fitness 1 = true
                hits++;
            } else {
                mistakes++;
                // FPCounts counts every misclassification, not only false positives;
                // onGenerationStart uses these counts to reweight the examples.
                FPCounts[i]++;
                totalFP++;
            }

            if(trainingImage.classID==1) {
                // expected TRUE
				totalTrueWeight += trainingImage.weight;
                totalTrue++;
                if(returnedTrue) {
                    // returned TRUE
					trueWeight += trainingImage.weight;
                    TP++;
                }
            } else {
                // expected FALSE
				totalFalseWeight += trainingImage.weight;
                totalFalse++;
                if(returnedTrue) {
                    // false positive
					falseWeight += trainingImage.weight;
                    FP++;
                } else {
                    TN++;
                }
            }

        }

        double x = 1;
        // This is the weighted true-positive rate. If there are no class-1 examples, the result is
        // 0/0 = NaN.
        double truePercentage = trueWeight/(totalTrueWeight);
        double falsePercentage = falseWeight/(totalFalseWeight);

        // Lower is better. The value runs from 0 (every positive detected, no false positives) to
        // 2. x scales the cost of missed positives.
        double weightedFitness = (x * (1-truePercentage) + falsePercentage);

        individual.setKozaFitness(weightedFitness);
        // The unweighted mistake count is kept as a secondary fitness.
        individual.setAlternativeFitness(mistakes);

        individual.setHits(hits);
        individual.setMistakes(mistakes);
    }
}
