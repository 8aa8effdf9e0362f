/*
 * Evolves an expression whose output on a feature row is compared with the mean output of one
 * target class, so that rows close enough to that mean get the target class ID and all others get
 * -1. main first writes a CSV file of whole-image features from two directories and then starts
 * evolution on that file. evaluate runs an individual over every training row, caches the outputs,
 * searches for a distance threshold, and stores the threshold and mean in the individual's two
 * custom values. execute and getMethodSignature read those values back, so they depend on evaluate
 * having run first.
 */
package ac.essex.ooechs.imaging.gp.problems.classification.distance;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.GPActionListener;
import ac.essex.gp.interfaces.graphical.GraphicalListener;
import ac.essex.gp.multiclass.CachedOutput;
import ac.essex.gp.nodes.Add;
import ac.essex.gp.nodes.Div;
import ac.essex.gp.nodes.Mean;
import ac.essex.gp.nodes.Mul;
import ac.essex.gp.nodes.PercentDiff;
import ac.essex.gp.nodes.Sub;
import ac.essex.gp.nodes.ercs.LargeIntERC;
import ac.essex.gp.nodes.ercs.PercentageERC;
import ac.essex.gp.nodes.ercs.SmallDoubleERC;
import ac.essex.gp.nodes.ercs.SmallIntERC;
import ac.essex.gp.nodes.ercs.TinyDoubleERC;
import ac.essex.gp.nodes.generic.CSVFeature;
import ac.essex.gp.nodes.math.Exp;
import ac.essex.gp.nodes.math.Log;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.tree.Terminal;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.util.CSVWriter;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.window.data.Window;
import ac.essex.ooechs.imaging.commons.window.data.WindowClass;
import ac.essex.ooechs.imaging.commons.window.util.WindowFeatures;
import ac.essex.ooechs.imaging.gp.problems.classification.BasicClassificationProblem;
import ac.essex.ooechs.imaging.gp.problems.classification.icvs08.experiments.ICVSExperiments;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class DistanceFunctionProblem extends BasicClassificationProblem {
  
  /**
   * The ID returned on a match; training rows with this ID supply the mean and the count that
   * fitness is measured against.
   */
  protected int correctClassID;
  
  public static void main (String[] args) throws IOException
  {
    String TRUE_DIRECTORY = "/home/user/Desktop/pipe-images3/foreground/";
    String FALSE_DIRECTORY = "/home/user/Desktop/pipe-images3/background/";
    
    File f = new File("/home/user/Desktop/newpipes.csv");
    generateCSVFile(new File(TRUE_DIRECTORY), new File(FALSE_DIRECTORY), f);
    
    GPActionListener listener = new GraphicalListener();
    // The same file serves as training and unseen data, and 3 is the ID that generateCSVFile gives
    // to foreground rows.
    new Evolve(new DistanceFunctionProblem(f, f, 3),listener).start();
  }
  
  
  /**
   * Writes one row per image file: the features of a window covering the whole image, followed by
   * the class ID. Foreground rows come first, then background rows, and non-image files are
   * skipped. An exception ends only that directory's loop, and the rows added so far are still
   * saved.
   */
  public static void generateCSVFile(File trueDirectory, File falseDirectory, File out) throws IOException
  {
    WindowClass BACKGROUND = new WindowClass("Background",1,Color.RED);
    WindowClass FOREGROUND = new WindowClass("Foreground",3,Color.GREEN);
    
    CSVWriter w = new CSVWriter();
    
    int counter = 0;
    try {
      
      final File[] trueFiles = trueDirectory.listFiles();
      for(int i=0;i<trueFiles.length;i++) {
        final File f = trueFiles[i];
        if (!ImageFilenameFilter.isImage(f)) continue;
        PixelLoader image = new PixelLoader(f);
        Window window = new Window(image.getWidth(), image.getHeight(), 0, 0, FOREGROUND);
        w.addData(WindowFeatures.getFeatures(image, window));
        w.addData(FOREGROUND.getClassID());
        w.newLine();
        counter++;
      }
      
      System.out.println("\nSaved: " + counter + " images.");
      
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    
    counter = 0;
    try {
      
      final File[] falseFiles = falseDirectory.listFiles();
      for(int i=0;i<falseFiles.length;i++) {
        final File f = falseFiles[i];
        if (!ImageFilenameFilter.isImage(f)) continue;
        PixelLoader image = new PixelLoader(f);
        Window window = new Window(image.getWidth(), image.getHeight(), 0, 0, BACKGROUND);
        w.addData(WindowFeatures.getFeatures(image, window));
        w.addData(BACKGROUND.getClassID());
        w.newLine();
        counter++;
      }
      
      System.out.println("\nSaved: " + counter + " images.");
      
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    
    w.save(out);
  }
  
  
  public DistanceFunctionProblem(File training, File unseen, int correctClassID) {
    super(training, unseen);
    this.correctClassID = correctClassID;
  }
  
  /**
   * @return correctClassID if the output lies within the threshold of the mean, otherwise -1
   */
  public int execute(Individual ind, DataStack data) {
    // These are the values evaluate stored on the individual.
    double threshold = ind.getCustomValue1();
    double mean = ind.getCustomValue2();
    
    double result = ind.execute(data);
    
    // The test is strict. For example, with mean 5 and threshold 2, an output of 6.9 gives
    // correctClassID but an output of 7 gives -1.
    if (Math.abs(result - mean) < threshold) return correctClassID;
    else return -1;
  }
  
  public void initialise(Evolve e, GPParams params) {
    // Sets a static flag shared by all CSVFeature terminals, and does so before the data is loaded
    // and the feature terminals are registered.
    CSVFeature.NORMALISING = ICVSExperiments.NORMALISING;
    
    loadData(e);
    
    // Register Nodes
    params.registerNode(new Add());
    params.registerNode(new Mul());
    params.registerNode(new Sub());
    params.registerNode(new Div());
    params.registerNode(new Mean());
    params.registerNode(new PercentDiff());
    params.registerNode(new Log());
    params.registerNode(new Exp());
    params.registerNode(new SmallIntERC());
    params.registerNode(new SmallDoubleERC());
    params.registerNode(new TinyDoubleERC());
    params.registerNode(new PercentageERC());
    params.registerNode(new LargeIntERC());
    
    // Register Terminals
    Vector<Terminal> features = getFeatures();    
    // Each feature column of the loaded data becomes a terminal.
    for(int i=0;i<features.size();i++) {
      Terminal terminal = features.elementAt(i);
      registerTerminal(params, terminal);
    }
    
    params.setIgnoreNonTerminalWarnings(true);
    params.setReturnType(2);
  }
  
  /**
   * Can be overridden by child class to add on custom parameter setting
   */
  public void customiseParameters(GPParams gpParams) {
    
  }
  
  /**
   * Fitness is the number of target rows minus the number of target rows inside the threshold
   * weighted by precision. Mistakes is the number of non-target rows inside the final threshold.
   */
  public void evaluate(Individual ind, DataStack data, Evolve e) {
    Vector<CachedOutput> outputcache = new Vector<CachedOutput>();
    FastStatistics correctClassResults = new FastStatistics();
    int totalCorrect = 0;
    
    // Evaluate On Training Data
    for(int i=0;i<getTrainingCount();i++) {
      setupDataStackForTraining(data, i);
      int classID = getTrainingClassID(i);
      
      double result = ind.execute(data);
      
      // Only target-class outputs feed the mean, and totalCorrect counts the target rows, not
      // correct predictions.
      if (classID == correctClassID) {
        correctClassResults.addData((float)result);
        totalCorrect++;
      }
      outputcache.add(new CachedOutput(result,classID));
    }
    
    // Search for a threshold for e that gives an error rate less than 5% (FP only)
    double mean = correctClassResults.getMean();
    double threshold = 0;
    double accuracy = 1;
    double totalWithinThreshold = 0;
    double correctWithinThreshold = 0;
    
    int FP = 0;
    
    // The threshold grows through 1, 2, 3 and so on. The loop ends on the first threshold whose
    // precision inside the band is 0.95 or lower, or when it reaches 10, and that threshold is the
    // one kept. So the stored threshold is always a whole number from 1 to 10.
    while(accuracy > 0.95 && threshold < 10) {
      FP = 0;
      threshold += 1;
      totalWithinThreshold = 0;
      correctWithinThreshold = 0;
      
      for(int i=0;i<outputcache.size();i++) {
        final CachedOutput cachedOutput = outputcache.elementAt(i);
        
        if (Math.abs(cachedOutput.rawOutput - mean) < threshold) {
          if (cachedOutput.expectedClass == correctClassID)
            correctWithinThreshold++;
          else FP++;
          totalWithinThreshold ++;
        }
      }
      
      // When no output falls inside the band, accuracy keeps its previous value, which is 1 at the
      // start, so the loop goes on widening.
      if (totalWithinThreshold > 0)
        accuracy = correctWithinThreshold / totalWithinThreshold;
    }
    
    // With 40 target rows, 30 of them inside the band and precision 0.9, fitness is 40 - 27 = 13.
    // Fitness is 0 only when every target row is inside the band and no other row is.
    double fitness = totalCorrect - correctWithinThreshold * accuracy;
    
    ind.setKozaFitness(fitness);
    // FP is counted at the final threshold, the one that ended the loop.
    ind.setMistakes(FP);
    ind.setCustomValue1(threshold);
    ind.setCustomValue2(mean);
  }
  
  /**
   * Returns Java source text that declares the stored constants and a classify method matching
   * execute. The text ends with the eval signature and has no body.
   */
  public String getMethodSignature(Individual individual) {
    StringBuffer buffer = new StringBuffer();
    
    buffer.append("final int correctClassID = " + correctClassID);
    buffer.append(";\nfinal double threshold = " + individual.getCustomValue1());
    buffer.append(";\n");
    buffer.append("final double mean = " + individual.getCustomValue2());
    buffer.append(";\n\n");  
    
    buffer.append("public int classify(double[] feature) {\n");
    buffer.append("  if (Math.abs(eval(feature) - mean) < threshold) return ");
    buffer.append(correctClassID);
    buffer.append(";\n  else return -1;\n}\n\n");
    
    buffer.append("protected double eval(double[] feature)");
    
    return buffer.toString();
  }
}
