/*
 * Evaluates a two-tree GP individual, with a Controller deciding which pixels train each tree. For
 * each tree, a BetterDRS map is built only from the sampled pixels that tree handles and is
 * attached to the individual. Every sampled pixel is then classified through Controller.execute,
 * which chains the two trees. customiseParameters must run before evaluate or describe because it
 * creates the Controller those methods use. describe renders a downscaled preview of one training
 * image, coloured by predicted class.
 */
package ac.essex.ooechs.imaging.jasmine.segmentation;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.GPActionListener;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.interfaces.graphical.GraphicalListener;
import ac.essex.gp.multiclass.BetterDRS;
import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.nodes.Add;
import ac.essex.gp.nodes.Div;
import ac.essex.gp.nodes.IF_FP;
import ac.essex.gp.nodes.Mul;
import ac.essex.gp.nodes.Sub;
import ac.essex.gp.nodes.logic.Between;
import ac.essex.gp.nodes.logic.Less;
import ac.essex.gp.nodes.logic.More;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.training.PixelSelection;
import ac.essex.gp.training.TrainingImage;
import ac.essex.gp.util.GPStartDialog;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.jasmine.JasmineClass;
import ac.essex.ooechs.imaging.jasmine.JasmineProject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

public class JasmineSegmentationProblemDRSControlled extends JasmineSegmentationProblem
{
	public static void main(String[] args) throws Exception
	{
		
		JasmineProject project = JasmineProject.load(new File("/home/ooechs/Desktop/JasmineProjects/Fruit.jasmine"));
		JasmineSegmentationProblemDRSControlled p = new JasmineSegmentationProblemDRSControlled(project);
		new GPStartDialog(null, p, new ConsoleListener(1));
	}
	
	@Override
	public String getName()
	{
		return "Segmentation Problem - Controlled, Better DRS";
	}
	
	public JasmineSegmentationProblemDRSControlled(File jasmineFile) throws Exception
	{
		super(JasmineProject.load(jasmineFile));
	}
	
	public JasmineSegmentationProblemDRSControlled(JasmineProject p)
	{
		super(p);
	}
	
	public static final double THRESHOLD = 1;
	
	@Override
	public void initialise(Evolve e, GPParams params)
	{
		// Load training data (split into hit zone and out zone)
		if (trainingData == null)
			loadTrainingData(e);
		
		// Register special IF nodes
		params.registerNode(new IF_FP());
		params.registerNode(new IF_FP());
		params.registerNode(new IF_FP());
		params.registerNode(new IF_FP());
		params.registerNode(new IF_FP());
		params.registerNode(new Less());
		params.registerNode(new More());
		params.registerNode(new Between());
		
		// Register special functions
		params.registerNode(new Add());
		params.registerNode(new Mul());
		params.registerNode(new Sub());
		params.registerNode(new Div());
		
		// This problem has image processing
		registerImagingTerminals(params);
		
	
		params.setReturnType(2);
	}
	
	public void customiseParameters(GPParams params)
	{
		params.setCrossoverProbability(0.5);
		params.setMutationProbability(0.5);
		params.setMinTreeDepth(3);
		params.setMaxTreeDepth(6);
		
		// Created lazily, so repeated calls reuse one Controller.
		if (c == null)
			c = new Controller();
	
		c.initialiseParams(params);
	}
	
	private PCM pcm = null;
	
	public PCM buildProgramClassificationMap(DataStack data, Individual ind, int t)
	{
		// A new local map per tree, independent of the field of the same name.
		PCM pcm = new BetterDRS();
		
		// Build Better DRS
		for (int i = 0; i < trainingData.size(); i++)
		{
			TrainingImage image = trainingData.elementAt(i);
			PixelSelection selection = image.getSelection();
		
			data.setImage(image);
			
			
			// Calculate what the Hit Scores should be
			Vector<Pixel> pixels = selection.getPixels();
			
			for (int j = 0; j < pixels.size(); j++)
			{
				Pixel point = pixels.elementAt(j);
				
				// Dont mark down if its been flagged
				if (point.flag == false && j%2!=0)
				{
					// With tree index 0, values 1 and 2 both become class 1. A result of -1 means
					// the pixel belongs to the other tree and is skipped.
					int classID = c.getClassID(t, point);
					if (classID == -1)
						continue;
					data.setX(point.x);
					data.setY(point.y);
					
					double result = ind.execute(data,t);
					
					// If it goes out of the scope of the image
					if (data.usesImaging == false)
					{
						// Null tells evaluate that this tree read outside the image.
						return null;
					}
				
					pcm.addResult(result,classID);
				}
			}
		}
		
		pcm.calculateThresholds();
		
		return pcm;
	}
	
