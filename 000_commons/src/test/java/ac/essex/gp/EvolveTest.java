/*
 * Runs the GP engine end to end on a small fitting problem and checks what comes out: typed trees
 * within depth 4, the worst fitness for programs that throw or give NaN, an early stop at fitness
 * zero, repeatable results for one seed, a PCM per tree that survives saving and loading, and a
 * gain from ERC optimisation. Fit registers its nodes and sets the parameters in initialise,
 * scores each individual by summed absolute error over x = 0..4, and records each generation it is
 * shown. Recorder keeps the best fitness the listener receives per generation. Each test sets
 * Fit's fields, then run sets the static seed, builds an Evolve and runs it.
 */
package ac.essex.gp;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.GPActionListener;
import ac.essex.gp.multiclass.BetterDRS;
import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.nodes.ercs.ERC;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.problems.Problem;
import ac.essex.gp.tree.Node;
import ac.essex.gp.tree.Terminal;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Random;
import java.util.Vector;

import static org.junit.Assert.*;

public class EvolveTest {

    /**
     * Gives the save-and-load test a fresh directory that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A node of the given return and child types; child 0 plus child 1 when it has two */
    static class TestNode extends Node {
        /**
         * Every child slot of a node takes the same type, so getChildType ignores its index.
         */
        int returnType, childType;

        TestNode(int children, int returnType, int childType) {
            super(children);
            this.returnType = returnType;
            this.childType = childType;
        }

        /**
         * Leaves read the current x from the data stack, so trees of these nodes add up copies of
         * x and other terms.
         */
        public double execute(DataStack data) {
            return child.length == 0 ? data.getX() : child[0].execute(data) + child[1].execute(data);
        }

        public String toJava() {
            return child.length == 0 ? "x" : child[0].getName() + " + " + child[1].getName();
        }

        public int getReturnType() {
            return returnType;
        }

        public int getChildType(int index) {
            return childType;
        }
    }

    /** Throws, or returns NaN, when executed */
    static class Faulty extends Terminal {
        /**
         * True throws the exception a feature past the image would raise; false yields NaN. The
         * faulty-evaluation test expects both to score Double.MAX_VALUE.
         */
        boolean throwing;

        Faulty(boolean throwing) {
            this.throwing = throwing;
        }

        public double execute(DataStack data) {
            if (throwing) throw new ArrayIndexOutOfBoundsException();
            return Double.NaN;
        }

        public String toJava() {
            return "0";
        }
    }

    static class Digit extends ERC {
        /**
         * Whole numbers 0 to 9, so the constant 3 that x + 3 needs can be drawn exactly.
         */
        protected double draw(Random random) {
            return random.nextInt(10);
        }
    }

    static class Real extends ERC {
        /**
         * A real in [0, 10), so exact targets are unlikely and ERC optimisation has room to
         * improve the constant.
         */
        protected double draw(Random random) {
            return random.nextDouble() * 10;
        }
    }

    /**
     * A type-2 leaf giving x; its child type is never used since it has no children.
     */
    static Node x() {
        return new TestNode(0, 2, 2);
    }

    /**
     * A type-2 node whose two slots take ANY_TYPE, which is where the typing test looks for type-3
     * nodes.
     */
    static Node add() {
        return new TestNode(2, 2, Node.ANY_TYPE);
    }

    /** Fits tree t to x + 3 + t on x = 0..4 (or x * x + 0.5, which it cannot reach) */
    static class Fit extends Problem {
        Node[] nodes;
        /**
         * Type 2 is the numeric type used by x() and add(); tests change these defaults before
         * run.
         */
        int returnType = 2, trees = 1, generations = 5, population = 30;
        /**
         * square switches the target to x * x + 0.5, which these nodes cannot produce; optimise
         * turns on ERC optimisation; pcms fits and stores a PCM for each tree.
         */
        boolean square, optimise, pcms;
        /**
         * -1 marks it unset: an error summed from absolute values is never negative, and
         * setKozaFitness turns NaN into Double.MAX_VALUE.
         */
        double firstFitness = -1;
        /**
         * Each population handed over, in order, so its size is the number of generations run.
         */
        Vector<Vector<Individual>> populations = new Vector<Vector<Individual>>();
        Vector<Individual> last;

        Fit(Node... nodes) {
            this.nodes = nodes;
        }

        /**
         * A max depth of 4 is the same bound assertTyped checks.
         */
        public void initialise(Evolve evolve, GPParams params) {
            for (Node node : nodes) params.registerNode(node);
            params.setReturnType(returnType);
            params.setTreeCount(trees);
            params.setGenerations(generations);
            params.setPopulationSize(population);
            params.setMaxTreeDepth(4);
            params.setCrossoverProbability(0.5);
            params.setMutationProbability(0.5);
            params.setERCOptimisationEnabled(optimise);
        }

