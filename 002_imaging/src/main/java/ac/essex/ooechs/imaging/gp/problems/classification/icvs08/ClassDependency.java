/*
 * Records which class IDs have been registered and how many times each one was, and compares two
 * such records. classes keeps the order of first registration and holds the same IDs as the keys
 * of dependencyCounts. Only registerDependency writes to either, which keeps the two in step.
 */
package ac.essex.ooechs.imaging.gp.problems.classification.icvs08;

import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class ClassDependency {
  
  private Vector<Integer> classes = new Vector<Integer>();
  private Hashtable<Integer, Integer> dependencyCounts = new Hashtable<Integer, Integer>();
  
  public void registerDependency(int classID) {
    // For example, registering 2, 2 and then 5 gives classes [2,5] and counts {2:2, 5:1}.
    if (classes.contains(classID)) {
      dependencyCounts.put(classID, dependencyCounts.get(classID) + 1);
    } else {
      dependencyCounts.put(classID, 1);
      classes.add(classID);
    }
  }
  
  /**
   * matches counts a subset of this object's classes, so the second test always holds. The result
   * therefore depends only on every class in other also being in this one. For example, this {1,2}
   * against other {1} gives true, and against other {1,3} gives false.
   */
  public boolean isEquivalentTo(ClassDependency other) {
    int matches = 0;
    for(int i=0;i<classes.size();i++) {
      final Integer classID = classes.elementAt(i);
      if (other.classes.contains(classID)) matches++;
    }
    
    int otherDependencies = 0;
    for(int i=0;i<other.classes.size();i++) { 
      final Integer classID = other.classes.elementAt(i);
      if (!classes.contains(classID)) otherDependencies++;
    }
    
    return otherDependencies == 0 && matches <= classes.size();
  }
  
  /**
   * Sums the registration counts over the shared classes. It returns true when other's classes are
   * all contained in this one and this side's sum is strictly larger, so this {2:3} against other
   * {2:1} gives true.
   */
  public boolean isMoreDependentThan(ClassDependency other) {
    int matches = 0;
    int myTotalDependency = 0;
    int otherTotalDependency = 0;
    
    for(int i=0;i<classes.size();i++) {
      final Integer classID = classes.elementAt(i);
      if (other.classes.contains(classID)) {
        matches++;
        myTotalDependency += dependencyCounts.get(classID);
        otherTotalDependency += other.dependencyCounts.get(classID);
      }
    }
    
    int otherDependencies = 0;
    for(int i=0;i<other.classes.size();i++) { 
      final Integer classID = other.classes.elementAt(i);
      if (!classes.contains(classID)) otherDependencies++;
    }
    
    return otherDependencies == 0 && matches <= classes.size() && otherTotalDependency < myTotalDependency;
  }
  
  public int size() {
    return classes.size();
  }
  
  /**
   * Lists the IDs in registration order, for example "2,5".
   */
  public String toString() {
  if (classes.size() == 0) return "No dependencies";
  
  StringBuffer buffer = new StringBuffer();
  
  for(int i=0;i<classes.size();i++) {
    final Integer classID = classes.elementAt(i);
    buffer.append(String.valueOf(classID));
    if (i<classes.size()-1) buffer.append(",");
  }
  
  return buffer.toString();
  }
}
