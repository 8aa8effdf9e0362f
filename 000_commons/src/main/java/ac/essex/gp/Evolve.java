package ac.essex.gp;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.GPActionListener;
import ac.essex.gp.nodes.ercs.ERC;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.problems.Problem;
import ac.essex.gp.tree.Node;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Runs strongly typed GP on a problem: ramped half-and-half initialisation, tournament
 * selection, elitism, subtree crossover and mutation. run() does the whole run; start() runs it
 * in the background.
 */
public class Evolve extends Thread {

    /** Seeds the run's random numbers; set it before making the Evolve, so a run repeats */
    public static int seed = 0;

    /** Stands for "no node can fill this within any depth" */
    protected static final int NEVER = Integer.MAX_VALUE / 2;

    /** The number of changes that ERC optimisation tries on the best individual */
    protected static final int ERC_OPTIMISATION_STEPS = 10;

    protected Problem problem;
    protected GPActionListener listener;
    protected GPParams params;
    protected Random random;

    /** The registered nodes that can be placed, and the least depth of a subtree rooted at each */
    protected Vector<Node> nodes;
    protected int[] minDepths;

    protected boolean freshPopulationRequested = false;
    protected Individual bestIndividual;

    public Evolve(Problem problem, GPActionListener listener) {
        this.problem = problem;
        this.listener = listener;
        random = new Random(seed);
    }

    /** Does the whole run; the result is then getBestIndividual() */
    public void run() {
        params = new GPParams();
        problem.initialise(this, params);
        problem.customiseParameters(params);
        findPlaceableNodes();
        listener.onStartup(problem, params);

        Individual fittest = null;
        Vector<Individual> population = createPopulation();
        for (int generation = 1; generation <= params.getGenerations(); generation++) {
            problem.onGenerationStart();
            for (int i = 0; i < population.size(); i++) {
                evaluate(population.elementAt(i));
            }
            // Lower fitness is better; on a tie, the earliest individual stays best.
            Individual best = population.elementAt(0);
            for (int i = 1; i < population.size(); i++) {
                if (population.elementAt(i).getKozaFitness() < best.getKozaFitness()) best = population.elementAt(i);
            }
            // This may swap best for an improved copy, both here and in the population.
            if (params.isERCOptimisationEnabled()) best = optimiseERCs(population, best);
            // fittest is the best over the whole run, not only this generation.
            if (fittest == null || best.getKozaFitness() < fittest.getKozaFitness()) fittest = best;
            listener.onGenerationEnd(generation, fittest, problem);
            // Stops before breeding, so the population handed to the problem below is the one just
            // evaluated.
            if (fittest.getKozaFitness() == 0 || generation == params.getGenerations()) break;

            if (freshPopulationRequested) {
                // Cleared here, so one request makes one fresh population.
                freshPopulationRequested = false;
                population = createPopulation();
            } else {
                population = breed(population, best);
                problem.processNewGeneration(population);
            }
        }

        // The problem may pick from the last population; when it returns null, the run's fittest
        // is the result.
        Individual chosen = problem.getBestIndividual(population);
        bestIndividual = chosen != null ? chosen : fittest;
        listener.onEnd(bestIndividual, problem);
    }

    /** The run's result; null until the run is over */
    public Individual getBestIndividual() {
        return bestIndividual;
    }

    /** Makes the next generation start from a new random population instead of being bred */
    public void requestFreshPopulation() {
        freshPopulationRequested = true;
    }

    /** Evaluates the individual; one whose evaluation throws gets the worst fitness */
    protected void evaluate(Individual individual) {
        try {
            problem.evaluate(individual, new DataStack(), this);
        } catch (RuntimeException e) {
            individual.setWorstFitness();
        }
    }

