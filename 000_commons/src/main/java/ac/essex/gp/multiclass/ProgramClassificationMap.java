/*
 * Classifies a raw output by the nearest class threshold. calculateThresholds sets each threshold
 * to the mean of that class's cached outputs, and toJava writes the same thresholds as Java.
 */
package ac.essex.gp.multiclass;

import java.util.Vector;

/**
 * One threshold per class; an output gets the class whose threshold is nearest.
 * calculateThresholds puts each class's threshold at the mean of its cached outputs.
 */
public class ProgramClassificationMap extends PCM {

    /**
     * classIDs and thresholds are parallel: entry i of each belongs to the same class, in the
     * order the classes were first seen.
     */
    protected Vector<Integer> classIDs = new Vector<Integer>();

    protected Vector<Double> thresholds = new Vector<Double>();

    public void addThreshold(int classID, double threshold) {
        classIDs.add(classID);
        thresholds.add(threshold);
    }

    public void calculateThresholds() {
        classIDs.clear();
        thresholds.clear();
        Vector<Integer> counts = new Vector<Integer>();
        for (int i = 0; i < cachedResults.size(); i++) {
            CachedOutput c = cachedResults.elementAt(i);
            int index = classIDs.indexOf(c.expectedClass);
            if (index == -1) {
                addThreshold(c.expectedClass, 0);
                counts.add(0);
                index = counts.size() - 1;
            }
            // Sums the outputs per class, and the loop below divides by the counts; for example,
            // outputs 1.0 and 3.0 for class 2 give a threshold of 2.0.
            thresholds.set(index, thresholds.elementAt(index) + c.rawOutput);
            counts.set(index, counts.elementAt(index) + 1);
        }
        // No count is 0, because a class is added only when one of its outputs is seen.
        for (int i = 0; i < counts.size(); i++) {
            thresholds.set(i, thresholds.elementAt(i) / counts.elementAt(i));
        }
    }

    public int getClassFromOutput(double rawOutput) {
        int best = -1;
        double bestDistance = 0;
        for (int i = 0; i < thresholds.size(); i++) {
            double distance = Math.abs(rawOutput - thresholds.elementAt(i));
            // The strict < keeps the earlier class on a tie; with thresholds 0.0 and 2.0, an
            // output of 1.0 gets the first class.
            if (best == -1 || distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        // With no thresholds, every output gets -1.
        return best == -1 ? -1 : classIDs.elementAt(best);
    }

    public String toJava(String variableName) {
        // Writes an anonymous subclass whose initializer calls addThreshold in the same order, so
        // ties resolve the same way.
        StringBuffer buffer = new StringBuffer("PCM " + variableName + " = new ProgramClassificationMap() {{");
        for (int i = 0; i < classIDs.size(); i++) {
            buffer.append(" addThreshold(" + classIDs.elementAt(i) + ", " + thresholds.elementAt(i) + ");");
        }
        return buffer.append(" }};").toString();
    }

}
