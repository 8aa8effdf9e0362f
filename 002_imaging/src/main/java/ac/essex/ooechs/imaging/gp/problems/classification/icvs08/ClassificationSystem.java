package ac.essex.ooechs.imaging.gp.problems.classification.icvs08;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Node;
import ac.essex.ooechs.imaging.gp.problems.classification.BasicClassificationProblem;

import java.util.Vector;

/**
 * Ordered list of partial solutions, where the first whose condition fires decides the class.
 * solved holds one flag per training sample index.
 */
@SuppressWarnings("unchecked")
public class ClassificationSystem extends Individual {
  
  protected Vector<PartialSolution> partialSolutions;
  protected boolean[] solved;
  protected Vector<Integer> classesSolved;
  protected Vector<Integer> classes;
  protected boolean everythingSolved; // if all classes are solved
  protected boolean verbose;
  
  public ClassificationSystem(boolean verbose, Vector<Integer> classes, int trainingDataSize) {
    super((Node[])null,2);
    fitness = 1;
    
    partialSolutions = new Vector<PartialSolution>();
    solved = new boolean[trainingDataSize];
    classesSolved = new Vector<Integer>();
    this.classes = classes;
    this.verbose = verbose;
  }
  
  /**
   * Attempts to add a predicate to the system.
   * If the new predicate adds no new data and replaces nothing, this will return false.
   * If the new predicate is a smaller or less dependent predicate with the same class dependency it will replace the current one.
   * Existing predicates subsumed by the new one may be replaced or removed.
   */
  public boolean add(final PartialSolution newSolution) {
    
    // Check if there is an existing classifier with the same class
    // If so, then if smaller or less dependent replace - otherwise discard
    final int existingIndex = partialSolutions.indexOf(newSolution);
    
    if (existingIndex != -1) {
      
      PartialSolution existing = partialSolutions.elementAt(existingIndex);
      
      if (existing.dependency.isEquivalentTo(newSolution.dependency)) {
        final int newSize = newSolution.condition.getTreeSize();
        final int existingSize = existing.condition.getTreeSize();

        // Size is checked first, so a smaller tree replaces the existing one even if it is also
        // more dependent.
        if (newSize < existingSize) {
          partialSolutions.setElementAt(newSolution,existingIndex);
          println("PS: Replacing existing classifier with a smaller one [" + newSize + " < " + existingSize + "]");
          return true;
        } 
        
        if (existing.dependency.isMoreDependentThan(newSolution.dependency)) {
          partialSolutions.setElementAt(newSolution,existingIndex);
          println("PS: Replacing existing classifier with less dependent one.");
          return true;
        }
      }
      
      // The matching entry is kept. The new solution is discarded and the solved flags are left
      // unchanged.
      return false;
    }
    
    // If the new solution adds new answers, add it
    boolean hasBeenAdded = false;
    int newSolveCount = 0;
    
    // Only samples not yet solved count as new. Flags are never cleared, even when solutions are
    // later replaced or removed.
    for(int i=0;i<solved.length;i++) {
      final boolean solvedAlready = solved[i];
      if (!solvedAlready && newSolution.answers.solves(i)) {
        solved[i] = true;
        newSolveCount++;
      }
    }
    
    if (newSolveCount > 0) {
      println("PS: Adding new partial solution (" + newSolveCount + ") [" + newSolution.toString() + "]");
      partialSolutions.add(newSolution);
      hasBeenAdded = true;
    } 
    
    // Collect the existing solutions with an equivalent dependency
    // that are subsumed by the new solution.
    Vector<PartialSolution> subsumed = new Vector<PartialSolution>();
    int totalSubsumption = 0;
    
    // Runs even when nothing new was solved, so a solution adding no answers can still enter by
    // replacing others.
    for(int i=0;i<partialSolutions.size();i++) {
      final PartialSolution existing = partialSolutions.elementAt(i);      
      if (existing == newSolution) continue; // Skip self
      
      // -1 means not subsumed. Other values are summed below.
      final int subsumption = existing.answers.subsumedBy(newSolution.answers);
      
      if (existing.dependency.isEquivalentTo(newSolution.dependency) && subsumption != -1) {
        subsumed.add(existing);
        totalSubsumption += subsumption;
      } 
    }
    
    // Remove subsumed solutions; if the new solution has not been added yet,
    // it takes the place of the first subsumed one.
    // Also replace if the classifier replaces two or more other classifiers (even if
    // by itself the new one doesn't subsume any)
    if (totalSubsumption > 0 || subsumed.size() > 1) {
      for(int i=0;i<subsumed.size();i++) {
        final PartialSolution existing = subsumed.elementAt(i);
        
        // The first subsumed entry is overwritten in place, so the new solution takes its position
        // in the evaluation order. The rest are removed.
        if (!hasBeenAdded) {
          final int index = partialSolutions.indexOf(existing);
          partialSolutions.setElementAt(newSolution,index);
          hasBeenAdded = true;
          println("PS: Replacing subsumed partial solution");
        } else {
          partialSolutions.remove(existing);
          println("PS: Removing subsumed partial solution");
        }
      }
    }
    
    return hasBeenAdded;
  }
  
  public int getTreeSize() {
    int size = 0;
    for(int i=0;i<partialSolutions.size();i++) {
      final PartialSolution partialSolution = partialSolutions.elementAt(i);
      size += partialSolution.condition.getTreeSize();
    }
    return size;
  }
  
  public int getClassifierCount() {
    return partialSolutions.size();
  }
  
  protected void println(String message) {
    if (verbose) System.out.println(message);
  }
  
  /**
   * A class is recorded once every one of its training samples is flagged solved, and it is never
   * unrecorded. A class with no training samples counts as fully solved.
   */
  public void calculateClassSolutions(BasicClassificationProblem problem) {
    // Check if all classes have been completely solved
    for(int i=0;i<classes.size();i++) {
      final Integer classID = classes.elementAt(i);
      
      int solveCount = 0;
      boolean fullySolved = true;
      
      for(int j=0;j<solved.length;j++) {
        if (problem.getTrainingClassID(j) == classID) {
          if (!solved[j]) {
            fullySolved = false;
            break;
          }
          else solveCount++;
        }                
      }
      
      if (fullySolved) {
        if (!classesSolved.contains(classID)) {
          println("PS: Class [" + classID + "] is fully solved (S=" + solveCount + ")");
          classesSolved.add(classID);
        }
      }
    }
    
    everythingSolved = classesSolved.size() == classes.size();
  }
  
  /**
   * Order matters: the first partial solution whose condition (read through its PCM when it has
   * one) is positive gives the class. Returns -1 when none fires.
   */
  public double execute(DataStack dataStack) {
    
    for(int i=0;i<partialSolutions.size();i++) {
      PartialSolution partialSolution = partialSolutions.elementAt(i);
      double output = partialSolution.condition.execute(dataStack);
      PCM pcm = partialSolution.condition.getPCM();
      if ((pcm == null ? output : pcm.getClassFromOutput(output)) > 0) {
        return partialSolution.classID;
      }
    }
    
    return -1;
  }
  
  public boolean hasCompletelySolved(int classID) {
    return classesSolved.contains(classID);
  }
}
