/*
 * Runs the same partial-solution scheme as PartialSolutionsProblem, on the postures data with no
 * pruning, but the programs return numbers. evaluate caches each program's raw output per training
 * sample in outputcache. For each class in turn, it builds a ProgramClassificationMap that labels
 * that class +1 and all others -1, and it turns the cached outputs into yes or no answers in a
 * ResultCache. That cache is then scored against the shared ClassificationSystem. When the system
 * accepts a program, the map used for the accepted class is attached to the individual. The strong
 * classifier serves as both the executed program and the reported best individual.
 */
package ac.essex.ooechs.imaging.gp.problems.classification.icvs08;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.multiclass.CachedOutput;
import ac.essex.gp.multiclass.ProgramClassificationMap;
import ac.essex.gp.nodes.Add;
import ac.essex.gp.nodes.Div;
import ac.essex.gp.nodes.IF_FP;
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
import ac.essex.gp.nodes.generic.CSVFeature;
import ac.essex.gp.nodes.logic.AND;
import ac.essex.gp.nodes.logic.Between;
import ac.essex.gp.nodes.logic.Equals;
import ac.essex.gp.nodes.logic.Less;
import ac.essex.gp.nodes.logic.More;
import ac.essex.gp.nodes.logic.NOT;
import ac.essex.gp.nodes.logic.OR;
import ac.essex.gp.nodes.math.Cos;
import ac.essex.gp.nodes.math.Exp;
import ac.essex.gp.nodes.math.Log;
import ac.essex.gp.nodes.math.Sin;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Terminal;
import ac.essex.ooechs.imaging.commons.StatisticsSolver;
import ac.essex.ooechs.imaging.gp.problems.classification.BasicClassificationProblem;
import ac.essex.ooechs.imaging.gp.problems.classification.TrainingData;
import ac.essex.ooechs.imaging.gp.problems.classification.icvs08.util.Graph;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class PartialSolutionsProblemDRS
        extends BasicClassificationProblem {
    // expression types:
    public static final int BOOLEAN_EXPRESSION = 1;
    public static final int NUMERIC_EXPRESSION = 2;
    protected boolean exitOnIdealIndividual = true;
    protected ClassificationSystem strongClassifier;
    protected Graph graph = null;
    protected int evaluationCount = 0;
    protected GPParams params;

    public static void main(String[] args) {
        PartialSolutionsProblemDRS problem = new PartialSolutionsProblemDRS(TrainingData.postures_training, TrainingData.postures_testing);


        // Turning this off means that solving every class does not set the accepted individual and
        // the strong classifier to fitness 0.
        problem.exitOnIdealIndividual = false;
        problem.verbose = true;
        // make a model
        Evolve e = new Evolve(problem, new ConsoleListener(2));
        e.run();
    }

    public PartialSolutionsProblemDRS(File trainingFile, File unseenFile) {
        super(trainingFile, unseenFile);
    }

    @Override
    public void initialise(Evolve e, GPParams params) {
        if (verbose)
            this.graph = new Graph();

        this.params = params;

        // NORMALISING is static, so clearing it here changes it for every CSVFeature in the
        // process; it is set before loadData runs.
        CSVFeature.NORMALISING = false;
        loadData(e);

        // Built after loadData with no pruning, so it is sized to the full training set.
        strongClassifier = new ClassificationSystem(verbose, getClasses(), getTrainingCount());


        if (graph != null)
            graph.onStartNewExperiment();

        // setup the GP

        // functions
        // allows floating point number in the conditional
        params.registerNode(new IF_FP());
        // conditionals
        params.registerNode(new More());
        params.registerNode(new Less());
        params.registerNode(new Equals());
        params.registerNode(new Between());
        // logical
        params.registerNode(new AND());
        params.registerNode(new OR());
        params.registerNode(new NOT());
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
            // Each ERC type is registered once here, and only when automatic range typing is off.
            params.registerNode(new SmallIntERC());
            params.registerNode(new SmallDoubleERC());
            params.registerNode(new TinyDoubleERC());
            params.registerNode(new PercentageERC());
            params.registerNode(new LargeIntERC());
        }

        // register the features
        Vector<Terminal> features = getFeatures();
        if (verbose) System.out.println("There are " + features.size() + " features");
        for (int i = 0; i < features.size(); i++)
            registerTerminal(params, features.elementAt(i));

        params.setReturnType(2);
    }

    public void customiseParameters(GPParams params) {
        params.setPopulationSize(1500);
        params.setTournamentSize(2);
    }

    /**
     * Rebuilt for each class inside evaluate; at an accepted solution it holds the map for that
     * class, which is then attached to the individual.
     */
    private ProgramClassificationMap pcm = null;


    private boolean buildProgramClassificationMap(DataStack data, Individual ind) {
        Hashtable<Integer, StatisticsSolver> classStats = new Hashtable<Integer, StatisticsSolver>();

        for (int i = 0; i < distinctClasses.size(); i++) {
            int classID = distinctClasses.elementAt(i);
            classStats.put(classID, new StatisticsSolver());
        }

        outputcache = new Vector<CachedOutput>();

        for (int j = 0; j < getTrainingCount(); j++) {
            setupDataStackForTraining(data, j);

            double result = ind.execute(data);
            if (!data.usesImaging)
                return false;

            int classID = this.getTrainingClassID(j);

            outputcache.add(new CachedOutput(result, classID));

            StatisticsSolver s = classStats.get(classID);
            s.addData(result);
        }

        // one threshold per class, at the mean output for that class
        pcm = new ProgramClassificationMap();
        for (int j = 0; j < distinctClasses.size(); j++) {
            int classID = distinctClasses.elementAt(j);
            StatisticsSolver s = classStats.get(classID);
            pcm.addThreshold(classID, s.getMean());
        }

        return true;
    }

    /**
     * Replaced at the start of every evaluate. Entry j belongs to training sample j, an alignment
     * the per-class loops rely on when they index both by j.
     */
    private Vector<CachedOutput> outputcache;

    @Override
    public void evaluate(Individual ind, DataStack data, Evolve e) {

        // The skip of uniform classes below leaves this worst score in place if no class gets
        // scored.
        ind.setWorstFitness();

        outputcache = new Vector<CachedOutput>();

        for (int j = 0; j < getTrainingCount(); j++) {
            setupDataStackForTraining(data, j);


            // Outputs are cached as they are, so fractional outputs stay apart.
            double value = ind.execute(data);
            int classID = this.getTrainingClassID(j);

            outputcache.add(new CachedOutput(value, classID));

        }


        for (int a = 0; a < distinctClasses.size(); a++) {
            int classID = distinctClasses.elementAt(a);

            // map the raw outputs to this class versus all others
            pcm = new ProgramClassificationMap();

            for (int j = 0; j < outputcache.size(); j++) {
                CachedOutput output = outputcache.elementAt(j);

                if (output.expectedClass == classID)
                    pcm.addResult(output.rawOutput, 1);
                else
                    pcm.addResult(output.rawOutput, -1);
            }

            pcm.calculateThresholds();


            ResultCache results = new ResultCache(getTrainingCount());
            for (int j = 0; j < outputcache.size(); j++) {
                CachedOutput output = outputcache.elementAt(j);

                // The mapped class counts as yes only when it is above 0; with labels 1 and -1,
                // that means the output maps to this class.
                double value = pcm.getClassFromOutput(output.rawOutput);

                results.record(value > 0);
            }


            // This check runs before the solved-class skip. A class whose mapping answers the
            // same everywhere is skipped; the individual keeps its score on the other classes.
            if (results.isAlwaysTheSame()) {
                continue;
            }


            // Completely solved classes are skipped until everything is solved; after that, every
            // class is scored again.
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

                // A yes for another class counts as a false positive only while that class is not
                // completely solved; otherwise it is recorded in dep as an overlap.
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

            // Example: unsolvedTP 4, unsolvedTN 40 and FP 0 give 4 / 40 = 0.1, which inverts to
            // fitness 10.0; two false positives would make it 4 / 44, giving fitness 11.0.
            double fitness = (double) numerator / (double) (denominator + FP * 2); // multiplied false positives by 2

            // A zero numerator gives MAX_VALUE; 0/0 is NaN, which fails the > 0 test and also
            // gives MAX_VALUE.
            fitness = fitness > 0 ? 1d / fitness : Double.MAX_VALUE;


            // Keeps the lowest score across all classes; while classes remain unsolved, the niche
            // follows the class that produced it.
            if (fitness < ind.getKozaFitness()) {
                ind.setHits(TP);
                ind.setKozaFitness(fitness);
                if (!strongClassifier.everythingSolved)
                    ind.setNicheID(classID);
            }


            // GOOD INDIVIDUAL:
            if (FP == 0 && TP > 0)
            {
                // If the system accepts the solution, it recalculates its class solutions, the
                // fitness is divided by 1.2, and a fresh population is requested while classes
                // remain unsolved. If it refuses, the fitness is multiplied by 1.2 and the next
                // class is tried.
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
                    // pcm still holds the map built for classID in this pass. The return skips the
                    // remaining classes and the evaluation counter.
                    ind.setPCM(pcm);
                    return;
                } else
                    ind.setKozaFitness(ind.getKozaFitness() * 1.2);
            }
        } // end loop

        // Every 1000th evaluation that reaches this point tests the strong classifier with verbose
        // output suppressed, then restores it. In verbose mode it graphs test results 0 and 1, the
        // tree size and the number of partial solutions.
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
