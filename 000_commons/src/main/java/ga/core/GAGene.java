package ga.core;

/**
 * One gene of a GA individual: a value that stays within [min, max].
 */
public abstract class GAGene {

    public double value;

    protected int min, max;

    protected GAGene(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * The value the gene takes in a new individual of the first generation.
     */
    public abstract double getInitialValue();

    /**
     * Moves the value a step of 1 up or down, kept within [min, max].
     */
    public void mutate() {
        value += Math.random() < 0.5 ? -1 : 1;
        // The clamp follows the step, so a value at max either stays at max or drops by 1.
        value = Math.max(min, Math.min(max, value));
    }

}
