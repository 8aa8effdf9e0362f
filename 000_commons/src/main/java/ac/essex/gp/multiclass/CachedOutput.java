package ac.essex.gp.multiclass;

import java.io.Serializable;

/**
 * A program's raw output on one sample, with the class that sample should get.
 */
public class CachedOutput implements Serializable {

    public double rawOutput;

    /**
     * Compared with the map's class results, which use -1 for none.
     */
    public int expectedClass;

    public CachedOutput(double rawOutput, int expectedClass) {
        this.rawOutput = rawOutput;
        this.expectedClass = expectedClass;
    }

}
