package ac.essex.ooechs.imaging.gp.problems.classification.icvs08;

import java.util.Arrays;

/**
 * The yes/no answers a program gave to the training samples, in sample order.
 */
public class ResultCache {

    protected boolean[] answers;

    protected int count = 0;

    public ResultCache(int size) {
        answers = new boolean[size];
    }

    /** Records the answer to the next sample */
    public void record(boolean answer) {
        // Recording more answers than the size given to the constructor throws
        // ArrayIndexOutOfBoundsException.
        answers[count++] = answer;
    }

    /** Whether the answer to this sample was yes */
    public boolean solves(int index) {
        return answers[index];
    }

    /** Whether every recorded answer is the same */
    public boolean isAlwaysTheSame() {
        // With no answers or one answer recorded, this is true.
        for (int i = 1; i < count; i++) {
            if (answers[i] != answers[0]) return false;
        }
        return true;
    }

    /**
     * @return -1 when this says yes to a sample that the other does not; otherwise how many
     * more samples the other says yes to
     */
    public int subsumedBy(ResultCache other) {
        int extra = 0;
        // Only the recorded answers are compared; other must hold at least as many. For example,
        // yes,no,no against yes,yes,no gives 1, and yes,no against no,yes gives -1.
        for (int i = 0; i < count; i++) {
            if (answers[i] && !other.answers[i]) return -1;
            if (other.answers[i] && !answers[i]) extra++;
        }
        return extra;
    }

    public boolean equals(Object o) {
        // Compares the whole arrays, unrecorded false slots included, not count.
        return o instanceof ResultCache && Arrays.equals(answers, ((ResultCache) o).answers);
    }

    public int hashCode() {
        return Arrays.hashCode(answers);
    }

}
