package ac.essex.gp.multiclass;

import java.util.Hashtable;

/**
 * Dynamic range selection: [min, max] is split into equal slots, each with a class
 * (-1 for none). Outputs below min or above max fall in the end slots. calculateThresholds
 * takes min and max from the cached outputs and gives each slot the class most often
 * expected of the outputs in it.
 */
public class BetterDRS extends PCM {

    /** The slot count of a map made without an array, as in the maps the evolved detectors print */
    public static final int DEFAULT_SLOTS = 51;

    protected double min, max;

    protected int[] slotClasses;

    public BetterDRS() {
        this(-1, 1, new int[DEFAULT_SLOTS]);
    }

    public BetterDRS(double min, double max, int[] slotClasses) {
        this.min = min;
        this.max = max;
        this.slotClasses = slotClasses;
    }

    public void calculateThresholds() {
        // With no cached results, no slot is filled and every slot stays -1.
        min = Double.MAX_VALUE;
        max = -Double.MAX_VALUE;
        for (int i = 0; i < cachedResults.size(); i++) {
            double v = cachedResults.elementAt(i).rawOutput;
            if (v < min) min = v;
            if (v > max) max = v;
        }
        calculateSlotClasses();
    }

    /**
     * Gives each slot the most frequent expected class of the cached outputs in it (on a tie,
     * the class that reached that count first), -1 where it is empty.
     */
    protected void calculateSlotClasses() {
        int[] bestCounts = new int[slotClasses.length];
        Hashtable<String, Integer> counts = new Hashtable<String, Integer>();
        for (int i = 0; i < slotClasses.length; i++) slotClasses[i] = -1;
        for (int i = 0; i < cachedResults.size(); i++) {
            CachedOutput c = cachedResults.elementAt(i);
            int slot = getSlot(c.rawOutput);
            // The key joins slot and class, so each class is counted separately in each slot.
            String key = slot + ":" + c.expectedClass;
            int count = counts.getOrDefault(key, 0) + 1;
            counts.put(key, count);
            // Only a strictly larger count takes over, so on a tie the earlier class keeps the
            // slot.
            if (count > bestCounts[slot]) {
                bestCounts[slot] = count;
                slotClasses[slot] = c.expectedClass;
            }
        }
    }

    /** The slot a raw output falls in, clamped to the end slots */
    protected int getSlot(double rawOutput) {
        // With min -1, max 1 and 51 slots, 0 gives 25.5, so slot 25, and 1 gives 51, clamped to
        // 50. When min equals max, 0 / 0 is NaN, which casts to 0.
        int slot = (int) ((rawOutput - min) / (max - min) * slotClasses.length);
        return Math.max(0, Math.min(slotClasses.length - 1, slot));
    }

    public int getClassFromOutput(double rawOutput) {
        return slotClasses[getSlot(rawOutput)];
    }

    public String toJava(String variableName) {
        // Double's string form keeps enough digits to give back the same min and max.
        StringBuffer buffer = new StringBuffer("PCM " + variableName + " = new BetterDRS(" + min + ", " + max + ", new int[]{");
        for (int i = 0; i < slotClasses.length; i++) {
            if (i > 0) buffer.append(", ");
            buffer.append(slotClasses[i]);
        }
        return buffer.append("});").toString();
    }

}
