/*
 * Plots the radius array as connected line segments, rescaling on every repaint so that the
 * largest radius reaches the top.
 */
package ac.essex.ooechs.imaging.shapes;

import javax.swing.JComponent;
import javax.swing.JFrame;
import java.awt.Color;
import java.awt.Graphics;

/**
 * A small window that plots a shape's radius against direction. It shows
 * itself when made.
 */
public class RadiusChart extends JFrame {

    public RadiusChart(final double[] radiuses) {
        super("Radius Profile");
        getContentPane().add(new JComponent() {
            protected void paintComponent(Graphics g) {
                // Starting at 1 keeps the scale from dividing by zero when all radii are 0.
                double max = 1;
                for (int i = 0; i < radiuses.length; i++) max = Math.max(max, radiuses[i]);
                int w = getWidth(), h = getHeight();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, w, h);
                g.setColor(Color.BLUE);
                for (int i = 1; i < radiuses.length; i++) {
                    // Point i sits at i*w/(n-1), so with 36 radii and w of 350, points fall 10
                    // pixels apart; y is flipped so that larger radii are drawn higher.
                    g.drawLine((i - 1) * w / (radiuses.length - 1), h - 1 - (int) (radiuses[i - 1] * (h - 1) / max),
                            i * w / (radiuses.length - 1), h - 1 - (int) (radiuses[i] * (h - 1) / max));
                }
            }
        });
        setSize(300, 200);
        setVisible(true);
    }

}
