/*
 * Paints a flat colour rectangle on a white image, takes the features of a window lying inside it,
 * and checks that each of six channels (red, green, blue, hue, saturation, lightness) gives its
 * mean and a zero second value. Features come in pairs per channel, the mean first.
 */
package ac.essex.ooechs.imaging.commons.window.util;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.window.data.Window;
import ac.essex.ooechs.imaging.commons.window.data.WindowClass;
import org.junit.Test;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import static org.junit.Assert.*;

public class WindowFeaturesTest {

    @Test
    public void flatColourInsideTheWindow() {
        BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 8, 6);
        g.setColor(new Color(250, 200, 150));
        g.fillRect(2, 1, 5, 4);
        // The window's numbers match the painted rectangle, 5 by 4 at (2, 1), so no white is
        // sampled.
        double[] f = WindowFeatures.getFeatures(new PixelLoader(img),
                new Window(5, 4, 2, 1, new WindowClass("Foreground", 1, Color.GREEN)));
        // hue (200-150)/100/6 of the circle = 21/255; HSL saturation 100/(510-400) = 231/255; lightness (250+150)/2
        double[] means = {250, 200, 150, 21, 231, 200};
        // Two features for each of the six channels.
        assertEquals(12, f.length);
        for (int i = 0; i < 6; i++) {
            assertEquals(means[i], f[i * 2], 1e-9);
            // A flat colour has no spread, so the second value of each pair is zero.
            assertEquals(0, f[i * 2 + 1], 1e-6);
        }
    }

}
