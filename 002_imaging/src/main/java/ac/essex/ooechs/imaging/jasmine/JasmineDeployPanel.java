/*
 * Provides a tab where the user writes, compiles and loads Java classes for deployment. All
 * toolbar buttons share actionPerformed, which first resolves a working folder and the .java and
 * .class files named by the Classname field, then branches on the button that was pressed. Compile
 * puts the class name into the source and hands it, with the classpath switch text, to
 * JasmineDeployer, then shows the result in the read-only output area. The template buttons fill
 * the editor with a classifier or segmenter skeleton that contains a {CLASSNAME} placeholder.
 */
package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.jasmine.results.ShapeClassifier;
import ac.essex.ooechs.imaging.jasmine.util.JasmineDeployer;
import ac.essex.ooechs.imaging.jasmine.util.JasmineTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class JasmineDeployPanel extends JasmineTab implements ActionListener {

	protected JTextArea source, output;
	protected JButton compile, test, initSegmenter, initClassifier, clear;
	protected JTextField classname, classpathSwitch;
	
	protected Jasmine j;
	
	public JasmineDeployPanel(Jasmine j) {
		super(3);
		
		this.j = j;
		
		JToolBar bar = new JToolBar();
		
		setLayout(new BorderLayout());
		
		compile = new JButton("Compile");
		compile.addActionListener(this);
		
		test = new JButton("Test");
		test.addActionListener(this);
		
		initSegmenter = new JButton("Segmenter");
		initSegmenter.setToolTipText("Inserts template text for a segmenter");
		initSegmenter.addActionListener(this);
		
		initClassifier = new JButton("Classifier");
		initClassifier.setToolTipText("Inserts template text for a classifier");
		initClassifier.addActionListener(this);	

		clear = new JButton("Clear");
		clear.addActionListener(this);

		// This text is passed unchanged to the compiler call along with the source.
		classpathSwitch = new JTextField("-cp");
		
		classname = new JTextField("test");
		classname.setPreferredSize(new Dimension(50, 30));
		
		bar.add(compile);
		bar.add(test);
		bar.add(initSegmenter);
		bar.add(initClassifier);
		bar.add(clear);
		
		bar.add(new JLabel("Classname:"));
		bar.add(classname);
		
		bar.add(classpathSwitch);
		
		source = new JTextArea();
		output = new JTextArea("(Compiler Output)");
		output.setEditable(false);
		output.setPreferredSize(new Dimension(-1, 150));
		
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(source), BorderLayout.CENTER);
		add(new JScrollPane(output), BorderLayout.SOUTH);		
	}
	
	private void setClassifierTemplateText() {
		
		source.setText("import ac.essex.ooechs.imaging.jasmine.results.ShapeClassifier;\n" +
		"import ac.essex.ooechs.imaging.shapes.ExtraShapeData;\n\n" +				   
		"public class {CLASSNAME} extends ShapeClassifier {"   +
		"\n\npublic int classify(ExtraShapeData shape) {\n" +
		"  return 1;\t\n" +
		"}\t\t\n\n}");			
		
	}

	private void setSegmenterTemplateText() {
		
		source.setText("import ac.essex.ooechs.imaging.commons.segmentation.Segmenter;\n"
		+ "import ac.essex.ooechs.imaging.commons.PixelLoader;\n\n"
		+ "public class {CLASSNAME} extends Segmenter {\n"
		+ "\n    public int segment(PixelLoader image, int x, int y) {\n"
		+ "          return 0;\t\t\n" + "    }\n\n}");			
		
	}
	
	public void actionPerformed(ActionEvent e) {		
		
		// Files go in the project's image folder when a project is open, and otherwise in the
		// working directory the program started from.
		File projectLocation = new File(System.getProperty("user.dir"));
		if(j.project != null)
			projectLocation = j.project.getImageLocation();
		
		String className = classname.getText();
		File sourceFile = new File(projectLocation, className + ".java");
		File classFile = new File(projectLocation, className + ".class");
		
		if(e.getSource() == compile) {					
			output.setText("Please wait...");
			
			try {
				
				String src = source.getText();
				// The braces are escaped because replaceAll takes a regular expression; with
				// classname "test", "class {CLASSNAME}" becomes "class test".
				src = src.replaceAll("\\{CLASSNAME\\}", className);
				String result = JasmineDeployer.compile(j, sourceFile, src, classpathSwitch.getText());
				
				// A null result from the compiler call means success; any other string is its
				// message and replaces the output text.
				if( result != null)
					output.setText(result);
				else {
					output.setText("Compilation succeeded.");
					j.setStatusText("Compilation succeeded.");
				}
				
			} catch(Exception err) {
				// Exceptions are reported in the output area instead of reaching the Swing event
				// thread.
				err.printStackTrace();
				output.setText(err.toString());
			}
			
		}
		
		if(e.getSource() == test) {
			// Loads from the .class file for the current class name, so Compile must have produced
			// that file first; the result is only printed to standard output.
			ShapeClassifier classifier = JasmineDeployer.getShapeClassifier(classFile);			
			System.out.println(classifier);
		}
		
		if(e.getSource() == clear) {
			source.setText("");			
		}
		
		if(e.getSource() == initClassifier) {
			setClassifierTemplateText();
		}
		
		if(e.getSource() == initSegmenter) {
			setSegmenterTemplateText();
		}
		
	}
	
}
