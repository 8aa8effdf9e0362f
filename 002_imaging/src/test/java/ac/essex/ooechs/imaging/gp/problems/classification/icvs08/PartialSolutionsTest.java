package ac.essex.ooechs.imaging.gp.problems.classification.icvs08;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.nodes.Add;
import ac.essex.gp.nodes.generic.CSVFeature;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.commons.util.FileIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import static org.junit.Assert.*;

public class PartialSolutionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Rows of classes 1, 2, 3 in turn (or sorted by class): column 0 tells the class apart, column 1 is noise */
    File data(String name, int perClass, int seed, boolean sorted) throws Exception {
        // Column 0 is 5 × (class - 1) plus noise in [0, 1): class 1 lies in [0, 1), class 2 in [5,
        // 6), class 3 in [10, 11). Rows mix comma and space separators.
        Random r = new Random(seed);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < perClass * 3; i++) {
            // Unsorted gives classes 1, 2, 3, 1, ...; sorted gives perClass rows of class 1, then
            // of 2, then of 3.
            int c = sorted ? i / perClass : i % 3;
            b.append(5 * c + r.nextDouble()).append(", ").append(10 * r.nextDouble()).append("  ").append(c + 1).append('\n');
        }
        File f = tmp.newFile(name);
        FileIO.saveToFile(b.toString(), f);
        return f;
    }

    static void small(GPParams params) {
        params.setPopulationSize(100);
        params.setGenerations(20);
    }

    @Test
    public void partialSolutionsClassify() throws Exception {
        CSVFeature.NORMALISING = false;
        // A fixed seed makes the run and its results repeatable.
        Evolve.seed = 1;
        // the unseen file ends with a row of a class that training lacks
        File unseen = data("u.csv", 10, 2, false);
        // Class 4 at 2.5 sits between classes 1 and 2; training has no class 4.
        Files.write(unseen.toPath(), "2.5 1 4\n".getBytes(), StandardOpenOption.APPEND);
        PartialSolutionsProblem p = new PartialSolutionsProblem(data("t.csv", 10, 1, false), unseen, 1) {
            public void customiseParameters(GPParams params) { small(params); }
        };
        Evolve e = new Evolve(p, new ConsoleListener(0));
        e.run();
        assertSame(p.strongClassifier, e.getBestIndividual());
        assertTrue(p.strongClassifier.everythingSolved);
        assertEquals(0, p.strongClassifier.getKozaFitness(), 0);
        // Training accuracy 1; unseen accuracy 30 / 31, since only the class 4 row cannot be
        // right.
        assertArrayEquals(new double[]{1, 30 / 31.0}, p.test(e.getBestIndividual(), new DataStack()), 0);
    }

    @Test
    public void drsSolutionsKeepTheirMaps() throws Exception {
        Evolve.seed = 1;
        PartialSolutionsProblemDRS p = new PartialSolutionsProblemDRS(data("t.csv", 10, 1, false), data("u.csv", 10, 2, false)) {
            public void customiseParameters(GPParams params) { small(params); }
        };
        new Evolve(p, new ConsoleListener(0)).run();
        assertTrue(p.strongClassifier.everythingSolved);
        // each solution is read through the map it was accepted with, so the training data is all right
        assertEquals(1, p.test(p.strongClassifier, new DataStack())[0], 0);
    }

    /** Evaluates one program on the rows and gives how many partial solutions it adds */
    int solutionsAdded(String rows, Node program) throws Exception {
        File f = tmp.newFile();
        FileIO.saveToFile(rows, f);
        PartialSolutionsProblemDRS p = new PartialSolutionsProblemDRS(f, f);
        p.initialise(null, new GPParams());
        // One tree of two features' width, evaluated once; the count of partial solutions shows
        // what it added.
        p.evaluate(new Individual(new Node[]{program}, 2), new DataStack(), new Evolve(p, new ConsoleListener(0)));
        return p.strongClassifier.partialSolutions.size();
    }

    /** The DRS maps raw outputs class by class */
    @Test
    public void drsMapsEachClassOnItsOwn() throws Exception {
        // fractional outputs stay apart, so class 1 is solved
        assertEquals(1, solutionsAdded("0.1 1\n0.2 1\n0.5 2\n0.6 2\n0.8 3\n0.9 3\n", new CSVFeature(0)));
        // class 1 lies between the others, so its map answers the same everywhere; class 2 is still solved
        assertEquals(1, solutionsAdded("5 1\n6 1\n0 2\n1 2\n10 3\n11 3\n", new CSVFeature(0)));
    }

    @Test
    public void trainingIsPrunedEvenly() throws Exception {
        // 300 rows sorted by class: the 150 kept are every other one, so each class keeps 50
        PartialSolutionsProblem p = new PartialSolutionsProblem(data("t.csv", 100, 1, true), data("u.csv", 1, 2, false), 1);
        p.initialise(null, new GPParams());
        assertEquals(150, p.getTrainingCount());
        int[] counts = new int[4];
        // Counts are indexed by class ID, so index 0 stays 0.
        for (int j = 0; j < 150; j++) counts[p.getTrainingClassID(j)]++;
        assertArrayEquals(new int[]{0, 50, 50, 50}, counts);
        // One solved flag per pruned training row.
        assertEquals(150, p.strongClassifier.solved.length);
    }

    /**
     * Size 1 is a lone feature; size 3 is an Add of two features.
     */
    static Individual tree(int size) {
        Node n = new CSVFeature(0);
        if (size == 3) {
            n = new Add();
            n.child[0] = new CSVFeature(0);
            n.child[1] = new CSVFeature(1);
        }
        return new Individual(new Node[]{n}, 3);
    }

    static PartialSolution solution(int size, int classID, boolean... answers) {
        ResultCache cache = new ResultCache(answers.length);
        // One answer per training row, in row order.
        for (int i = 0; i < answers.length; i++) cache.record(answers[i]);
        return new PartialSolution(tree(size), classID, cache, new ClassDependency());
    }

    @Test
    public void addRules() {
        // The 4 matches the four answers each solution records.
        ClassificationSystem cs = new ClassificationSystem(false, new Vector<Integer>(Arrays.asList(1, 2)), 4);
        PartialSolution a = solution(3, 1, true, false, false, false);
        assertTrue(cs.add(a));
        // same class and answers: a smaller tree replaces, a larger one is refused
        PartialSolution smaller = solution(1, 1, true, false, false, false);
        assertTrue(cs.add(smaller));
        assertFalse(cs.add(solution(3, 1, true, false, false, false)));
        assertEquals(Arrays.asList(smaller), cs.partialSolutions);
        // new answers: added, and the solution it subsumes is removed
        PartialSolution b = solution(3, 1, true, true, false, false);
        assertTrue(cs.add(b));
        PartialSolution c = solution(3, 2, false, false, true, false);
        assertTrue(cs.add(c));
        assertEquals(Arrays.asList(b, c), cs.partialSolutions);
        // nothing new and nothing subsumed: refused
        assertFalse(cs.add(solution(1, 2, false, true, false, false)));
        // nothing new, but it subsumes c: it takes c's place
        PartialSolution d = solution(3, 2, false, true, true, false);
        assertTrue(cs.add(d));
        assertEquals(Arrays.asList(b, d), cs.partialSolutions);
        // b and d are both size 3: 3 + 3.
        assertEquals(6, cs.getTreeSize());
    }

    @Test
    public void classDependency() {
        ClassDependency more = new ClassDependency(), less = new ClassDependency();
        more.registerDependency(1);
        more.registerDependency(2);
        more.registerDependency(1);
        more.registerDependency(1);
        less.registerDependency(1);
        less.registerDependency(1);
        // Repeats count once: dependencies show as the distinct classes in order.
        assertEquals("1,2", more.toString());
        assertEquals("No dependencies", new ClassDependency().toString());
        // The checks are one-way: more holds every class less holds, not the reverse, and nothing
        // is more dependent than itself.
        assertTrue(more.isEquivalentTo(less));
        assertFalse(less.isEquivalentTo(more));
        assertTrue(more.isMoreDependentThan(less));
        assertFalse(less.isMoreDependentThan(more));
        assertFalse(more.isMoreDependentThan(more));
    }

}