    /**
     * Works out the least depth that each registered node needs, and keeps the nodes that can be
     * placed at all; warns about the others unless told not to.
     */
    protected void findPlaceableNodes() {
        Vector<Node> registered = params.getNodes();
        int[] depths = new int[registered.size()];
        // Every depth starts as NEVER and only ever drops, so the loop below settles on the least
        // depths and then stops.
        Arrays.fill(depths, NEVER);
        boolean changed = true;
        // Repeats until a pass lowers nothing, because a node's depth can drop only after the
        // nodes that fill its children have dropped.
        while (changed) {
            changed = false;
            for (int i = 0; i < registered.size(); i++) {
                Node node = registered.elementAt(i);
                // A node without children is a subtree of depth 1 by itself.
                int depth = 1;
                for (int c = 0; c < node.child.length; c++) {
                    // Capping at NEVER keeps an unfillable child at NEVER instead of NEVER + 1,
                    // and NEVER is half of Integer.MAX_VALUE, so adding 1 cannot overflow. For
                    // example, a node whose children can all be filled by depth-1 terminals gets
                    // depth 2.
                    depth = Math.max(depth, Math.min(NEVER, 1 + minDepth(registered, depths, node.getChildType(c))));
                }
                if (depth < depths[i]) {
                    depths[i] = depth;
                    changed = true;
                }
            }
        }
        nodes = new Vector<Node>();
        minDepths = new int[registered.size()];
        StringBuffer unplaceable = new StringBuffer();
        for (int i = 0; i < registered.size(); i++) {
            String name = registered.elementAt(i).getClass().getSimpleName();
            if (depths[i] < NEVER) {
                // minDepths runs parallel to nodes, not to the registered list, so build() can
                // index both with the same i.
                minDepths[nodes.size()] = depths[i];
                nodes.add(registered.elementAt(i));
            } else if (unplaceable.indexOf(" " + name + ",") == -1) {
                unplaceable.append(' ').append(name).append(',');
            }
        }
        if (unplaceable.length() > 0 && !params.isIgnoreNonTerminalWarnings()) {
            System.out.println("Warning: no registered node can fill the children of these nodes, so they are never used:" + unplaceable);
        }
    }

    /** The least depth of a subtree that returns the type, among the given nodes */
    protected int minDepth(Vector<Node> candidates, int[] depths, int type) {
        int min = NEVER;
        for (int i = 0; i < candidates.size(); i++) {
            if (fits(candidates.elementAt(i), type)) min = Math.min(min, depths[i]);
        }
        return min;
    }

    /** Whether the node may go in a slot of this type */
    protected boolean fits(Node node, int type) {
        return type == Node.ANY_TYPE || node.getReturnType() == type;
    }

    /** A random population, ramped half-and-half between the min and max depths */
    protected Vector<Individual> createPopulation() {
        Vector<Individual> population = new Vector<Individual>();
        int min = params.getMinTreeDepth();
        // At least 1, so the modulo below never divides by zero when the max depth is below the
        // min.
        int range = Math.max(1, params.getMaxTreeDepth() - min + 1);
        for (int i = 0; i < params.getPopulationSize(); i++) {
            Node[] trees = new Node[params.getTreeCount()];
            for (int t = 0; t < trees.length; t++) {
                // The depth limit steps through min..max, changing every two individuals, and even
                // indexes use full while odd ones use grow. For example, min 2 and max 4 give
                // range 3: individuals 0 and 1 get 2, 2 and 3 get 3, 4 and 5 get 4, and 6 starts
                // again at 2.
                trees[t] = build(params.getReturnType(), 1, min + (i / 2) % range, i % 2 == 0);
            }
            population.add(new Individual(trees, params.getReturnType()));
        }
        problem.processNewGeneration(population);
        return population;
    }

