package ac.essex.gp.problems;

import ac.essex.gp.training.TrainingImage;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

/**
 * The data that a program is executed on: the image, or the pixel within it,
 * that the terminals read, and the value that the last node computed.
 */
public class DataStack {

    /** The last value a node computed */
    public double value;

    /** Set by a problem whose terminals read images */
    public boolean usesImaging = false;

    /**
     * Only set by problems whose terminals read images; null otherwise.
     */
    protected IntegralImage integralImage;

    protected TrainingImage image;

    /**
     * The pixel read by the terminals; it must be set before each execution on that pixel.
     */
    protected int x, y;

    public IntegralImage getIntegralImage() {
        return integralImage;
    }

    public void setIntegralImage(IntegralImage integralImage) {
        this.integralImage = integralImage;
    }

    public TrainingImage getImage() {
        return image;
    }

    public void setImage(TrainingImage image) {
        this.image = image;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /** The row of a data file that CSVFeature terminals read */
    protected double[] csvRow;

    public double[] getCSVRow() {
        // The array itself, not a copy; it is null until setCSVRow is called, and CSVFeature reads
        // it.
        return csvRow;
    }

    public void setCSVRow(double[] csvRow) {
        this.csvRow = csvRow;
    }

}
