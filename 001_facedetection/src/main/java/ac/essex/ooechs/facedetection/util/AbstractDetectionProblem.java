package ac.essex.ooechs.facedetection.util;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.problems.Problem;
import ac.essex.ooechs.facedetection.singlestage.nodes.FeatureUtils;

import java.util.Vector;

/**
 *  Abstract definition of a Problem that is to be solved by Genetic Programing; that contains methods for testing a specified individual (one that has
 * been trained).
 */
public abstract class AbstractDetectionProblem extends Problem {

    /**
     * Static and publicly writable, so one value is shared by every instance in the JVM.
     */
    public static int generations = 150;

    public Vector<IntegralTrainingImage> trainingData;
    public Vector<IntegralTrainingImage> testingData;

    /**
     * Makes a new object.
     * @param training DataSet
     * @param testing DataSet, may be null
     */
    public AbstractDetectionProblem(
            DataSet training,
            DataSet testing) {
        trainingData = training.getData();

        // Testing data is optional; testingData stays null when no testing set is given, and
        // test(Individual) checks for that.
        if (testing != null) {
            testingData = testing.getData();
        }
    }

    /**
     * Tests a given individual on the training data and, if present, the testing data,
     * and returns the results as a string.
     *
     * Note that the testing data may be null when calling this method.
     * @param ind Individual
     * @return String
     */
    public String test(Individual ind) {
        StringBuffer buffer = new StringBuffer();
        // The output is three comma-separated rates for training, then the same three for testing
        // if present, then a newline.
        test(buffer, ind, trainingData, false);
        if (testingData != null) {
            buffer.append(", ");
            test(buffer, ind, testingData, true);
        }
        buffer.append("\n");

        return buffer.toString();
    }

    /**
     * Appends the true-positive rate, the true-negative rate and the error rate, in that order.
     * Only classID 1 counts as positive; any other value counts as negative in the totals.
     */
    protected void test(StringBuffer buffer, Individual ind, Vector<IntegralTrainingImage> testData, boolean clearCaches) {
        FeatureUtils.printy = true;
        DataStack dataStack = new DataStack();

        int totalTP = 0, totalTN = 0;
        int TP = 0;
        int TN = 0;
        int mistakes = 0;
        for (int i = 0; i < testData.size(); i++) {
            IntegralTrainingImage integralTrainingImage = testData.elementAt(i);
            dataStack.setIntegralImage(integralTrainingImage.getImage());
            double raw = ind.execute(dataStack);
            System.out.println(integralTrainingImage.getName()+": "+raw);

            int result;
            // With a PCM, the raw output is mapped to a class. Without one, output above 0 is
            // class 1 and anything else is class 0.
            if (ind.getPCM() != null) {
                result = ind.getPCM().getClassFromOutput(raw);
            }
            else {
                result = raw > 0 ? 1 : 0;
            }

            if (result == integralTrainingImage.classID) {
                if (integralTrainingImage.classID == 1) {
                    TP++;
                }
                if (integralTrainingImage.classID == 0) {
                    TN++;
                }
            }
            else {
                mistakes++;
            }
            if (integralTrainingImage.classID == 1) {
                totalTP++;
            }
            else {
                totalTN++;
            }

            // Only the testing pass drops integral images, so training images stay cached across
            // repeated calls.
            if (clearCaches) {
                integralTrainingImage.clearImage();
            }
        }
        // If a set has no positives or no negatives, the rate is 0.0/0.0 and prints NaN. For
        // example, 45 correct of 50 positives gives 0.9.
        buffer.append(((double)TP / (double)totalTP));
        buffer.append(","+((double)TN / (double)totalTN));
        buffer.append(","+((double)mistakes / (double)testData.size()));
    }
}
