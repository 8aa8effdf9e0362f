package ga.listeners;

import ga.core.GAIndividual;
import ga.core.GAProblem;

/**
 * Prints a GA run on the console: the problem's name, and each generation's best when verbose.
 */
public class GAConsoleListener {

    protected boolean verbose;

    public GAConsoleListener(boolean verbose) {
        this.verbose = verbose;
    }

    public void onStart(GAProblem problem) {
        System.out.println("GA: " + problem.getName());
    }

    public void onGenerationEnd(int generation, GAIndividual best) {
        // Evolve passes the best of the run so far, so the printed fitness never rises from one
        // generation to the next.
        if (verbose) System.out.println("Generation " + generation + ", best fitness: " + best.getKozaFitness());
    }

}
