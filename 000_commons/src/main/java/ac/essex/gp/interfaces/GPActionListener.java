package ac.essex.gp.interfaces;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.Problem;

/**
 * Told by Evolve how a run goes: once at the start, after each generation's
 * evaluation and once at the end.
 */
public interface GPActionListener {

    /** The run starts with these (customised) parameters */
    void onStartup(Problem problem, GPParams params);

    /** A generation (counted from 1) has been evaluated; best is the fittest seen so far */
    void onGenerationEnd(int generation, Individual best, Problem problem);

    /** The run is over; best is the run's result */
    void onEnd(Individual best, Problem problem);

}
