/*
 * A Swing window that follows a GP run through the three GPActionListener callbacks. onStartup
 * titles the window after the problem, sets the progress bar's maximum to the generation count and
 * shows the window. onGenerationEnd and onEnd both go through show, with onEnd filling the bar to
 * its maximum and labelling the state "Finished". Each callback builds its text, Java and picture
 * on the calling thread, then posts only the widget updates to the Swing event thread with
 * invokeLater.
 */
package ac.essex.gp.interfaces.graphical;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.GPActionListener;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.problems.Problem;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * A window that shows a run's progress, the best individual's Java and the picture that the
 * problem draws of what the best individual does on its first piece of data.
 */
public class GraphicalListener extends JFrame implements GPActionListener {

    protected JProgressBar progress = new JProgressBar();
    protected JLabel status = new JLabel("Starting");
    protected JTextArea java = new JTextArea();
    protected JLabel picture = new JLabel();

    public GraphicalListener() {
        super("GP");
        java.setEditable(false);
        java.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        progress.setStringPainted(true);
        getContentPane().add(progress, BorderLayout.NORTH);
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(java), new JScrollPane(picture)), BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        // Closing the window disposes the frame instead of exiting the JVM.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(800, 600);
    }

    public void onStartup(final Problem problem, final GPParams params) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setTitle(problem.getName());
                // The bar's value is a generation number, so a full bar means the last generation.
                progress.setMaximum(params.getGenerations());
                setVisible(true);
            }
        });
    }

    public void onGenerationEnd(int generation, Individual best, Problem problem) {
        show(generation, "Generation " + generation, best, problem);
    }

    public void onEnd(Individual best, Problem problem) {
        // Sets the bar to its maximum even when the run stopped early because the fitness reached
        // 0.
        show(progress.getMaximum(), "Finished", best, problem);
    }

    /** Shows the progress, the individual's statistics and Java, and the problem's picture of it */
    protected void show(final int generation, String state, Individual best, Problem problem) {
        // The caller builds the text, the Java and the picture before invokeLater, so the Runnable
        // only copies finished values into the widgets.
        final String text = state + ": fitness " + best.getKozaFitness() + ", hits " + best.getHits() + ", mistakes " + best.getMistakes() + ", size " + best.getTreeSize();
        final String code = problem.getJava(best);
        // The picture is drawn on a fresh DataStack, with index 0 as the piece of data.
        final BufferedImage image = problem.describe(this, best, new DataStack(), 0);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progress.setValue(generation);
                status.setText(text);
                java.setText(code);
                // A null image clears the previous picture instead of leaving it shown.
                picture.setIcon(image != null ? new ImageIcon(image) : null);
            }
        });
    }

}