        /**
         * Tree t is scored against x + 3 + t, so a two-tree individual needs a different constant
         * in each tree. For tree 0 the targets are 3, 4, 5, 6, 7, and the tree x + 3 scores 0; a
         * lone constant c scores at best 6, at c = 5.
         */
        public void evaluate(Individual ind, DataStack data, Evolve evolve) {
            double error = 0;
            for (int t = 0; t < ind.getTreeCount(); t++) {
                PCM pcm = new BetterDRS();
                for (int x = 0; x < 5; x++) {
                    data.setX(x);
                    double out = ind.execute(data, t);
                    // Class labels x % 2 alternate 0, 1, 0, 1, 0, giving the PCM two classes.
                    pcm.addResult(out, x % 2);
                    error += Math.abs(out - (square ? x * x + 0.5 : x + 3 + t));
                }
                if (pcms) {
                    // Thresholds come from this tree's five cached results and are set before the
                    // PCM is attached to the tree.
                    pcm.calculateThresholds();
                    ind.setPCM(pcm, t);
                }
            }
            ind.setKozaFitness(error);
            // Only the first evaluation sets it, because after that firstFitness is no longer
            // negative.
            if (firstFitness < 0) firstFitness = ind.getKozaFitness();
        }

        public void processNewGeneration(Vector<Individual> population) {
            populations.add(population);
        }

        /**
         * Records the population and returns null, leaving Evolve to pick the result itself.
         */
        public Individual getBestIndividual(Vector<Individual> population) {
            last = population;
            return null;
        }
    }

    /** Keeps the best fitness of each generation */
    static class Recorder implements GPActionListener {
        /**
         * One entry per generation the listener is told about, so its size counts the generations
         * run.
         */
        Vector<Double> fitness = new Vector<Double>();
        Individual end;

        public void onStartup(Problem problem, GPParams params) {
        }

        public void onGenerationEnd(int generation, Individual best, Problem problem) {
            fitness.add(best.getKozaFitness());
        }

        public void onEnd(Individual best, Problem problem) {
            end = best;
        }
    }

    /**
     * The seed is static on Evolve and is set before each run, so a given seed gives the same run.
     */
    static Evolve run(Problem problem, Recorder recorder, int seed) {
        Evolve.seed = seed;
        Evolve e = new Evolve(problem, recorder);
        e.run();
        return e;
    }

    static boolean contains(Node node, Class<?> type) {
        if (type.isInstance(node)) return true;
        for (int i = 0; i < node.child.length; i++) {
            if (contains(node.child[i], type)) return true;
        }
        return false;
    }

    /** Checks every slot holds a node it may take, within the max depth */
    static void assertTyped(Node node, int slotType, int depth) {
        assertTrue(slotType == Node.ANY_TYPE || node.getReturnType() == slotType);
        assertTrue(depth <= 4);
        for (int i = 0; i < node.child.length; i++) {
            assertTyped(node.child[i], node.getChildType(i), depth + 1);
        }
    }

    @Test
    public void treesAreTypedAndSkipNodesThatCannotBePlaced() {
        // less returns type 3 from two type-2 children, yes is a type-3 leaf, and needsRectangle
        // wants a type-5 child that no registered node returns, so it can never be placed.
        Node less = new TestNode(2, 3, 2);
        Node yes = new TestNode(0, 3, 3);
        Node needsRectangle = new TestNode(1, 2, 5);
        Fit problem = new Fit(less, yes, add(), x(), new Digit(), needsRectangle);
        // Roots must return type 3, so each root is less or yes.
        problem.returnType = 3;
        problem.square = true;
        run(problem, new Recorder(), 1);
        // Set once a type-3 node fills an ANY_TYPE slot of add, showing such slots take more than
        // numeric nodes.
        boolean anyInAny = false;
        for (Vector<Individual> population : problem.populations) {
            for (Individual ind : population) {
                assertTyped(ind.getTree(0), 3, 1);
                // No placed node has a type-5 slot, so needsRectangle never appears.
                assertFalse(hasChildType(ind.getTree(0), 5));
                anyInAny |= hasBooleanUnderAdd(ind.getTree(0));
            }
        }
        // Five generations, each recorded once by processNewGeneration.
        assertEquals(5, problem.populations.size());
        assertTrue(anyInAny);
    }

    static boolean hasChildType(Node node, int type) {
        for (int i = 0; i < node.child.length; i++) {
            if (node.getChildType(i) == type || hasChildType(node.child[i], type)) return true;
        }
        return false;
    }

