package ac.essex.gp.interfaces.console;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.GPActionListener;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.Problem;

/**
 * Prints a run's progress on the console: nothing when SILENT; the best fitness of each
 * generation and the best individual's Java at the end with LOW_VERBOSITY; and with 2, the
 * settings and the best individual's other statistics too.
 */
public class ConsoleListener implements GPActionListener {

    public static final int SILENT = 0;
    public static final int LOW_VERBOSITY = 1;

    protected int verbosity;

    public ConsoleListener(int verbosity) {
        this.verbosity = verbosity;
    }

    public void onStartup(Problem problem, GPParams params) {
        if (verbosity > SILENT) System.out.println("Problem: " + problem.getName());
        // Verbosity 2 or more.
        if (verbosity > LOW_VERBOSITY) {
            System.out.println("Population " + params.getPopulationSize() + ", generations " + params.getGenerations()
                    + ", tree depth " + params.getMinTreeDepth() + ".." + params.getMaxTreeDepth() + ", trees " + params.getTreeCount());
        }
    }

    public void onGenerationEnd(int generation, Individual best, Problem problem) {
        if (verbosity == SILENT) return;
        String line = "Generation " + generation + ": fitness " + best.getKozaFitness() + ", hits " + best.getHits() + ", mistakes " + best.getMistakes();
        if (verbosity > LOW_VERBOSITY) {
            line += ", alternative fitness " + best.getAlternativeFitness() + ", niche " + best.getNicheID() + ", custom values "
                    + best.getCustomValue1() + " / " + best.getCustomValue2() + ", size " + best.getTreeSize();
        }
        System.out.println(line);
    }

    public void onEnd(Individual best, Problem problem) {
        if (verbosity == SILENT) return;
        System.out.println("Best individual (fitness " + best.getKozaFitness() + "):");
        // The problem, not the individual, decides how the Java is shown.
        System.out.println(problem.getJava(best));
    }

}
