package ga.core;

/**
 * An individual of the GA: its genes and its fitness, lower being better.
 */
public abstract class GAIndividual {

    public GAGene[] genes;

    protected double fitness;

    protected GAIndividual(int geneCount) {
        genes = new GAGene[geneCount];
    }

    /**
     * The value the individual's genes give on one piece of data.
     */
    public abstract double execute(Object data);

    public abstract String toJava();

    public double getKozaFitness() {
        return fitness;
    }

    /**
     * NaN counts as the worst fitness.
     */
    public void setKozaFitness(double fitness) {
        // Any comparison with NaN is false, so a NaN fitness could never be beaten once it won a
        // tournament.
        this.fitness = Double.isNaN(fitness) ? Double.MAX_VALUE : fitness;
    }

    public void setWorstFitness() {
        fitness = Double.MAX_VALUE;
    }

}
