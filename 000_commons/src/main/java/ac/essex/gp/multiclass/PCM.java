package ac.essex.gp.multiclass;

import java.io.Serializable;
import java.util.Vector;

/**
 * A program classification map: turns a program's raw output into a class. Its thresholds
 * are calculated from the outputs cached with addResult.
 */
public abstract class PCM implements Serializable {

    /**
     * Results pile up until clearCachedResults, and calculateThresholds reads all of them.
     */
    protected Vector<CachedOutput> cachedResults = new Vector<CachedOutput>();

    public void addResult(double rawOutput, int expectedClass) {
        cachedResults.add(new CachedOutput(rawOutput, expectedClass));
    }

    /** Sets the thresholds from the cached results */
    public abstract void calculateThresholds();

    public void clearCachedResults() {
        cachedResults.clear();
    }

    /**
     * This is the live Vector, not a copy.
     */
    public Vector<CachedOutput> getCachedResults() {
        return cachedResults;
    }

    /** The class of a raw output, -1 when there is none */
    public abstract int getClassFromOutput(double rawOutput);

    /**
     * A Java statement that declares a PCM in the named variable and builds it with the
     * same thresholds.
     */
    public abstract String toJava(String variableName);

}
