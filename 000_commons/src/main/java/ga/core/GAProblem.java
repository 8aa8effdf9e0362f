package ga.core;

/**
 * A problem for the GA: it makes the individuals, sets their fitness and receives the best.
 */
public abstract class GAProblem {

    public abstract String getName();

    /**
     * A new individual whose genes are in place; the GA sets their values.
     */
    public abstract GAIndividual createIndividual();

    /**
     * Sets the individual's fitness, lower being better.
     */
    public abstract void evaluate(GAIndividual ind);

    /**
     * Called with the best individual at the end of the run.
     */
    public abstract void onFinish(GAIndividual best);

}
