package ac.essex.gp.multiclass;

/**
 * Dynamic range selection over a fixed range around 0: 51 slots one unit wide, centred on
 * the integers -25 to 25. Only the slots' classes are calculated from the cached outputs.
 */
public class BasicDRS extends BetterDRS {

    public BasicDRS() {
        // The 51-unit range gives slots one unit wide, so slot k is centred on k - 25.
        super(-25.5, 25.5, new int[DEFAULT_SLOTS]);
    }

    public void calculateThresholds() {
        // Keeps the fixed range instead of taking it from the outputs.
        calculateSlotClasses();
    }

}
