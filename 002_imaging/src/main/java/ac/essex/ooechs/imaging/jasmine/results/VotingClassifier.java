/*
 * Asks each added member for a class ID and returns the ID given most often, after a letter
 * detector first maps shapes it labels 4 straight to -1. Scoring comes from the inherited test.
 */
package ac.essex.ooechs.imaging.jasmine.results;

import ac.essex.ooechs.imaging.shapes.ExtraShapeData;

import java.util.Hashtable;
import java.util.Vector;

public class VotingClassifier extends ShapeClassifier {

	protected Vector<ShapeClassifier> classifiers = new Vector<ShapeClassifier>(10);

	public void add(ShapeClassifier classifier) {
		classifiers.add(classifier);
	}

	@Override
	public int classify(ExtraShapeData shape) {
		// Do fast detection of letters
		int type = new LetterDetector().classify(shape);
		// Returns at once, without consulting any member.
		if(type == 4)
			return -1;
		
		Vector<Integer> keys = new Vector<Integer>(10);
		Hashtable<Integer, Integer> results = new Hashtable<Integer, Integer>();

		// Count the votes for each class ID
		for(int i = 0; i < classifiers.size(); i++) {
			ShapeClassifier shapeClassifier = classifiers.elementAt(i);

			int result = shapeClassifier.classify(shape);
			Integer instances = results.get(result);
			if(instances == null)
				results.put(result, 1);
			else
				results.put(result, instances + 1);

			if(!keys.contains(result))
				keys.add(result);
		}

		int bestClassID = -1;
		int returnedTimes = 0;
		// keys holds IDs in first-seen order and the comparison is strict, so ties go to the ID
		// seen first: votes 2, 3, 2, 3 give 2. With no members the result is -1.
		for(int i = 0; i < keys.size(); i++) {
			Integer classID = keys.elementAt(i);
			int times = results.get(classID);
			if(times > returnedTimes) {
				bestClassID = classID;
				returnedTimes = times;
			}
		}

		return bestClassID;
	}
}
