package ac.essex.ooechs.facedetection.evolved.gp;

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
 * This is the same as the boolean finder, but a full arithmetic tree gives a real-valued output,
 * which a BetterDRS PCM then maps to a class using thresholds learned from the training outputs.
 */
public class GPFeatureFinderDRS extends AbstractDetectionProblem {

    // keeps track of the number of mistakes per example
    protected int[] FPCounts;
    protected int totalFP = 0;

    double bestFitness = Double.MAX_VALUE;
    static boolean weighting=false;
    static boolean optimisation=false;

    public static void main(String[] args) {

        // The testing set is null here, so this problem is only trained.
        DataSet training = new DataSet("/home/researcher/Desktop/pipe-images2/foreground","/home/researcher/Desktop/pipe-images2/background");

        weighting=true;

        Evolve.seed = 2361;

        GPFeatureFinderDRS p = new GPFeatureFinderDRS(training, null);

        new Evolve(p,new ConsoleListener(ConsoleListener.LOW_VERBOSITY)).run();

    }

    public GPFeatureFinderDRS(DataSet training, DataSet testing) {
        super(training, testing);
    }

    public String getName()  {
        return "Face Detection Problem - Feature Evolution";
    }

    public void initialise(Evolve evolve, GPParams params)  {
		/*
		This method is for you to register any problem specific nodes with the GP.
		*/

        params.registerNode(new IF_FP());
        params.registerNode(new Add());
        params.registerNode(new Sub());
        params.registerNode(new Mul());
        params.registerNode(new Div());
        params.registerNode(new Pow());
        params.registerNode(new Min());
        params.registerNode(new Max());
        params.registerNode(new SmallIntERC());
        params.registerNode(new LargeIntERC());
        params.registerNode(new PercentageERC());

        params.registerNode(new EvolvedTwoRectangleFeature());
        params.registerNode(new Rectangle());
        params.registerNode(new FixedValueTerminal(0, 5));
        params.registerNode(new CustomRangeParameterERC(1, 15));

        // This return type is set together with the arithmetic node set above; changing it changes
        // which programs can be built.
        params.setReturnType(2);
    }

    public void customiseParameters(GPParams params)  {
    /*
    Here if there are any parameter values you want to permanently over-ride
    the command line settings
    */
        params.setGenerations(50);

        params.setERCOptimisationEnabled(optimisation);
    }

    /*
    Moves each training example's weight a third of the way towards a value
    proportional to its share of the mistakes made in the previous generation.
    A generation with no mistakes counted leaves the weights as they are.
     */
    public void onGenerationStart()  {
        super.onGenerationStart();
        if (FPCounts != null && totalFP > 0) {
            for (int i = 0; i < trainingData.size(); i++) {
                final IntegralTrainingImage trainingImage = trainingData.elementAt(i);
                final int mistakeCount = FPCounts[i] + 1;
                final double newValue = (double) (mistakeCount * trainingData.size()) / totalFP;
                double difference = newValue - trainingImage.weight;

                difference*=0.33;// best so far

                if(weighting)
                    trainingImage.weight += difference;
            }
        }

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
        int TP = 0, FP = 0;

        int hits = 0, mistakes = 0;

        // A new PCM is created for each evaluation, because its thresholds are fitted to this one
        // individual's outputs.
        PCM pcm = new BetterDRS();

        dataStack.usesImaging = false;

        for (int i = 0; i < trainingData.size(); i++) {

			/*
			 This is the equivalent of executing the genome code. The raw output is
			 recorded by the PCM together with the expected class.
			 */

            final IntegralTrainingImage trainingImage = trainingData.elementAt(i);

            dataStack.setIntegralImage(trainingImage.getImage());

            double raw = individual.execute(dataStack);

            if(!dataStack.usesImaging) {
                individual.setWorstFitness();// don't evaluate this
                return;
            }

            pcm.addResult(raw, trainingImage.classID);
        }

        // Thresholds can only be fitted after every output has been added, so the classes are read
        // only after this call.
        pcm.calculateThresholds();

        Vector<CachedOutput> outputcache = pcm.getCachedResults();

        // Starting lastResult at 0 means any output in a class other than 0 marks the classifier
        // as usable.
        int result,lastResult = 0;
        boolean goodClassifier=false;

        // reject classifiers that assign every example to class 0
        for(int i=0; i<outputcache.size(); i++) {
            CachedOutput cachedOutput = outputcache.elementAt(i);

            result = pcm.getClassFromOutput(cachedOutput.rawOutput);

            if(lastResult!=result) {
                goodClassifier=true;
                break;
            }

        }

        if(!goodClassifier) {
            individual.setWorstFitness();// don't evaluate this
            return;
        }

        for(int i=0; i<outputcache.size(); i++) {
            CachedOutput cachedOutput = outputcache.elementAt(i);

            result = pcm.getClassFromOutput(cachedOutput.rawOutput);

            // This assumes the PCM's cache is in the same order as trainingData, so that index i
            // matches the weight and FPCounts entry for the same image.
            IntegralTrainingImage trainingImage = trainingData.elementAt(i);

            boolean returnedTrue = result==1;

            if (result == cachedOutput.expectedClass) { // in the case of boolean outputs we assume fitness 1 = true
                hits++;
            } else {
                mistakes++;
                FPCounts[i]++;
                totalFP++;
            }

            if(cachedOutput.expectedClass==1) {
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
                }
            }

        }
        // The thresholds are still needed after the cache is cleared, because the PCM is kept on
        // the individual below.
        pcm.clearCachedResults();

        double x = 1;
        double truePercentage = trueWeight/(totalTrueWeight);
        double falsePercentage = falseWeight/(totalFalseWeight);

        // Lower is better, from 0 to 2. If either class is missing, one of the rates is NaN.
        double weightedFitness = (x * (1-truePercentage) + falsePercentage);

        individual.setKozaFitness(weightedFitness);
        individual.setAlternativeFitness(mistakes);

        individual.setHits(hits);
        individual.setMistakes(mistakes);
        // The fitted PCM is stored so this individual's raw outputs can be turned into classes
        // later.
        individual.setPCM(pcm);
    }
}
