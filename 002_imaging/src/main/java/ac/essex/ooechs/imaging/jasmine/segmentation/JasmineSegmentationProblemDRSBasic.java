/*
 * Scores a single-tree GP individual as a pixel classifier. The tree is run on every odd-indexed,
 * unflagged training pixel, and each output is recorded with its expected value in a fresh
 * BasicDRS map. Thresholds are then calculated, and the recorded outputs are reclassified through
 * the map to count how many are wrong. The map lives in a field that buildProgramClassificationMap
 * replaces and evaluate then reads, so the build must run first on each evaluation.
 */
package ac.essex.ooechs.imaging.jasmine.segmentation;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.interfaces.console.ConsoleListener;
import ac.essex.gp.multiclass.BasicDRS;
import ac.essex.gp.multiclass.CachedOutput;
import ac.essex.gp.multiclass.PCM;
import ac.essex.gp.nodes.Add;
import ac.essex.gp.nodes.Div;
import ac.essex.gp.nodes.IF_FP;
import ac.essex.gp.nodes.Mul;
import ac.essex.gp.nodes.Sub;
import ac.essex.gp.nodes.logic.Between;
import ac.essex.gp.nodes.logic.Less;
import ac.essex.gp.nodes.logic.More;
import ac.essex.gp.nodes.math.Cos;
import ac.essex.gp.nodes.math.Exp;
import ac.essex.gp.nodes.math.Log;
import ac.essex.gp.nodes.math.Sin;
import ac.essex.gp.nodes.math.Tan;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.training.PixelSelection;
import ac.essex.gp.training.TrainingImage;
import ac.essex.gp.util.GPStartDialog;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.jasmine.JasmineProject;

import java.io.File;
import java.util.Vector;

public class JasmineSegmentationProblemDRSBasic extends JasmineSegmentationProblem
{
	public static void main(String[] args) throws Exception
	{
		JasmineProject project = JasmineProject.load(new File("/home/ooechs/Desktop/JasmineProjects/Fruit.jasmine"));
		JasmineSegmentationProblemDRSBasic p = new JasmineSegmentationProblemDRSBasic(project);
		new GPStartDialog(null, p, new ConsoleListener(1));
	}
	
	@Override
	public String getName()
	{
		return "Segmentation Problem - Basic DRS";
	}
	
	public JasmineSegmentationProblemDRSBasic(File jasmineFile) throws Exception
	{
		super(JasmineProject.load(jasmineFile));
	}
	
	public JasmineSegmentationProblemDRSBasic(JasmineProject p)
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
		// Each call registers another IF_FP instance, so this node appears five times among the
		// registered functions.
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
		params.registerNode(new Sin());
		params.registerNode(new Cos());
		params.registerNode(new Tan());
		params.registerNode(new Log());
		params.registerNode(new Exp());
		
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
	}
	
	/**
	 * Shared between the build and scoring steps. It is overwritten on every evaluation, so the
	 * map from the previous individual is lost once the build starts.
	 */
	private PCM pcm = null;
	
	public boolean buildProgramClassificationMap(DataStack data, Individual ind)
	{
		pcm = new BasicDRS();
		
		// Build Basic DRS
		for (int i = 0; i < trainingData.size(); i++)
		{
			TrainingImage image = trainingData.elementAt(i);
			PixelSelection selection = image.getSelection();
		
			data.setImage(image);
			
			
			// Calculate what the Hit Scores should be
			Vector<Pixel> pixels = selection.getPixels();
			
			int N = 0;
			
			for (int j = 0; j < pixels.size(); j++)
			{
				Pixel point = pixels.elementAt(j);
				
				// Dont mark down if its been flagged
				if (point.flag == false && j%2!=0)
				{
					N++;
					
					data.setX(point.x);
					data.setY(point.y);
					
					double result = ind.execute(data);
					
					// If it goes out of the scope of the image
					if (data.usesImaging == false)
					{
						return false;
					}
				
					pcm.addResult(result,point.value);
				}
			}
		}
		
		// Thresholds are calculated only once every training output has been added.
		pcm.calculateThresholds();
		
		return true;
	}
	
	@Override
	public void evaluate(Individual ind, DataStack data, Evolve e)
	{	
		boolean usesImaging = buildProgramClassificationMap(data, ind);
		
		int FP = 0;
		int TP = 0;
		double N = 0;
	
		
		if (usesImaging == false)
		{
			ind.setWorstFitness();
			return;
		}
		
		// These are the outputs recorded during the build, each scored against its expected class
		// using the thresholds just calculated.
		Vector<CachedOutput> outputcache = pcm.getCachedResults();
		for (int i = 0; i < outputcache.size(); i++)
		{
			N++;
			CachedOutput cachedOutput = outputcache.elementAt(i);
			int result = pcm.getClassFromOutput(cachedOutput.rawOutput);
			if (result != cachedOutput.expectedClass)
			{
				FP++;
			}
			else
			{
				TP++;
			}
		}
		
		// The error rate, with N as a double so the division is in floating point. For example, 3
		// wrong out of 12 gives 0.25. If nothing was recorded, 0/0.0 yields NaN.
		double fitness = FP/N;
		
		ind.setKozaFitness(fitness);
		ind.setHits(TP);
		ind.setMistakes(FP);
		ind.setPCM(pcm);
		
		// The map stays attached to the individual, but its recorded outputs are dropped once
		// scoring is done.
		pcm.clearCachedResults();
	}
}
