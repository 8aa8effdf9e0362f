package ac.essex.ooechs.imaging.commons;

/**
 * Running mean and standard deviation of the values added to it.
 */
public class StatisticsSolver {

    protected double total, squaredTotal;

    protected int count;

    public void addData(double value) {
        total += value;
        squaredTotal += value * value;
        count++;
    }

    public double getMean() {
        // NaN when nothing was added.
        return total / count;
    }

    /**
     * The population standard deviation
     */
    public double getStandardDeviation() {
        double mean = getMean();
        // The clamp matters because rounding can make the difference slightly negative. For
        // example, 2 and 4 give 20/2 - 9 = 1, so the result is 1.
        return Math.sqrt(Math.max(0, squaredTotal / count - mean * mean));
    }

}
