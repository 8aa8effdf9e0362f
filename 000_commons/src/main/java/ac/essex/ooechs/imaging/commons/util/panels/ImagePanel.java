package ac.essex.ooechs.imaging.commons.util.panels;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import javax.swing.JComponent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Shows an image at an integer zoom, centred when the panel is larger than it.
 * Subclasses draw over it in image coordinates with drawRect and drawImage.
 */
public class ImagePanel extends JComponent {

    public BufferedImage image;

    /** Screen pixels per image pixel */
    public int zoom = 1;

    public void setImage(PixelLoader image) {
        setImage(image.getBufferedImage());
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize() {
        // Size at the current zoom; 0 x 0 while no image is set.
        return image == null ? new Dimension(0, 0) : new Dimension(image.getWidth() * zoom, image.getHeight() * zoom);
    }

    /** Where the image's left edge is drawn */
    public int getOffsetX() {
        // Half the spare width, never negative, so the image is centred, or pinned left when the
        // panel is smaller.
        return image == null ? 0 : Math.max(0, (getWidth() - image.getWidth() * zoom) / 2);
    }

    /** Where the image's top edge is drawn */
    public int getOffsetY() {
        return image == null ? 0 : Math.max(0, (getHeight() - image.getHeight() * zoom) / 2);
    }

    /** The image x coordinate under the mouse */
    public int getX(MouseEvent e) {
        // For example, zoom 3 with offset 10 and the mouse at x 17 gives (17 - 10) / 3 = 2.
        return (e.getX() - getOffsetX()) / zoom;
    }

    /** The image y coordinate under the mouse */
    public int getY(MouseEvent e) {
        return (e.getY() - getOffsetY()) / zoom;
    }

    public void zoomIn() {
        zoom++;
        revalidate();
    }

    public void zoomOut() {
        // zoom never drops below 1.
        if (zoom > 1) zoom--;
        revalidate();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) drawImage(g, image);
    }

    /**
     * Draws an image of the same size as the shown one over it.
     */
    public void drawImage(Graphics g, BufferedImage overlay) {
        // overlay is scaled by its own size, so it lines up only if it is as large as image.
        g.drawImage(overlay, getOffsetX(), getOffsetY(), overlay.getWidth() * zoom, overlay.getHeight() * zoom, null);
    }

    /**
     * Draws the outline of a rectangle given in image coordinates.
     */
    public void drawRect(Graphics g, int x, int y, int width, int height) {
        g.drawRect(getOffsetX() + x * zoom, getOffsetY() + y * zoom, width * zoom, height * zoom);
    }

}
