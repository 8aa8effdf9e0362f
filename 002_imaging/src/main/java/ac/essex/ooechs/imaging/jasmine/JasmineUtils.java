package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.shapes.ExtraShapeData;
import ac.essex.ooechs.imaging.shapes.SegmentedShape;

import java.util.Vector;

/**
 * Helpers over a Jasmine project's data.
 */
public class JasmineUtils {

	/**
	 * The measures of every labelled shape (one whose class is a shape class of the project) of
	 * every image, image by image in the project's order.
	 */
	public static Vector<ExtraShapeData> getTrainingData(JasmineProject project) {
		Vector<ExtraShapeData> data = new Vector<ExtraShapeData>();
		for (int i = 0; i < project.getImages().size(); i++) {
			Vector<SegmentedShape> shapes = project.getImages().elementAt(i).shapes;
			for (int j = 0; j < shapes.size(); j++) {
				// Shapes whose classID matches no shape class of the project are left out.
				if (project.getShapeClass(shapes.elementAt(j).classID) != null)
					data.add(new ExtraShapeData(shapes.elementAt(j)));
			}
		}
		return data;
	}

}
