package ac.essex.ooechs.facedetection.singlestage.nodes;

/**
 * Utility functions used when applying a Haar-like feature. It takes a value
 * between 0 and 1 and maps this value to an x or y value to search from, or the
 * width or height to search at.
 */
public class FeatureUtils {

	/**
	 * When true, every mapped coordinate and size is printed to standard output during evaluation.
	 */
	public static boolean printy = false;

	/**
	 * Truncates toward zero and clamps negatives to 0. No upper clamp is applied, so p = 1.2 with
	 * WIDTH 20 gives 24.
	 */
	public static int getX(double p, int WIDTH) {
		int x = (int) (p * WIDTH);
		if (x < 0) {
			x = 0;
		}

		if (printy) {
			System.out.println("X: " + x);
		}

		return x;
	}

	public static int getY(double p, int HEIGHT) {
		int y = (int) (p * HEIGHT);
		if (y < 0) {
			y = 0;
		}

		if (printy) {
			System.out.println("Y: " + y);
		}

		return y;
	}

	/**
	 * Clamped to at least 1, so a zero or negative p never yields an empty region. For example,
	 * 0.04 * 20 truncates to 0 and becomes 1.
	 */
	public static int getWidth(double p, int WIDTH) {
		int x = (int) (p * WIDTH);
		if (x < 1) {
			x = 1;
		}

		if (printy) {
			System.out.println("W: " + x);
		}

		return x;
	}

	public static int getHeight(double p, int HEIGHT) {
		int y = (int) (p * HEIGHT);
		if (y < 1) {
			y = 1;
		}

		if (printy) {
			System.out.println("H: " + y);
		}

		return y;
	}

}
