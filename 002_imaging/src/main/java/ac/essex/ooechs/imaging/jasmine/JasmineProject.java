package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.commons.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * A Jasmine project: a folder of images, the images' labels and shapes, and the pixel and
 * shape classes they are labelled with. Saved and loaded with Java serialization.
 */
public class JasmineProject implements Serializable {

	protected File imageLocation;

	protected Vector<JasmineImage> images = new Vector<JasmineImage>();

	protected Vector<JasmineClass> pixelClasses = new Vector<JasmineClass>();

	protected Vector<JasmineClass> shapeClasses = new Vector<JasmineClass>();

	public JasmineProject(File imageLocation) {
		this.imageLocation = imageLocation;
	}

	public static JasmineProject load(File file) throws Exception {
		// A file holding some other object throws ClassCastException.
		return (JasmineProject) FileIO.loadObject(file);
	}

	/**
	 * No serialVersionUID is declared, so changing this class's fields can stop earlier saved
	 * projects from loading.
	 */
	public void save(File file) throws IOException {
		FileIO.saveObject(this, file);
	}

	/** The folder that holds the project's images */
	public File getImageLocation() {
		return imageLocation;
	}

	public Vector<JasmineImage> getImages() {
		return images;
	}

	public Vector<JasmineClass> getPixelClasses() {
		return pixelClasses;
	}

	public Vector<JasmineClass> getShapeClasses() {
		return shapeClasses;
	}

	/** The pixel class with this ID, or null */
	public JasmineClass getPixelClass(int classID) {
		return findClass(pixelClasses, classID);
	}

	/** The shape class with this ID, or null */
	public JasmineClass getShapeClass(int classID) {
		return findClass(shapeClasses, classID);
	}

	/**
	 * The first class with a matching ID is returned, or null when there is none.
	 */
	protected static JasmineClass findClass(Vector<JasmineClass> classes, int classID) {
		for (int i = 0; i < classes.size(); i++) {
			if (classes.elementAt(i).classID == classID) return classes.elementAt(i);
		}
		return null;
	}

}