    /**
     * Builds a random subtree of the type whose root is at the given depth and which goes no
     * deeper than maxDepth. The full method picks functions until maxDepth, the grow method any node.
     */
    protected Node build(int type, int depth, int maxDepth, boolean full) {
        Vector<Node> choices = new Vector<Node>();
        Vector<Node> functions = new Vector<Node>();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.elementAt(i);
            // A node is allowed only if its shallowest subtree, rooted at this depth, still ends
            // within maxDepth. A node of least depth 3 at depth 2 reaches depth 4.
            if (fits(node, type) && depth + minDepths[i] - 1 <= maxDepth) {
                choices.add(node);
                if (node.child.length > 0) functions.add(node);
            }
        }
        if (choices.isEmpty()) {
            throw new RuntimeException("No registered node of type " + type + " fits within a tree depth of " + maxDepth);
        }
        // When no function fits, full falls back to every fitting node, so the tree can still end.
        if (full && !functions.isEmpty()) choices = functions;
        Node node = choices.elementAt(random.nextInt(choices.size())).copyNode();
        node.initialise(random);
        for (int c = 0; c < node.child.length; c++) {
            node.child[c] = build(node.getChildType(c), depth + 1, maxDepth, full);
        }
        return node;
    }

    /** The next generation: a copy of the best, then offspring of tournament winners */
    protected Vector<Individual> breed(Vector<Individual> population, Individual best) {
        Vector<Individual> next = new Vector<Individual>();
        // Elitism: the copy carries the best into the next generation unchanged by breeding.
        next.add(best.copy());
        while (next.size() < params.getPopulationSize()) {
            Individual child = tournament(population).copy();
            // One draw picks the operator: below the crossover probability it is crossover, then
            // up to crossover plus mutation it is mutation, else the copy is kept as it is. With
            // 0.9 and 0.05, 5% are plain copies.
            double r = random.nextDouble();
            if (r < params.getCrossoverProbability()) {
                crossover(child, tournament(population));
            } else if (r < params.getCrossoverProbability() + params.getMutationProbability()) {
                mutate(child);
            }
            next.add(child);
        }
        return next;
    }

    protected Individual tournament(Vector<Individual> population) {
        Individual winner = null;
        // With a tournament size of 0 this returns null.
        for (int i = 0; i < params.getTournamentSize(); i++) {
            Individual contestant = population.elementAt(random.nextInt(population.size()));
            if (winner == null || contestant.getKozaFitness() < winner.getKozaFitness()) winner = contestant;
        }
        return winner;
    }

    /**
     * Replaces a random subtree of one of the child's trees with a copy of a subtree of the same
     * tree of the other parent that may go in that slot without passing the max depth.
     */
    protected void crossover(Individual child, Individual other) {
        int tree = random.nextInt(child.getTreeCount());
        Place target = randomPlace(child, tree);
        Vector<Place> donors = new Vector<Place>();
        Vector<Place> all = places(other, tree);
        for (int i = 0; i < all.size(); i++) {
            Node node = all.elementAt(i).node;
            // The donor must return the slot's type and, placed at the target's depth, must not
            // exceed the max depth. A donor of depth 4 at depth 3 reaches 6.
            if (fits(node, target.type) && target.depth + node.getDepth() - 1 <= params.getMaxTreeDepth()) donors.add(all.elementAt(i));
        }
        // With no fitting donor, the child stays an unchanged copy.
        if (!donors.isEmpty()) {
            target.replace(child, donors.elementAt(random.nextInt(donors.size())).node.copy());
        }
    }

    /** Either draws an ERC's value again or replaces a random subtree with a new one */
    protected void mutate(Individual child) {
        int tree = random.nextInt(child.getTreeCount());
        Place target = randomPlace(child, tree);
        // An ERC is redrawn in place half of the time; otherwise a grow subtree of the slot's type
        // replaces it.
        if (target.node instanceof ERC && random.nextBoolean()) {
            target.node.mutate(random);
        } else {
            target.replace(child, build(target.type, target.depth, params.getMaxTreeDepth(), false));
        }
    }

    /**
     * Tries a few new values for the best individual's ERCs, one at a time, keeping a change
     * only when it improves the fitness. Returns the best individual, which replaces the old one
     * in the population.
     */
    protected Individual optimiseERCs(Vector<Individual> population, Individual best) {
        for (int step = 0; step < ERC_OPTIMISATION_STEPS; step++) {
            // Each step works on a fresh copy of the current best, so a change that does not help
            // is dropped.
            Individual candidate = best.copy();
            Vector<Node> ercs = new Vector<Node>();
            for (int t = 0; t < candidate.getTreeCount(); t++) {
                Vector<Place> all = places(candidate, t);
                for (int i = 0; i < all.size(); i++) {
                    if (all.elementAt(i).node instanceof ERC) ercs.add(all.elementAt(i).node);
                }
            }
            if (ercs.isEmpty()) break;
            ercs.elementAt(random.nextInt(ercs.size())).mutate(random);
            evaluate(candidate);
            if (candidate.getKozaFitness() < best.getKozaFitness()) {
                // indexOf compares by identity, since Individual does not override equals, so best
                // must be the very object in the population.
                population.setElementAt(candidate, population.indexOf(best));
                best = candidate;
            }
        }
        return best;
    }

    protected Place randomPlace(Individual individual, int tree) {
        Vector<Place> all = places(individual, tree);
        return all.elementAt(random.nextInt(all.size()));
    }

    /** Every place in one of the individual's trees, in pre-order */
    protected Vector<Place> places(Individual individual, int tree) {
        Vector<Place> all = new Vector<Place>();
        // The root slot has no parent, takes the problem's return type and is at depth 1.
        addPlaces(new Place(null, tree, individual.getTree(tree), params.getReturnType(), 1), all);
        return all;
    }

    protected void addPlaces(Place place, Vector<Place> all) {
        all.add(place);
        Node node = place.node;
        for (int c = 0; c < node.child.length; c++) {
            addPlaces(new Place(node, c, node.child[c], node.getChildType(c), place.depth + 1), all);
        }
    }

    /**
     * A slot in a tree: child index of parent, or the root of tree index when parent is null;
     * type is the type that the slot takes.
     */
    protected static class Place {

        Node parent, node;
        int index, type, depth;

        Place(Node parent, int index, Node node, int type, int depth) {
            this.parent = parent;
            this.index = index;
            this.node = node;
            this.type = type;
            this.depth = depth;
        }

        void replace(Individual individual, Node replacement) {
            if (parent == null) individual.setTree(index, replacement);
            else parent.child[index] = replacement;
        }

    }

}
