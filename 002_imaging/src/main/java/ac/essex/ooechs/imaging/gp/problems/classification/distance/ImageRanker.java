/*
 * Loads images from directories, extracts whole-image features for each, scores each image with a
 * DistanceClassifier, and sorts the images by score. It then stacks them vertically into one
 * picture in score order. The constructor of RankedImage adds each image's height to totalHeight
 * and widens maxWidth, so the canvas of createImage covers every loaded image. testAndRank must
 * run before createImage for the stacking order to follow the scores.
 */
package ac.essex.ooechs.imaging.gp.problems.classification.distance;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.window.data.Window;
import ac.essex.ooechs.imaging.commons.window.data.WindowClass;
import ac.essex.ooechs.imaging.commons.window.util.WindowFeatures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class ImageRanker {
  
  Vector<RankedImage> images;
  
  public static void main(String[] args) throws Exception {
    ImageRanker r = new ImageRanker();
    
    WindowClass foreground = new WindowClass("Foreground",1,Color.RED);
    WindowClass background = new WindowClass("Background",2,Color.RED);
    
    File trainingTrue = new File("/home/user/Desktop/pipes/Foreground");
    File trainingFalse = new File("/home/user/Desktop/pipes/Background");
    
    r.load(trainingTrue,foreground);
    r.load(trainingFalse,background);
    
    r.testAndRank(new DistanceClassifier());
    
    final BufferedImage image = r.createImage();
    
    new PixelLoader(image).saveAs("/home/user/Desktop/ranked.png");
    
  }
  
  public ImageRanker() throws Exception {
    images = new Vector<RankedImage>(100);
  }
    
  /**
   * The first file that fails to load prints its message and ends the loop, so the rest of that
   * directory is skipped while images already added are kept. The count printed covers every load
   * call so far.
   */
  public void load(File directory, WindowClass c) {
    
    final File[] files = directory.listFiles();
    
    for(int i=0;i<files.length;i++) {
      final File f = files[i];
      
      try {
        RankedImage image = new RankedImage(f, c);
        images.add(image);
      } catch (Exception e) {
        System.err.println(e.getMessage());
        return;
      }    
    }
    
    System.out.println("Loaded " + images.size() + " files.");
  }
  
  public void testAndRank(DistanceClassifier classifier) {
    System.out.println("Ranking");
    
    for(int i=0;i<images.size();i++) {
      final RankedImage rankedImage = images.elementAt(i);
      rankedImage.rank = classifier.classify(rankedImage.features);
    }
    
    // Sorts in ascending order of rank, so the lowest classifier output is drawn at the top.
    Collections.sort(images);
  }
  
  public BufferedImage createImage() {
    System.out.println("Creating Image: " + maxWidth + "x" + totalHeight);
    
    final BufferedImage img = new BufferedImage(maxWidth,totalHeight,BufferedImage.TYPE_INT_ARGB);
    final Graphics g = img.getGraphics();
    
    // Each image is drawn at x 0 just below the one before it. For example, heights of 20 and 30
    // are drawn at y 0 and y 20 on a canvas 50 pixels tall.
    int y = 0;
    for(int i=0;i<images.size();i++) {
      final RankedImage rankedImage = images.elementAt(i);
      g.drawImage(rankedImage.image.getBufferedImage(),0,y,null);
      y += rankedImage.image.getHeight();
    }
    
    return img;
  }
  
  int totalHeight = 0;
  int maxWidth = 0;
  
  class RankedImage implements Comparable {
    
    PixelLoader image;
    double[] features;
    double rank;
    
    public RankedImage(File f, WindowClass c) throws Exception {
      image = new PixelLoader(f);
      Window w = new Window(image.getWidth(), image.getHeight(), 0, 0, c);
      
      // Grows the enclosing ranker's canvas size as each image is loaded.
      totalHeight += image.getHeight();
      if (image.getWidth() > maxWidth) maxWidth = image.getWidth();
      
      features = WindowFeatures.getFeatures(image, w);
    }
    
    @Override
    public int compareTo(Object o) {
      final RankedImage other = (RankedImage) o;
      if (rank < other.rank) return -1;
      if (rank > other.rank) return +1;
      return 0;
    }
    
  }
}