	@Override
	public void evaluate(Individual ind, DataStack data, Evolve e)
	{	
		// Build a classification map for each tree
		for (int t = 0; t < ind.getTreeCount(); t++)
		{
			// All maps must be attached before the scoring loop, because Controller.execute reads
			// them back by tree index.
			PCM pcm = buildProgramClassificationMap(data, ind, t);
			
			if (pcm == null)
			{
				ind.setWorstFitness();
				return;
			} else
			{
				ind.setPCM(pcm,t);
				// The recorded outputs are not needed after thresholds exist. Scoring below reruns
				// the trees instead.
				pcm.clearCachedResults();
			}
		}
		
		int TP = 0;
		int FP = 0;
		double N = 0;
	
		for (int i = 0; i < trainingData.size(); i++)
		{
			TrainingImage image = trainingData.elementAt(i);
			PixelSelection selection = image.getSelection();
		
			data.setImage(image);
			
			// Calculate what the Hit Scores should be
			Vector<Pixel> pixels = selection.getPixels();
			
			for (int j = 0; j < pixels.size(); j++)
			{
				Pixel point = pixels.elementAt(j);
				
				// Dont mark down if its been flagged
				if (point.flag == false && j%2!=0)
				{
					// N counts every sampled pixel, including those whose prediction ends up
					// neither a hit nor a mistake.
					N++;
					
					data.setX(point.x);
					data.setY(point.y);
					
					int result = c.execute(ind, data);
					
					if (result != point.value)
					{
						// A wrong prediction that lands on the neutral class counts as neither a
						// hit nor a mistake.
						if (result != neutralClassID)
							FP++;
					} else
					{
						TP++;
					}
				}
			}
		}
		
		
		// N is a double, so the division is in floating point. For example, with N=10, TP=6 and
		// FP=2, fitness is 1 - 6/12 = 0.5, so mistakes raise fitness through the denominator.
		double fitness = 1.0 - (TP) / (N+FP);
		
		ind.setKozaFitness(fitness);
		ind.setHits(TP);
		ind.setMistakes(FP);
	}

	protected Controller c;
	
	@Override
	public BufferedImage describe(GPActionListener listener, Individual ind, DataStack data, int index)
	{
		printEvalResults(ind, data);
		
		if (listener instanceof GraphicalListener)
		{
			int green = Color.GREEN.getRGB();
			
		
			int exceptions = 0;
			long time = System.currentTimeMillis();
			int[] colors;
			
			// The array is indexed by the remapped class ID and sized one past the mapping count.
			// Each new ID up to that count gets the colour of its source class.
			if (classesToBeSolved != null)
			{
				colors = new int[classesToBeSolved.size()+1];
				for (int i = 0; i < classesToBeSolved.size(); i++)
				{
					ClassIDMapping classIDMapping = classesToBeSolved.elementAt(i);
					
					JasmineClass jasmineClass = project.getPixelClass(classIDMapping.jasmineClassID);
					colors[classIDMapping.newClassID] = jasmineClass.color.getRGB();
				}
			}
			else
			{
				// Without a mapping, pixel-class IDs index the array directly. The array is sized
				// by shape-class and pixel-class counts plus one.
				colors = new int[project.getShapeClasses().size()+project.getPixelClasses().size()+1];
				for (int i = 0; i < project.getPixelClasses().size(); i++)
				{
					JasmineClass jasmineClass = project.getPixelClasses().elementAt(i);
					colors[jasmineClass.classID] = jasmineClass.color.getRGB();
				}
			}
			
			// The same index selects both the training data and the project image, so the two
			// lists must line up.
			data.setImage(trainingData.elementAt(index));
			BufferedImage image = project.getImages().elementAt(index).getBufferedImage();
			
			// Shrink the preview to at most 320 pixels wide
			int scale = 1;
			// The smallest integer step that brings the width to 320 or below. A width of 1000
			// gives a scale of 4, since 1000/3 is 333 and 1000/4 is 250.
			while (image.getWidth()/scale>320)
			{
				scale++;
			}
			
			int width = image.getWidth()/scale;
			int height = image.getHeight()/scale;
			
			int xtemp = 0;
			int ytemp = 0;
			BufferedImage out = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
			// Sampling every scale-th pixel can produce one more row or column than the output
			// holds. A width of 1001 at scale 4 gives 251 samples for a 250-pixel output.
			for (int y = 0; y < image.getHeight(); y += scale)
			{
				int result;
				xtemp = 0;
				for (int x = 0; x < image.getWidth(); x += scale)
				{
					data.setX(x);
					data.setY(y);
					
					if (ind != null)
						result = c.execute(ind, data);
					else
					{
						// With no individual, a red channel above 200 previews as class 1 and
						// anything else as unclassified.
						if (data.getImage().getRed(x,y)>200)
							result = 1;
						else
							result = -1;
					}
					
					
					
					// Results outside the colour table, including -1, are drawn green.
					if (result>=0 && result <= colors.length-1)
					{
						result = colors[result];
					} else
						result = green;

					// Drops the surplus sample from the rounding down of width and height.
					if (xtemp < width && ytemp < height)
						out.setRGB(xtemp,ytemp,result);
					xtemp++;
				}
				ytemp++;
			}
			
			return out;
		}
		
		// Non-graphical listeners get no image.
		return null;
	}
}
