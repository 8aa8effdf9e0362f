package ga;

import ga.core.GAIndividual;
import ga.core.GAProblem;
import ga.listeners.GAConsoleListener;

import java.util.Vector;

/**
 * Runs a genetic algorithm on a GAProblem: a population of 50 for 50 generations, the best
 * kept from one generation to the next, tournament selection, uniform crossover of gene
 * values and mutation. Lower fitness is better; an individual whose feature reaches past
 * the image gets the worst fitness. The problem receives the best individual at the end.
 */
public class Evolve {

    /**
     * The count includes the best carried over, so each bred generation has 49 new children.
     */
    public static final int POPULATION_SIZE = 50;
    public static final int GENERATIONS = 50;
    public static final int TOURNAMENT_SIZE = 3;
    /** The chance of each gene of a new individual being mutated */
    public static final double MUTATION_PROBABILITY = 0.1;

    protected GAProblem problem;
    protected GAConsoleListener listener;
    protected GAIndividual best;

    public Evolve(GAProblem problem, GAConsoleListener listener) {
        this.problem = problem;
        this.listener = listener;
    }

    public void run() {
        listener.onStart(problem);
        Vector<GAIndividual> population = new Vector<GAIndividual>();
        for (int i = 0; i < POPULATION_SIZE; i++) {
            GAIndividual ind = problem.createIndividual();
            for (int j = 0; j < ind.genes.length; j++) {
                // Only the first generation takes initial values; later ones get their values from
                // parents in breed.
                ind.genes[j].value = ind.genes[j].getInitialValue();
            }
            population.add(ind);
        }
        for (int generation = 1; generation <= GENERATIONS; generation++) {
            // Generation 1 evaluates the initial population; each later one is bred from the one
            // just evaluated.
            if (generation > 1) population = breed(population);
            for (int i = 0; i < population.size(); i++) {
                GAIndividual ind = population.elementAt(i);
                try {
                    problem.evaluate(ind);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // a feature that reaches past the image
                    ind.setWorstFitness();
                }
                // best is never reset, so it is the best of the whole run. Strict < keeps the
                // earlier individual on a tie.
                if (best == null || ind.getKozaFitness() < best.getKozaFitness()) best = ind;
            }
            listener.onGenerationEnd(generation, best);
        }
        problem.onFinish(best);
    }

    /**
     * The next generation: the best so far, and children of uniform crossover and mutation.
     */
    protected Vector<GAIndividual> breed(Vector<GAIndividual> population) {
        Vector<GAIndividual> next = new Vector<GAIndividual>();
        // The best goes in as the same object and is evaluated again with the rest of the next
        // generation.
        next.add(best);
        while (next.size() < POPULATION_SIZE) {
            GAIndividual a = select(population), b = select(population);
            GAIndividual child = problem.createIndividual();
            for (int j = 0; j < child.genes.length; j++) {
                // Each gene comes from either parent with even odds. Gene j of every individual
                // must mean the same thing, or this mixes unrelated values.
                child.genes[j].value = (Math.random() < 0.5 ? a : b).genes[j].value;
                if (Math.random() < MUTATION_PROBABILITY) child.genes[j].mutate();
            }
            next.add(child);
        }
        return next;
    }

    /**
     * The fittest of TOURNAMENT_SIZE individuals drawn at random.
     */
    protected GAIndividual select(Vector<GAIndividual> population) {
        GAIndividual winner = null;
        for (int i = 0; i < TOURNAMENT_SIZE; i++) {
            // Drawn with replacement, so one individual can fill more than one place in the
            // tournament.
            GAIndividual ind = population.elementAt((int) (Math.random() * population.size()));
            if (winner == null || ind.getKozaFitness() < winner.getKozaFitness()) winner = ind;
        }
        return winner;
    }

}
