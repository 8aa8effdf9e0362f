package ac.essex.ooechs.imaging.gp.problems.classification.icvs08.util;

import javax.swing.JFrame;
import javax.swing.JPanel;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A small window that plots the training (blue) and unseen (red) accuracy of the combined
 * classifier against the number of evaluations, with its latest size and partial solution count.
 */
public class Graph extends JFrame {

    /** One point per result: evaluations, training accuracy, unseen accuracy, tree size, solution count */
    protected Vector<double[]> results = new Vector<double[]>();

    public Graph() {
        super("Partial solutions");
        setContentPane(new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                plot(g, getWidth(), getHeight());
            }
        });
        setSize(400, 300);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The window shows as soon as it is built.
        setVisible(true);
    }

    /** Clears the plot for a new run */
    public synchronized void onStartNewExperiment() {
        results.clear();
        repaint();
    }

    public synchronized void onNewResult(int evaluations, double training, double unseen, int treeSize, int solutionCount) {
        results.add(new double[]{evaluations, training, unseen, treeSize, solutionCount});
        repaint();
    }

    protected synchronized void plot(Graphics g, int width, int height) {
        if (results.isEmpty()) return;
        double[] last = results.lastElement();
        g.setColor(Color.BLACK);
        g.drawString("Evaluations: " + (int) last[0] + ", size: " + (int) last[3] + ", partial solutions: " + (int) last[4], 5, 15);
        // The top 25 pixels hold the text. Accuracy 0..1 maps to y = height..25; at height 300,
        // 0.5 lands at 300 - 137 = 163.
        int h = height - 25;
        // s picks column 1 (training, blue), then column 2 (unseen, red).
        for (int s = 1; s <= 2; s++) {
            g.setColor(s == 1 ? Color.BLUE : Color.RED);
            // A line needs two points, so a single result draws only the text.
            for (int i = 1; i < results.size(); i++) {
                double[] a = results.elementAt(i - 1), b = results.elementAt(i);
                // x is scaled so that the latest evaluation count reaches the right edge.
                g.drawLine((int) (a[0] * width / last[0]), height - (int) (a[s] * h), (int) (b[0] * width / last[0]), height - (int) (b[s] * h));
            }
        }
    }

}
