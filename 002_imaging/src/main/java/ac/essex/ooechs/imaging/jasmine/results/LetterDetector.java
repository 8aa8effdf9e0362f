package ac.essex.ooechs.imaging.jasmine.results;

import ac.essex.ooechs.imaging.shapes.ExtraShapeData;

/**
 * A quick test of whether a shape can be a character of a number plate. A character is no wider
 * than it is tall and has at most two holes.
 */
public class LetterDetector {

	/**
	 * @return 1, 2 or 3 for a character with no, one or two holes (e.g. "L", "A", "B"); 4 for a
	 * shape that is not a letter
	 */
	public int classify(ExtraShapeData shape) {
		int hollows = shape.countHollows();
		// A shape wider than it is tall (aspect ratio above 1, as width over height: the 4 × 6
		// tall block gives 0.667) or with three or more holes is no letter.
		if (shape.getAspectRatio() > 1 || hollows > 2) return 4;
		// No holes gives 1, one gives 2, two give 3.
		return hollows + 1;
	}

}
