/*
 * Tests that ResultTester finds classifier classes from source file names in a folder and scores
 * them on TinyProject's labelled shapes. It also tests that VotingClassifier returns the class
 * most of its classifiers give. Fixed1 and Fixed2 are the classifiers both tests use.
 */
package ac.essex.ooechs.imaging.jasmine.results;

import ac.essex.ooechs.imaging.jasmine.JasmineProject;
import ac.essex.ooechs.imaging.jasmine.JasmineUtils;
import ac.essex.ooechs.imaging.jasmine.TinyProject;
import ac.essex.ooechs.imaging.shapes.ExtraShapeData;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class ResultTesterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Answers with a fixed class */
    public static class Fixed1 extends ShapeClassifier {
        public int classify(ExtraShapeData shape) {
            return 1;
        }
    }

    /**
     * Answers class 2 for every shape.
     */
    public static class Fixed2 extends ShapeClassifier {
        public int classify(ExtraShapeData shape) {
            return 2;
        }
    }

    @Test
    public void findsAndTestsClassifierClass() throws Exception {
        final JasmineProject tiny = TinyProject.make(folder.getRoot());
        File sources = folder.newFolder("src");
        // Only this file matches the class-name prefix, so Other.java adds no class name.
        new File(sources, "ResultTesterTest$Fixed1.java").createNewFile();
        new File(sources, "Other.java").createNewFile();
        // init() reads the project from its hard-coded folder, so the test gives it the project
        ResultTester tester = new ResultTester("ResultTesterTest$", "tiny", sources.getPath(), ResultTester.DEFAULT_PACKAGE) {
            public void init() {
                project = tiny;
                parseDirectory(new File(DIRECTORY), classNames);
            }
        };
        assertEquals(1, tester.classNames.size());
        // Fixed1 answers 1 for both labelled shapes: right for the tall one (class 1), wrong for
        // the wide one (class 2), hence 50%, and the two results differ.
        ShapeClassifier c = tester.testClassifier(tester.classNames.elementAt(0), false);
        assertEquals(50.0, c.percentage, 0);
        assertEquals(2, c.results.length);
        assertTrue(c.results[0] != c.results[1]);
    }

    @Test
    public void votesForMostCommonClassOfLetters() throws Exception {
        // The tall and wide blocks are told apart by their class rather than by their order in the
        // vector.
        Vector<ExtraShapeData> shapes = JasmineUtils.getTrainingData(TinyProject.make(folder.getRoot()));
        ExtraShapeData tall = shapes.elementAt(0).getClassID() == 1 ? shapes.elementAt(0) : shapes.elementAt(1);
        ExtraShapeData wide = shapes.elementAt(0) == tall ? shapes.elementAt(1) : shapes.elementAt(0);
        VotingClassifier v = new VotingClassifier();
        // With no classifiers added, the answer is -1.
        assertEquals(-1, v.classify(tall));
        v.add(new Fixed2());
        v.add(new Fixed1());
        v.add(new Fixed1());
        // Two votes for 1 outweigh one vote for 2.
        assertEquals(1, v.classify(tall));
        // The same voters give -1 for the wide block, which is wider than it is tall.
        assertEquals(-1, v.classify(wide));
    }

}
