/*
 * Evolves GP programs that answer yes or no for each training sample, and gathers those that pick
 * out part of one class without false positives into a shared ClassificationSystem. That system is
 * what this problem executes and reports as its best individual. initialise loads the data and
 * prunes it to 150 samples before it builds that system, so the system is sized to the pruned set.
 * It then registers the nodes and feature terminals. evaluate runs a program over every sample
 * into a ResultCache and scores it against each class not yet fully solved. A program with no
 * false positives is offered to the system, and while classes remain unsolved an accepted one
 * triggers a fresh population.
 */
package ac.essex.ooechs.imaging.gp.problems.classification.icvs08;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.nodes.Add;
import ac.essex.gp.nodes.Div;
import ac.essex.gp.nodes.IF_FP;
import ac.essex.gp.nodes.If;
import ac.essex.gp.nodes.Mean;
import ac.essex.gp.nodes.Mul;
import ac.essex.gp.nodes.PercentDiff;
import ac.essex.gp.nodes.Sub;
import ac.essex.gp.nodes.ercs.BoolERC;
import ac.essex.gp.nodes.ercs.LargeIntERC;
import ac.essex.gp.nodes.ercs.PercentageERC;
import ac.essex.gp.nodes.ercs.SmallDoubleERC;
import ac.essex.gp.nodes.ercs.SmallIntERC;
import ac.essex.gp.nodes.ercs.TinyDoubleERC;
import ac.essex.gp.nodes.logic.AND;
import ac.essex.gp.nodes.logic.Between;
import ac.essex.gp.nodes.logic.Equals;
import ac.essex.gp.nodes.logic.Less;
import ac.essex.gp.nodes.logic.More;
import ac.essex.gp.nodes.logic.NAND;
import ac.essex.gp.nodes.logic.NOR;
import ac.essex.gp.nodes.logic.NOT;
import ac.essex.gp.nodes.logic.OR;
import ac.essex.gp.nodes.math.Cos;
import ac.essex.gp.nodes.math.Exp;
import ac.essex.gp.nodes.math.Log;
import ac.essex.gp.nodes.math.Sin;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Terminal;
import ac.essex.ooechs.imaging.gp.problems.classification.BasicClassificationProblem;
import ac.essex.ooechs.imaging.gp.problems.classification.TrainingData;
import ac.essex.ooechs.imaging.gp.problems.classification.icvs08.util.Graph;

import java.io.File;
import java.util.Vector;

