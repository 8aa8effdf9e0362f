package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;
import ac.essex.ooechs.imaging.jasmine.util.JasmineTab;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;

/**
 * A tab that shows the current image and lets the user edit it with the mouse. The image panel
 * paints the image, then calls render(g) to draw the editor's overlay over it.
 */
public abstract class JasmineAbstractEditorPanel extends JasmineTab {

	protected Jasmine j;

	protected EditorImagePanel imagePanel = new EditorImagePanel();

	protected JasmineAbstractEditorPanel(Jasmine j) {
		super(1);
		this.j = j;
		setLayout(new BorderLayout());
		add(new JScrollPane(imagePanel), BorderLayout.CENTER);
		// Only presses are passed to the editor.
		imagePanel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				onMousePressed(e);
			}
		});
	}

	public abstract void onMousePressed(MouseEvent e);

	/** Draws the overlay over the image, in the image panel's coordinates */
	public abstract void render(Graphics g);

	protected void setImageNull() {
		// The cast chooses the BufferedImage form of setImage for a null argument.
		imagePanel.setImage((BufferedImage) null);
	}

	class EditorImagePanel extends ImagePanel {
		protected void paintComponent(Graphics g) {
			// The image is painted first and the overlay on top; the other order would hide the
			// overlay.
			super.paintComponent(g);
			render(g);
		}
	}

}
