package ac.essex.ooechs.imaging.gp.problems.classification.distance;

/**
 * A classifier evolved by DistanceFunctionProblem (with normalising) on the window features
 * of sample images: 30 grey, pipe-like foreground images (class 3) and 30 coloured background
 * images. It is the problem's Java output as printed: getMethodSignature's text, then the
 * best program's body.
 */
public class DistanceClassifier {

    final int correctClassID = 3;
    final double threshold = 10.0;
    final double mean = 237.75473022460938;

    public int classify(double[] feature) {
        // Class 3 only when eval lies strictly within 10 of the mean, that is between 227.75 and
        // 247.75.
        if (Math.abs(eval(feature) - mean) < threshold) return 3;
        else return -1;
    }

    protected double eval(double[] feature) {
        // Each feature read is shifted and divided by fixed constants; changing any constant
        // changes which inputs give class 3.
        double node3 = ((feature[10] - 39.3984375) / 151.86328125);
        double node4 = 474.0;
        double node2 = (node3 + node4);
        double node6 = 803.0;
        double node7 = ((feature[8] - 10.921875) / 233.8046875);
        double node5 = (node6 * node7);
        double node1 = ((node2 + node5) / 2);
        double node10 = ((feature[7] - 0.0) / 0.6637292362277237);
        // A non-positive node10 gives log 0, so node8 becomes exp(0) = 1 rather than node10.
        double node9 = (node10 <= 0 ? 0 : Math.log(node10));
        double node8 = (Double.isFinite(Math.exp(node9)) ? Math.exp(node9) : 0);
        double node0 = (node1 - node8);
        return node0;
    }

}