public class PartialSolutionsProblem
        extends BasicClassificationProblem {
    // expression types:
    public static final int BOOLEAN_EXPRESSION = 1;
    public static final int NUMERIC_EXPRESSION = 2;
    /**
     * When true, once every class is solved, the accepted individual and the strong classifier
     * both get Koza fitness 0; main turns this off.
     */
    protected boolean exitOnIdealIndividual = true;
    /**
     * Shared by every evaluation: its solved[] flags and hasCompletelySolved() decide which
     * samples and classes still count when scoring, and it grows with each accepted partial
     * solution.
     */
    protected ClassificationSystem strongClassifier;
    protected Graph graph = null;
    protected int evaluationCount = 0;
    protected GPParams params;
    protected int expressionType;

    public static void main(String[] args) {
        int type = BOOLEAN_EXPRESSION;
        PartialSolutionsProblem problem = new PartialSolutionsProblem(TrainingData.satimage_training, TrainingData.satimage_testing, type);


        problem.exitOnIdealIndividual = false;
        problem.verbose = true;
        // make a model
        Evolve e = new Evolve(problem, new ConsoleListener(2));
        e.run();
    }


    public PartialSolutionsProblem(File trainingFile, File unseenFile, int expressionType) {
        super(trainingFile, unseenFile);

        this.expressionType = expressionType;
    }

    @Override
    public void initialise(Evolve e, GPParams params) {
        // The graph exists only in verbose mode, so verbose must be set before initialise runs
        // (main does this); otherwise the periodic test in evaluate is not graphed.
        if (verbose)
            this.graph = new Graph();

        this.params = params;
        loadData(e);


        // prune the training size to increase speed.
        // only use this number of feture vectors:
        this.pruneTrainingSize(150);

        strongClassifier = new ClassificationSystem(verbose, getClasses(), getTrainingCount());


        if (graph != null)
            graph.onStartNewExperiment();

        // setup the GP

        // functions
        // allows floating point number in the conditional
        params.registerNode(new IF_FP());
        // conditionals
        params.registerNode(new If());
        params.registerNode(new More());
        params.registerNode(new Less());
        params.registerNode(new Equals());
        params.registerNode(new Between());
        // logical
        params.registerNode(new AND());
        params.registerNode(new OR());
        params.registerNode(new NOT());
        params.registerNode(new NAND());
        params.registerNode(new NOR());
        // functions
        params.registerNode(new BoolERC());
        params.registerNode(new Add());
        params.registerNode(new Mul());
        params.registerNode(new Sub());
        params.registerNode(new Div());
        params.registerNode(new Mean());
        params.registerNode(new PercentDiff());
        params.registerNode(new Log());
        params.registerNode(new Exp());
        params.registerNode(new Sin());
        params.registerNode(new Cos());

        // constants
        if (!params.isAutomaticRangeTypingEnabled()) {
            for (int i = 0; i < 10; i++) {
                params.registerNode(new SmallIntERC());
                params.registerNode(new SmallDoubleERC());
                params.registerNode(new TinyDoubleERC());
                params.registerNode(new PercentageERC());
                params.registerNode(new LargeIntERC());
            }
        }

        // register the features
        Vector<Terminal> features = getFeatures();
        if (verbose) System.out.println("There are " + features.size() + " features");
        for (int i = 0; i < features.size(); i++)
            registerTerminal(params, features.elementAt(i));

        params.setReturnType(3);
    }


    public void customiseParameters(GPParams params) {
        params.setPopulationSize(1500);
        params.setTournamentSize(2);
    }

    public void processNewGeneration(Vector<Individual> pop) {
        // do nothing
    }

    @Override
    public void evaluate(Individual ind, DataStack data, Evolve e) {

        // Starting from worst fitness means the early return below leaves the worst score, and the
        // per-class comparison further down only ever improves on it.
        ind.setWorstFitness();

        ResultCache results = new ResultCache(getTrainingCount());
        int value;
        for (int j = 0; j < getTrainingCount(); j++) {
            setupDataStackForTraining(data, j);

            // The output is truncated to int before the > 0 test, so 1.3 counts as yes while 0.7
            // and -0.5 both truncate to 0 and count as no.
            value = (int) ind.execute(data);

            results.record(value > 0);
        }

        // A program that gives the same answer for every sample separates nothing, so it keeps
        // worst fitness and no class is scored.
        if (results.isAlwaysTheSame()) {
            ind.setWorstFitness();
            return;
        }

        int classID;


        for (int a = 0; a < distinctClasses.size(); a++) {
            classID = distinctClasses.elementAt(a).intValue();

            // Completely solved classes are skipped until everything is solved; after that, every
            // class is scored again over all the data.
            if (strongClassifier.hasCompletelySolved(classID) && !strongClassifier.everythingSolved)
                continue;

            int TP = 0;
            int unsolvedTP = 0;
            int FP = 0;
            // Holds the whole training count, not a count of negatives; it is the denominator once
            // everything is solved.
            int TN = getTrainingCount();
            int unsolvedTN = 0;

            ClassDependency dep = new ClassDependency(); // record which classes this solution overlaps into

            for (int j = 0; j < getTrainingCount(); j++) {

                // Counts every sample not yet solved, whatever its class.
                if (!strongClassifier.solved[j])
                    unsolvedTN++;

                int expectedClass = getTrainingClassID(j);

                boolean isClass = (expectedClass == classID);
                boolean answeredYes = results.solves(j);

                if (answeredYes && isClass) {
                    TP++;
                    if (!strongClassifier.solved[j])
                        unsolvedTP++;
                }

                // A yes for another class is a false positive only if that class is not completely
                // solved; otherwise it is recorded as an overlap in dep.
                if (answeredYes && !isClass) {
                    // only fullysolved classifiers can overlap
                    if (!strongClassifier.hasCompletelySolved(expectedClass))
                        FP++;
                    else
                        dep.registerDependency(expectedClass);
                }
            }

            int numerator;
            int denominator;

            if (strongClassifier.everythingSolved) { // after all classes have been solved, use all training data
                numerator = TP;  // all TP
                denominator = TN; // all TN
            } else {
                numerator = unsolvedTP; // only TP that have not yet been solved
                denominator = unsolvedTN; // only TN that have not yet been solved
            }

            // Example: unsolvedTP 10, unsolvedTN 50 and FP 5 give 10 / (50 + 10) = 0.1667, which
            // inverts to fitness 6.0, where lower is better.
            double fitness = (double) numerator / (double) (denominator + FP * 2); // multiplied false positives by 2

            // A numerator of 0 yields MAX_VALUE. So does 0/0, which is NaN and fails the > 0 test.
            // A numerator above 0 with a zero denominator cannot occur, because unsolvedTP never
            // exceeds unsolvedTN.
            fitness = fitness > 0 ? 1d / fitness : Double.MAX_VALUE;


            // Keeps the best score across all classes; the niche follows the class that gave it
            // while classes remain unsolved.
            if (fitness < ind.getKozaFitness()) {
                ind.setHits(TP);
                ind.setKozaFitness(fitness);
                if (!strongClassifier.everythingSolved)
                    ind.setNicheID(classID);
            }


            // GOOD INDIVIDUAL:
            if (FP == 0 && TP > 0)
            {
                // If the system accepts the solution, it recalculates its class solutions and this
                // individual's fitness is divided by 1.2. If it refuses, the fitness is multiplied
                // by 1.2 and scoring moves on to the next class. The return skips the remaining
                // classes and the evaluation counter.
                if (strongClassifier.add(new PartialSolution(ind, classID, results, dep))) {
                    if (!strongClassifier.everythingSolved)
                        e.requestFreshPopulation();

                    strongClassifier.calculateClassSolutions(this);

                    ind.setKozaFitness(ind.getKozaFitness() / 1.2); // reward individual

                    if (strongClassifier.everythingSolved) {
                        if (exitOnIdealIndividual) {
                            strongClassifier.setKozaFitness(0);
                            ind.setKozaFitness(0);
                        }
                    }
                    return;
                } else
                    ind.setKozaFitness(ind.getKozaFitness() * 1.2);
            }
        } // end loop

        // Only evaluations that reach this point are counted. Every 1000th one tests the strong
        // classifier with verbose output suppressed, then restores it, and graphs test results 0
        // and 1, the tree size and the number of partial solutions.
        evaluationCount++;
        if (evaluationCount % 1000 == 0) {
            boolean oldVerbose = verbose;
            verbose = false;
            double[] testResults = test(strongClassifier, data);
            verbose = oldVerbose;
            int size = strongClassifier.getTreeSize();
            if (graph != null)
                graph.onNewResult(evaluationCount, testResults[0], testResults[1], size, strongClassifier.partialSolutions.size());
        }
    }

    @Override
    public int execute(Individual ind, DataStack data) {
        // Ignores ind: the answer always comes from the assembled strong classifier.
        return (int) (strongClassifier.execute(data));
    }


    public Individual getBestIndividual(Vector<Individual> pop) {
        // The reported best is always the assembled classifier, never a member of pop.
        return strongClassifier;
    }


}
