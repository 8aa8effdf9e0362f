package ac.essex.ooechs.imaging.jasmine;

import ac.essex.gp.training.PixelSelection;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.shapes.SegmentedShape;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * One image of a project: its file in the project's image folder, its labelled pixels (for
 * segmentation training) and its shapes (for shape classification).
 */
public class JasmineImage implements Serializable {

	/**
	 * The project is serialized along with the image.
	 */
	protected JasmineProject project;

	protected String filename;

	protected int width, height;

	/** The labelled pixels; each pixel's value is a pixel class ID */
	protected PixelSelection selection = new PixelSelection();

	public Vector<SegmentedShape> shapes = new Vector<SegmentedShape>();

	public JasmineImage(JasmineProject project, String filename) {
		this.project = project;
		this.filename = filename;
	}

	public File getFile() {
		// Resolved against the project's image folder each time, so moving the folder needs only
		// imageLocation changed.
		return new File(project.getImageLocation(), filename);
	}

	/**
	 * Reads the image from its file; an unreadable file gives a RuntimeException.
	 */
	public BufferedImage getBufferedImage() {
		try {
			// The file is read again on every call.
			return new PixelLoader(getFile()).getBufferedImage();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public PixelSelection getSelection() {
		return selection;
	}

	/** Adds a shape that the image does not hold yet */
	public void addShape(SegmentedShape shape) {
		// contains relies on SegmentedShape's equals.
		if (!shapes.contains(shape)) shapes.add(shape);
	}

	public void clearShapes() {
		shapes.clear();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** Shown in Jasmine's image browser */
	public String toString() {
		// The shape count shown changes only when the browser repaints.
		return filename + " (" + shapes.size() + " shapes)";
	}

}
