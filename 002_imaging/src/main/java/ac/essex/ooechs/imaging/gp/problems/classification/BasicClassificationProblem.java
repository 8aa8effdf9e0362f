package ac.essex.ooechs.imaging.gp.problems.classification;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.nodes.generic.CSVFeature;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.problems.Problem;
import ac.essex.gp.tree.Terminal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * A problem that classifies the rows of a data file. Each row holds numbers separated by
 * commas or white space, the last of them being the row's class ID. Programs read the other
 * columns through one CSVFeature terminal each; a training file teaches and an unseen file tests.
 */
public abstract class BasicClassificationProblem extends Problem {

    protected File trainingFile, unseenFile;

    /** The rows of each file; the last value of a row is its class ID */
    protected Vector<double[]> trainingData, unseenData;

    /** The class IDs in the training data, in order of first appearance */
    protected Vector<Integer> distinctClasses;

    /** The training data's smallest and largest value of each column, when normalising */
    protected double[] min, max;

    protected boolean verbose = false;

    protected BasicClassificationProblem(File trainingFile, File unseenFile) {
        this.trainingFile = trainingFile;
        this.unseenFile = unseenFile;
    }

    /**
     * The class the problem gives the row in the DataStack when it runs the individual.
     */
    public abstract int execute(Individual ind, DataStack data);

    /**
     * Loads both files, lists the classes and, when CSVFeature.NORMALISING is on, finds the
     * range of each column in the training data.
     */
    public void loadData(Evolve e) {
        trainingData = load(trainingFile);
        unseenData = load(unseenFile);
        distinctClasses = new Vector<Integer>();
        // Classes are listed in order of first appearance in the training rows.
        for (int i = 0; i < getTrainingCount(); i++) {
            Integer classID = getTrainingClassID(i);
            if (!distinctClasses.contains(classID)) distinctClasses.add(classID);
        }
        // Cleared first so that a reload without normalising keeps no old ranges, and getFeatures
        // then builds plain CSVFeatures.
        min = max = null;
        // Empty training data leaves min and max null.
        if (!CSVFeature.NORMALISING || trainingData.isEmpty()) return;
        // Cloned so that updating min and max does not change the first row.
        min = trainingData.elementAt(0).clone();
        max = trainingData.elementAt(0).clone();
        // Row 0 seeds min and max, so the loop starts at row 1. The class ID column gets a range
        // too, but getFeatures never reads it.
        for (int i = 1; i < getTrainingCount(); i++) {
            double[] row = trainingData.elementAt(i);
            for (int c = 0; c < row.length; c++) {
                min[c] = Math.min(min[c], row[c]);
                max[c] = Math.max(max[c], row[c]);
            }
        }
    }

    /** Reads the rows of a data file; blank lines are skipped */
    public static Vector<double[]> load(File f) {
        Vector<double[]> rows = new Vector<double[]>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(f));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimmed first so that leading spaces do not give an empty first value.
                line = line.trim();
                if (line.length() == 0) continue;
                // A run of commas and white space counts as one separator, so "1.5, 2 ,3" gives
                // three values.
                String[] values = line.split("[,\\s]+");
                double[] row = new double[values.length];
                // A value that is not a number throws NumberFormatException, which the catch below
                // does not handle.
                for (int i = 0; i < values.length; i++) row[i] = Double.parseDouble(values[i]);
                rows.add(row);
            }
            reader.close();
        } catch (IOException e) {
            // Wrapped so that callers need not declare IOException.
            throw new RuntimeException("Cannot read " + f + ": " + e.getMessage(), e);
        }
        return rows;
    }

    /** One CSVFeature terminal for each column but the class ID */
    public Vector<Terminal> getFeatures() {
        Vector<Terminal> features = new Vector<Terminal>();
        // The column count comes from the first row, less the class ID; no training rows gives no
        // features.
        int columns = trainingData.isEmpty() ? 0 : trainingData.elementAt(0).length - 1;
        for (int c = 0; c < columns; c++) {
            features.add(min == null ? new CSVFeature(c) : new CSVFeature(c, min[c], max[c]));
        }
        return features;
    }

    public void registerTerminal(GPParams params, Terminal terminal) {
        params.registerNode(terminal);
    }

    public Vector<Integer> getClasses() {
        return distinctClasses;
    }

    public int getTrainingCount() {
        return trainingData.size();
    }

    public int getTrainingClassID(int index) {
        return getClassID(trainingData.elementAt(index));
    }

    public static int getClassID(double[] row) {
        return (int) row[row.length - 1];
    }

    /** Puts the training row at this index on the DataStack */
    public void setupDataStackForTraining(DataStack data, int index) {
        data.setCSVRow(trainingData.elementAt(index));
    }

    /**
     * Keeps only this many training rows, spread evenly over the file so that data sorted by
     * class keeps every part of it.
     */
    public void pruneTrainingSize(int size) {
        // Asking for as many rows as there are, or more, keeps them all.
        if (size >= getTrainingCount()) return;
        Vector<double[]> kept = new Vector<double[]>(size);
        // The long product avoids int overflow. For example, 10 rows cut to 4 keep rows 0, 2, 5
        // and 7.
        for (int i = 0; i < size; i++) kept.add(trainingData.elementAt((int) ((long) i * getTrainingCount() / size)));
        trainingData = kept;
    }

    /**
     * @return the share of the training rows and of the unseen rows whose class execute gives
     */
    public double[] test(Individual ind, DataStack data) {
        double[] results = {getAccuracy(ind, data, trainingData), getAccuracy(ind, data, unseenData)};
        if (verbose) System.out.println("Training accuracy: " + results[0] + ", unseen accuracy: " + results[1]);
        return results;
    }

    public double getAccuracy(Individual ind, DataStack data, Vector<double[]> rows) {
        int correct = 0;
        for (int i = 0; i < rows.size(); i++) {
            data.setCSVRow(rows.elementAt(i));
            if (execute(ind, data) == getClassID(rows.elementAt(i))) correct++;
        }
        // No rows gives 0 rather than 0 / 0.
        return rows.isEmpty() ? 0 : (double) correct / rows.size();
    }

}
