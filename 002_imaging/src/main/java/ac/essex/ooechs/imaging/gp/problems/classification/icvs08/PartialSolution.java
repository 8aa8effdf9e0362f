package ac.essex.ooechs.imaging.gp.problems.classification.icvs08;

import ac.essex.gp.individuals.Individual;

/**
 * A program that says yes to samples of one class, with its answers to the training samples
 * and the fully solved classes it also says yes to. Two partial solutions are equal when they
 * are for the same class and give the same answers.
 */
public class PartialSolution {

    protected Individual condition;

    protected int classID;

    protected ResultCache answers;

    protected ClassDependency dependency;

    public PartialSolution(Individual condition, int classID, ResultCache answers, ClassDependency dependency) {
        this.condition = condition;
        this.classID = classID;
        this.answers = answers;
        this.dependency = dependency;
    }

    /**
     * The condition and dependency are ignored, so two different programs with the same answers
     * for the same class are equal, and a set keeps only one.
     */
    public boolean equals(Object o) {
        if (!(o instanceof PartialSolution)) return false;
        PartialSolution other = (PartialSolution) o;
        return classID == other.classID && answers.equals(other.answers);
    }

    /**
     * Built from the same fields as equals, as hashing needs.
     */
    public int hashCode() {
        return classID * 31 + answers.hashCode();
    }

    public String toString() {
        // The condition must not be null here.
        return "class " + classID + ", size " + condition.getTreeSize() + ", dependencies: " + dependency;
    }

}
