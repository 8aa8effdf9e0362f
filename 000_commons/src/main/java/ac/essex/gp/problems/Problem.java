package ac.essex.gp.problems;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.GPActionListener;
import ac.essex.gp.params.GPParams;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * A problem that GP solves: it registers the nodes, sets the parameters and gives each
 * individual its fitness (lower is better). The hooks other than initialise and evaluate do nothing
 * unless overridden.
 */
public abstract class Problem {

    public String getName() {
        // The class name with no package, shown as the problem's name in GPStartDialog.
        return getClass().getSimpleName();
    }

    /** Loads the data and registers the nodes and the return type */
    public abstract void initialise(Evolve evolve, GPParams params);

    /** Called after initialise, to change the default settings */
    public void customiseParameters(GPParams params) {
    }

    /** Called at the start of each generation, before its individuals are evaluated */
    public void onGenerationStart() {
    }

    /** Sets the individual's fitness, and whatever else the problem records on it */
    public abstract void evaluate(Individual individual, DataStack data, Evolve evolve);

    /** Called on each new population, before it is evaluated */
    public void processNewGeneration(Vector<Individual> population) {
    }

    /**
     * The run's result, chosen from the last population; null lets Evolve return the fittest individual seen.
     */
    public Individual getBestIndividual(Vector<Individual> population) {
        // Returning null keeps the default: the fittest individual seen during the run.
        return null;
    }

    /** The Java method header printed before the best individual's code, or null for none */
    public String getMethodSignature(Individual individual) {
        return null;
    }

    /** The individual's Java, inside the method signature when the problem has one */
    public String getJava(Individual individual) {
        String signature = getMethodSignature(individual);
        // For example, the signature "double eval()" gives "double eval() {", then the body, then
        // "}".
        return signature != null ? signature + " {\n" + individual.toJava() + "}" : individual.toJava();
    }

    /** A picture of what the individual does on the index-th piece of data, or null */
    public BufferedImage describe(GPActionListener listener, Individual individual, DataStack data, int index) {
        // The default gives no picture for any data.
        return null;
    }

}
