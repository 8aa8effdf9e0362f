package ac.essex.gp.individuals;

import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;

import ac.essex.ooechs.imaging.commons.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * A program of one or more trees, each with its own PCM (null when the problem uses none),
 * and the fitness and statistics that the problem gave it. Lower fitness is better.
 */
public class Individual implements Serializable, Cloneable {

    protected Node[] trees;
    protected PCM[] pcms;

    /**
     * Starts at the worst value until the problem gives it a fitness.
     */
    protected double fitness = Double.MAX_VALUE;
    protected int alternativeFitness;
    protected int hits, mistakes;
    protected int nicheID;
    protected double customValue1, customValue2;

    public Individual(Node[] trees, int returnType) {
        this.trees = trees;
        // One PCM slot per tree; with no trees there is still one slot, so getPCM() works.
        pcms = new PCM[trees == null ? 1 : trees.length];
    }

    /** Runs tree 0 */
    public double execute(DataStack data) {
        return execute(data, 0);
    }

    public double execute(DataStack data, int tree) {
        return trees[tree].execute(data);
    }

    public Node getTree(int index) {
        return trees[index];
    }

    public void setTree(int index, Node root) {
        trees[index] = root;
    }

    public int getTreeCount() {
        return trees == null ? 0 : trees.length;
    }

    /** The number of nodes in all the trees */
    public int getTreeSize() {
        int size = 0;
        for (int t = 0; t < getTreeCount(); t++) {
            size += trees[t].getTreeSize();
        }
        return size;
    }

    public PCM getPCM() {
        return pcms[0];
    }

    public void setPCM(PCM pcm) {
        pcms[0] = pcm;
    }

    public PCM getPCM(int tree) {
        return pcms[tree];
    }

    public void setPCM(PCM pcm, int tree) {
        pcms[tree] = pcm;
    }

    public double getKozaFitness() {
        return fitness;
    }

    /** NaN is stored as the worst fitness */
    public void setKozaFitness(double fitness) {
        // A NaN would lose every < comparison in selection, so it is stored as the worst value
        // instead.
        this.fitness = Double.isNaN(fitness) ? Double.MAX_VALUE : fitness;
    }

    public void setWorstFitness() {
        fitness = Double.MAX_VALUE;
    }

    public int getAlternativeFitness() {
        return alternativeFitness;
    }

    public void setAlternativeFitness(int alternativeFitness) {
        this.alternativeFitness = alternativeFitness;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getMistakes() {
        return mistakes;
    }

    public void setMistakes(int mistakes) {
        this.mistakes = mistakes;
    }

    public int getNicheID() {
        return nicheID;
    }

    public void setNicheID(int nicheID) {
        this.nicheID = nicheID;
    }

    public double getCustomValue1() {
        return customValue1;
    }

    public void setCustomValue1(double customValue1) {
        this.customValue1 = customValue1;
    }

    public double getCustomValue2() {
        return customValue2;
    }

    public void setCustomValue2(double customValue2) {
        this.customValue2 = customValue2;
    }

    /**
     * A copy with copies of the trees; the PCMs and the statistics are shared or copied as they are.
     */
    public Individual copy() {
        try {
            Individual copy = (Individual) super.clone();
            // The array is cloned, so setPCM on the copy leaves the original alone, but the PCM
            // objects themselves are shared.
            copy.pcms = pcms.clone();
            copy.trees = trees.clone();
            // Each tree is copied, so crossover and mutation on the copy never reach the
            // original's nodes.
            for (int t = 0; t < getTreeCount(); t++) {
                copy.trees[t] = trees[t].copy();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The trees as Java statements: one "double nodeN = ...;" line per node, children first,
     * then the root's value (through the tree's PCM if it has one) is returned, or, with several
     * trees, kept as "treeT".
     */
    public String toJava() {
        StringBuffer buffer = new StringBuffer();
        int next = 0;
        for (int t = 0; t < getTreeCount(); t++) {
            // Numbering continues from tree to tree, so variable names stay unique across all the
            // trees.
            next = name(trees[t], next);
            appendJava(trees[t], buffer);
            String result = trees[t].getName();
            if (pcms[t] != null) {
                buffer.append(pcms[t].toJava("pcm" + t)).append('\n');
                result = "pcm" + t + ".getClassFromOutput(" + result + ")";
            }
            // A single tree returns its value; with several trees, each one is kept in its own
            // variable.
            buffer.append(getTreeCount() == 1 ? "return " : "double tree" + t + " = ");
            buffer.append(result).append(";\n");
        }
        return buffer.toString();
    }

    /** Names the nodes node[next], node[next + 1].. in pre-order; returns the next free number */
    protected int name(Node node, int next) {
        node.setName("node" + next);
        next++;
        for (int i = 0; i < node.child.length; i++) {
            next = name(node.child[i], next);
        }
        return next;
    }

    protected void appendJava(Node node, StringBuffer buffer) {
        // Children are written first, so every variable is declared before the line that uses it.
        for (int i = 0; i < node.child.length; i++) {
            appendJava(node.child[i], buffer);
        }
        buffer.append("double ").append(node.getName()).append(" = ").append(node.toJava()).append(";\n");
    }

    /** Writes this individual, PCMs included, with Java serialization */
    public void save(File file) {
        try {
            FileIO.saveObject(this, file);
        } catch (IOException e) {
            throw new RuntimeException("Cannot save individual to " + file, e);
        }
    }

    public static Individual load(File file) throws IOException, ClassNotFoundException {
        return (Individual) FileIO.loadObject(file);
    }

}
