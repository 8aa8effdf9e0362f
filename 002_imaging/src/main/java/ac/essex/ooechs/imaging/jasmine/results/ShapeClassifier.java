/*
 * Base for shape classifiers: subclasses supply classify for ExtraShapeData, and test runs it over
 * the project's training data. Correct answers are counted in TP and wrong ones in FP, with a
 * per-shape flag in results and percentage on a 0 to 100 scale.
 */
package ac.essex.ooechs.imaging.jasmine.results;

import ac.essex.ooechs.imaging.jasmine.JasmineProject;
import ac.essex.ooechs.imaging.jasmine.JasmineUtils;
import ac.essex.ooechs.imaging.shapes.ExtraShapeData;
import ac.essex.ooechs.imaging.shapes.SegmentedShape;

import java.text.DecimalFormat;
import java.util.Vector;

public abstract class ShapeClassifier {

	public int classify(SegmentedShape shape) {
		return classify(new ExtraShapeData(shape));
	}

	public abstract int classify(ExtraShapeData shape);

	int TP = 0;

	int FP = 0;

	double percentage;

	boolean[] results;

	public String test(JasmineProject project) {
		try {
			TP = 0;
			FP = 0;

			Vector<ExtraShapeData> shapes = JasmineUtils.getTrainingData(project);
			results = new boolean[shapes.size()];

			for(int i = 0; i < shapes.size(); i++) {
				ExtraShapeData shape = shapes.elementAt(i);

				int classID = classify(shape);
				if(classID == shape.getClassID()) {
					TP++;
					results[i] = true;
				} else {
					FP++;
					results[i] = false;
				}
			}

			int total = TP + FP;

			// For example, 45 right out of 50 gives 90.0; with no shapes the total is 0 and the
			// division yields NaN.
			this.percentage = (((double) TP / total) * 100);

			StringBuffer buffer = new StringBuffer();
			DecimalFormat format = new DecimalFormat("0.0");
			buffer.append("TP: " + TP + " (" + format.format(percentage) + "%)\n");
			buffer.append("FP: " + FP);

			return buffer.toString();
		} catch(Exception err) {
			System.err.println("// Can't run on unseen data: " + err.getMessage());
			return err.getMessage();
		}
	}
}
