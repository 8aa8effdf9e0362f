package ac.essex.gp.params;

import ac.essex.gp.tree.Node;

import java.util.Vector;

/**
 * The settings of a GP run and the nodes that its trees are built from. A problem
 * registers its nodes in initialise() and may change the settings in customiseParameters().
 */
public class GPParams {

    /**
     * A Vector keeps duplicates, which is how a node is weighted by registering it more than once.
     */
    protected Vector<Node> nodes = new Vector<Node>();

    /**
     * The values below are the defaults; customiseParameters may change them before the run.
     */
    protected int populationSize = 100;
    protected int generations = 50;
    protected int tournamentSize = 7;
    protected double crossoverProbability = 0.9;
    protected double mutationProbability = 0.1;
    /**
     * Node.getDepth counts a lone terminal as depth 1, so depth 2 needs at least one function.
     */
    protected int minTreeDepth = 2;
    protected int maxTreeDepth = 6;
    protected int treeCount = 1;
    /**
     * 2 is Node.NUMBER, so trees return numbers unless a problem changes this.
     */
    protected int returnType = 2;
    protected boolean ercOptimisationEnabled = false;
    protected boolean ignoreNonTerminalWarnings = false;

    /**
     * Adds a node that trees may use; registering a node more than once makes it more likely to be chosen.
     */
    public void registerNode(Node node) {
        nodes.add(node);
    }

    public Vector<Node> getNodes() {
        // Returns the list itself, not a copy: changes made through it reach these params.
        return nodes;
    }

    public int getPopulationSize() {
        return populationSize;
    }

    public void setPopulationSize(int populationSize) {
        // Stored as given; the setters check nothing.
        this.populationSize = populationSize;
    }

    public int getGenerations() {
        return generations;
    }

    public void setGenerations(int generations) {
        this.generations = generations;
    }

    public int getTournamentSize() {
        return tournamentSize;
    }

    public void setTournamentSize(int tournamentSize) {
        this.tournamentSize = tournamentSize;
    }

    public double getCrossoverProbability() {
        return crossoverProbability;
    }

    public void setCrossoverProbability(double crossoverProbability) {
        this.crossoverProbability = crossoverProbability;
    }

    public double getMutationProbability() {
        return mutationProbability;
    }

    public void setMutationProbability(double mutationProbability) {
        this.mutationProbability = mutationProbability;
    }

    public int getMinTreeDepth() {
        return minTreeDepth;
    }

    public void setMinTreeDepth(int minTreeDepth) {
        this.minTreeDepth = minTreeDepth;
    }

    public int getMaxTreeDepth() {
        return maxTreeDepth;
    }

    public void setMaxTreeDepth(int maxTreeDepth) {
        this.maxTreeDepth = maxTreeDepth;
    }

    /** The number of trees in each individual, each with its own PCM */
    public int getTreeCount() {
        return treeCount;
    }

    public void setTreeCount(int treeCount) {
        this.treeCount = treeCount;
    }

    /** The type that the root of each tree returns */
    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public boolean isERCOptimisationEnabled() {
        return ercOptimisationEnabled;
    }

    /** Turns on a short hill-climb over the best individual's constants after each generation */
    public void setERCOptimisationEnabled(boolean ercOptimisationEnabled) {
        this.ercOptimisationEnabled = ercOptimisationEnabled;
    }

    /** Nothing turns automatic range typing on, so this is always false */
    public boolean isAutomaticRangeTypingEnabled() {
        return false;
    }

    public boolean isIgnoreNonTerminalWarnings() {
        return ignoreNonTerminalWarnings;
    }

    /** Stops the warning about registered nodes whose children no registered node can fill */
    public void setIgnoreNonTerminalWarnings(boolean ignoreNonTerminalWarnings) {
        this.ignoreNonTerminalWarnings = ignoreNonTerminalWarnings;
    }

}