    static boolean hasBooleanUnderAdd(Node node) {
        for (int i = 0; i < node.child.length; i++) {
            if (node.getChildType(i) == Node.ANY_TYPE && node.child[i].getReturnType() == 3) return true;
            if (hasBooleanUnderAdd(node.child[i])) return true;
        }
        return false;
    }

    @Test
    public void faultyEvaluationsGetTheWorstFitnessAndTheRunGoesOn() {
        // The square target keeps every fitness above zero, so the run lasts all five generations
        // and faulty programs stay in play.
        Fit problem = new Fit(add(), x(), new Digit(), new Faulty(true), new Faulty(false));
        problem.square = true;
        Recorder recorder = new Recorder();
        Evolve e = run(problem, recorder, 2);
        assertEquals(5, recorder.fitness.size());
        int faulty = 0;
        // Only the last population is checked: an individual must score worst exactly when its
        // tree holds a Faulty node.
        for (Individual ind : problem.last) {
            boolean bad = contains(ind.getTree(0), Faulty.class);
            if (bad) faulty++;
            assertEquals(bad, ind.getKozaFitness() == Double.MAX_VALUE);
        }
        // Both kinds of individual must be present, or the check above proves nothing.
        assertTrue(faulty > 0 && faulty < problem.last.size());
        // no individual-choosing hook: the result is the fittest seen
        assertSame(recorder.end, e.getBestIndividual());
        assertEquals(recorder.fitness.lastElement(), e.getBestIndividual().getKozaFitness(), 0);
    }

    @Test
    public void runStopsAtFitnessZero() {
        // x + 3 can be built from add, x and a Digit of 3, and 50 generations leave room; fewer
        // than 50 recorded generations shows the run ended once it reached zero.
        Fit problem = new Fit(add(), x(), new Digit());
        problem.generations = 50;
        Recorder recorder = new Recorder();
        Evolve e = run(problem, recorder, 3);
        assertTrue(recorder.fitness.size() < 50);
        assertEquals(0, recorder.fitness.lastElement(), 0);
        assertEquals(0, e.getBestIndividual().getKozaFitness(), 0);
    }

    @Test
    public void sameSeedGivesSameBestProgram() {
        Individual[] best = new Individual[2];
        for (int i = 0; i < 2; i++) {
            Fit problem = new Fit(add(), x(), new Real());
            problem.square = true;
            best[i] = run(problem, new Recorder(), 4).getBestIndividual();
        }
        Individual first = best[0], second = best[1];
        assertEquals(first.toJava(), second.toJava());
        assertEquals(first.getKozaFitness(), second.getKozaFitness(), 0);
    }

    @Test
    public void secondTreeHasItsOwnPCMAndSurvivesSaveAndLoad() throws Exception {
        Fit problem = new Fit(add(), x(), new Digit());
        // Tree 1 is aimed at x + 4, and each tree gets its own PCM from evaluate.
        problem.trees = 2;
        problem.pcms = true;
        Individual best = run(problem, new Recorder(), 5).getBestIndividual();
        assertEquals(2, best.getTreeCount());
        assertNotNull(best.getPCM(1));
        assertNotSame(best.getPCM(0), best.getPCM(1));
        // getPCM with no index is expected to give tree 0's PCM.
        assertSame(best.getPCM(), best.getPCM(0));
        String java = best.toJava();
        // The printed Java must declare each tree's output and classify with that tree's own PCM.
        assertTrue(java, java.contains("pcm1.getClassFromOutput(") && java.contains("double tree1 = "));

        File file = folder.newFile("best.solution");
        best.save(file);
        // The loaded individual must give the same output and class for each x and tree, and print
        // the same Java.
        Individual loaded = Individual.load(file);
        DataStack data = new DataStack();
        for (int x = 0; x < 5; x++) {
            data.setX(x);
            for (int t = 0; t < 2; t++) {
                assertEquals(best.execute(data, t), loaded.execute(data, t), 0);
                assertEquals(best.getPCM(t).getClassFromOutput(x), loaded.getPCM(t).getClassFromOutput(x));
            }
        }
        assertEquals(java, loaded.toJava());
    }

    @Test
    public void ercOptimisationImprovesTheBest() {
        // One individual of a single Real leaf for one generation leaves no breeding, so the
        // recorded best can only beat the first evaluation through optimising its constant. A
        // constant scores at least 6 against x + 3, so firstFitness is above zero.
        Fit problem = new Fit(new Real());
        problem.population = 1;
        problem.generations = 1;
        problem.optimise = true;
        Recorder recorder = new Recorder();
        run(problem, recorder, 6);
        assertTrue(problem.firstFitness > 0);
        assertTrue(recorder.fitness.lastElement() < problem.firstFitness);
    }

}
