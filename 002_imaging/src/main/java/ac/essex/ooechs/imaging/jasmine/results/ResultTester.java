/*
 * A Swing window for testing compiled shape classifiers against a Jasmine project. The constructor
 * stores the settings and calls init, which loads the project file, scans the directory
 * recursively for matching source file names, and adds one button per name plus three toolbar
 * buttons. Each button loads a class by reflection from PACKAGE plus a listed name and calls test
 * on the shared project, so init must have loaded the project first. classNames is shared by all
 * the buttons, and the voting search also shrinks it.
 */
package ac.essex.ooechs.imaging.jasmine.results;

import ac.essex.ooechs.imaging.jasmine.JasmineClass;
import ac.essex.ooechs.imaging.jasmine.JasmineProject;
import ac.essex.ooechs.imaging.jasmine.JasmineUtils;
import ac.essex.ooechs.imaging.shapes.ExtraShapeData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ResultTester extends JFrame {

	public static final String DEFAULT_CLASSIFIER_PREFIX = "ANPR";

	public static final String DEFAULT_DIRECTORY = "/home/jdoe/ecj-imaging/src/ac/essex/ooechs/imaging/jasmine/results";

	public static final String DEFAULT_PROJECT_FILE = "ANPR-Unseen.jasmine";

	public static final String DEFAULT_PACKAGE = "ac.essex.ooechs.imaging.jasmine.results.";

	public static void main(String[] args) throws Exception {
		// Builds and shows the window with the default settings; the arguments are not read.
		new ResultTester();
	}

	/**
	 * Simple class names, without package or extension, filled by parseDirectory during init.
	 */
	protected Vector<String> classNames = new Vector<String>(10);

	JasmineProject project;

	String CLASSIFIER_PREFIX;

	String PROJECT_FILE;

	String PACKAGE;

	String DIRECTORY;

	public ResultTester() throws Exception {
		this(DEFAULT_CLASSIFIER_PREFIX, DEFAULT_PROJECT_FILE, DEFAULT_DIRECTORY, DEFAULT_PACKAGE);
	}

	/**
	 * The settings are stored before init runs because init and every later test read them.
	 */
	public ResultTester(String prefix, String projectFile, String directory, String packageName) throws Exception {
		CLASSIFIER_PREFIX = prefix;
		PROJECT_FILE = projectFile;
		PACKAGE = packageName;
		DIRECTORY = directory;

		init();
	}

	/**
	 * Random search for a voting ensemble: ten thousand rounds each build a VotingClassifier from
	 * random members, test it, and keep the one with the highest TP count. Each member is also
	 * tested alone, and a member whose percentage is under 0.6 has its name removed from
	 * classNames so later rounds no longer draw it.
	 */
	public void findBestVotingClassifier() throws Exception {		
		VotingClassifier best = null;
		int bestTP = 0;
		for(int i = 0; i < 10000; i++) {
			VotingClassifier classifier = new VotingClassifier();
			// Math.random is below 1, so this gives 3 to 7 members; for example 0.5 times 5 is
			// 2.5, truncated to 2, plus 3 gives five. The same class may be drawn more than once.
			int numClasses = (int) (Math.random() * 5) + 3;
			for(int j = 0; j < numClasses; j++) {
				String classname = getRandomClass();
				// Reflection needs a public no-argument constructor; any failure here propagates
				// out of the method.
				ShapeClassifier c = (ShapeClassifier) Class.forName(PACKAGE + classname).newInstance();
				classifier.add(c);
				c.test(project);
				if(c.percentage < 0.6)
					classNames.remove(classname);
			}

			classifier.test(project);
			// The strict comparison keeps the earliest ensemble among equal TP counts.
			if(classifier.TP > bestTP) {
				best = classifier;
				bestTP = classifier.TP;

				System.out.println("BEST TP: " + bestTP + "(" + new DecimalFormat("0.0").format(classifier.percentage) + ")");
			}
		}
		
		System.out.println("BEST: " + bestTP);
		System.out.println(best.classifiers);
	}

	public String getRandomClass() {
		// Truncating a value below 1 times the size gives a uniform index from 0 to size minus 1.
		return classNames.elementAt((int) (Math.random() * classNames.size()));
	}
	
	/**
	 * Each failed check shows a dialog and returns before the window is built or shown; an empty
	 * name list only warns and carries on.
	 */
	public void init() throws Exception {
		File projectFile = new File("/home/jdoe/Desktop/JasmineProjects/" + PROJECT_FILE);
		if(!projectFile.exists()) {
			JOptionPane.showMessageDialog(this, "Cannot find project file: " + projectFile);
			return;
		}
		// project is set only when this load succeeds, which reads the same path that was checked
		// above.
		project = JasmineProject.load(new File("/home/jdoe/Desktop/JasmineProjects/" + PROJECT_FILE));

		Container c = getContentPane();

		File classDirectory = new File(DIRECTORY);

		if(!classDirectory.exists()) {
			JOptionPane.showMessageDialog(this, "Directory does not exist: " + classDirectory);
			return;
		}
		parseDirectory(classDirectory, classNames);

		if(classNames.size() == 0) {
			JOptionPane.showMessageDialog(this, "No classes found.");
		}
		
		JPanel top = new JPanel();
		top.add(new JLabel(PROJECT_FILE));
		top.add(new RunAllButton());
		top.add(new TestButton());
		top.add(new VoteButton());
		
		// Rows are a third of the name count, and Swing's GridLayout then works out the columns,
		// so 10 names give 3 rows of 4; with fewer than 3 names the row count is 0 and the 3
		// columns decide.
		JPanel p = new JPanel(new GridLayout(classNames.size() / 3, 3));
		for(int i = 0; i < classNames.size(); i++) {
			String className = classNames.elementAt(i);
			p.add(new RunButton(className));
		}

		c.add(top, BorderLayout.NORTH);
		c.add(p, BorderLayout.CENTER);

		// Height grows 15 pixels per class, so 10 classes give 220.
		setSize(650, 70 + (classNames.size() * 15));
		setLocation(100, 100);
		setTitle("Solution Tester 0.94");
		setVisible(true);
	}

	/**
	 * Depth-first walk that appends to the given vector, so names keep the order listFiles returns
	 * within each directory.
	 */
	protected void parseDirectory(File directory, Vector<String> classNames) {
		// List the directory contents
		File[] files = directory.listFiles();

		for(int i = 0; i < files.length; i++) {
			File file = files[i];

			if(file.isDirectory()) {
				// Make recursive call
				parseDirectory(file, classNames);
			} else {
				// Only classifier sources and voting classifiers are listed
				String filename = file.getName();
				if(filename.endsWith(".java") && (filename.startsWith(CLASSIFIER_PREFIX) || filename.startsWith("Voting"))) {
					// Store the class name without the extension
					classNames.add(filename.substring(0, filename.indexOf(".java")));
				}
			}
		}
	}

	class RunButton extends JButton {

		public RunButton(String className) {
			super(className);

			addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Tests this one class and shows its TP and FP summary in a dialog.
					testClassifier(className, true);
				}
			});
		}
	}

	class VoteButton extends JButton {

		public VoteButton() {
			super("Search");

			addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					try {
						// An exception from the search is shown in a message.
						findBestVotingClassifier();
					} catch(Exception err) {
						JOptionPane.showMessageDialog(ResultTester.this, err.toString());
					}
				}
			});
		}

	}
	
	class TestButton extends JButton {

		public TestButton() {
			super("Find Best");

			addActionListener(new ActionListener() {

				// Tests every listed class without dialogs and keeps the highest percentage; the
				// strict comparison keeps the first of equal scores, and the empty catch passes
				// over any class whose test fails.
				public void actionPerformed(ActionEvent e) {
					double bestPercentage = 0.0;
					ShapeClassifier best = null;
					for(int i = 0; i < classNames.size(); i++) {
						String className = classNames.elementAt(i);
						try {
							ShapeClassifier c = testClassifier(className, false);
							if(c.percentage > bestPercentage) {
								best = c;
								bestPercentage = c.percentage;
							}
						} catch(Exception err) {}
					}

					// If no classifier scored above zero, best is null and so is the class name shown.
					JOptionPane.showMessageDialog(ResultTester.this, "Best percentage: " + bestPercentage + " classname: " + (best == null ? null : best.getClass().getCanonicalName()));
				}
			});
		}
	}

	class RunAllButton extends JButton {

		public RunAllButton() {
			super("Analyse Data");

			addActionListener(new ActionListener() {

				// For every classifier scoring over 70 percent, counts per shape how many of them
				// got that shape wrong, then prints each shape's count and the totals for each
				// shape class name.
				public void actionPerformed(ActionEvent e) {
					int classifierCount = 0;
					
					Vector<ExtraShapeData> shapes = JasmineUtils.getTrainingData(project);
					int[] totalMistakes = new int[shapes.size()];

					for(int i = 0; i < classNames.size(); i++) {
						String className = classNames.elementAt(i);

						ShapeClassifier c = ResultTester.this.testClassifier(className, false);
						// percentage is on a 0 to 100 scale here; a null result means the class
						// could not be loaded or tested.
						if(c != null && c.percentage > 70) {
							classifierCount++;
							boolean[] results = c.results;

							// Count the shapes this classifier got wrong
							for(int j = 0; j < results.length; j++) {
								boolean result = results[j];
								if(!result) {
									totalMistakes[j]++;
								}
							}
						}
					}

					System.out.println("Total classifiers tested: " + classifierCount);
					Hashtable<String, Integer> counter = new Hashtable<String, Integer>();
					
					// Sum the mistakes of all shapes per shape class
					for(int i = 0; i < totalMistakes.length; i++) {
						int totalMistake = totalMistakes[i];
						ExtraShapeData shape = shapes.elementAt(i);
						
						JasmineClass c = project.getShapeClass(shape.getShape().classID);
						System.out.println(i + ": " + c.name + ": " + totalMistake);
						
						// The first shape of a class starts its total and later shapes add to it;
						// a class with no shapes never gets an entry and prints as null below.
						if(counter.get(c.name) == null)
							counter.put(c.name, totalMistake);
						else
							counter.put(c.name, counter.get(c.name) + totalMistake);
					}
					
					System.out.println("PER CLASS RESULTS:");
					Vector<JasmineClass> classes = project.getShapeClasses();
					for(int i = 0; i < classes.size(); i++) {
						JasmineClass jasmineClass = classes.elementAt(i);
						
						System.out.println(jasmineClass.name + ": " + counter.get(jasmineClass.name));
					}
				}
			});
		}
	}

	/**
	 * Creates a fresh instance on each call, so TP, FP and results belong to this run only; any
	 * exception is printed and null is returned.
	 */
	public ShapeClassifier testClassifier(String className, boolean displayMessage) {
		try {
			ShapeClassifier classifier = (ShapeClassifier) Class.forName(PACKAGE + className).newInstance();
			String message = classifier.test(project);

			if(displayMessage)
				JOptionPane.showMessageDialog(this, className + ":\n" + message);

			return classifier;
		} catch(Exception err) {
			err.printStackTrace();
		}
		
		return null;
	}

}
