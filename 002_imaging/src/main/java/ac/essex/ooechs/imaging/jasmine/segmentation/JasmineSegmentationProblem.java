package ac.essex.ooechs.imaging.jasmine.segmentation;

import ac.essex.gp.Evolve;
import ac.essex.gp.individuals.Individual;
import ac.essex.gp.params.GPParams;
import ac.essex.gp.problems.DataStack;
import ac.essex.gp.problems.Problem;
import ac.essex.gp.training.PixelSelection;
import ac.essex.gp.training.TrainingImage;
import ac.essex.gp.tree.Terminal;
import ac.essex.ooechs.imaging.jasmine.JasmineImage;
import ac.essex.ooechs.imaging.jasmine.JasmineProject;

import java.util.Vector;

/**
 * Evolves a pixel segmenter from the pixels labelled in the images of a Jasmine project: the
 * program reads the pixel at the DataStack's x, y and its output is mapped to a pixel class.
 */
public abstract class JasmineSegmentationProblem extends Problem
{

	/**
	 * The project whose labelled pixels make the training data.
	 */
	protected JasmineProject project;

	/** A training image for each project image with labelled pixels; each pixel's value is its class */
	protected Vector<TrainingImage> trainingData;

	/**
	 * The pixel classes learned under new class IDs, which describe colours by; null when every
	 * pixel class is learned under its own ID.
	 */
	protected Vector<ClassIDMapping> classesToBeSolved;

	/** The answer that means "no class": counted as neither a hit nor a mistake */
	protected int neutralClassID = -1;

	protected JasmineSegmentationProblem(JasmineProject project)
	{
		this.project = project;
	}

	/**
	 * Makes a training image of every project image with labelled pixels.
	 */
	protected void loadTrainingData(Evolve e)
	{
		trainingData = new Vector<TrainingImage>();
		for (int i = 0; i < project.getImages().size(); i++)
		{
			JasmineImage image = project.getImages().elementAt(i);
			PixelSelection selection = image.getSelection();
			// Images with no labelled pixels give no training image, so trainingData is empty when
			// nothing is labelled.
			if (selection.getPixels().size() > 0) trainingData.add(new TrainingImage(image.getBufferedImage(), selection));
		}
	}

	/** Registers a terminal for each of the pixel's red, green, blue, hue, saturation and lightness */
	protected void registerImagingTerminals(GPParams params)
	{
		// The channel number is the index into GETTERS, so execute's cases and the GETTERS order
		// must stay in step.
		for (int channel = 0; channel < ImagingTerminal.GETTERS.length; channel++)
		{
			params.registerNode(new ImagingTerminal(channel));
		}
	}

	/**
	 * Prints the individual's hits, mistakes and fitness on the training pixels.
	 */
	protected void printEvalResults(Individual ind, DataStack data)
	{
		System.out.println(getName() + ": " + ind.getHits() + " hits, " + ind.getMistakes() + " mistakes, fitness " + ind.getKozaFitness());
	}

	/** A pixel class to be solved and the class ID it is learned under */
	public static class ClassIDMapping
	{

		/**
		 * jasmineClassID is the pixel class as labelled in the project; newClassID is the ID it is
		 * learned under.
		 */
		public int jasmineClassID, newClassID;
	}

	/**
	 * Reads one value of the pixel at the DataStack's x, y in its image: red, green, blue, hue,
	 * saturation or lightness (0..255).
	 */
	public static class ImagingTerminal extends Terminal
	{

		/**
		 * Same order as the cases in execute: index 3 is hue both here and there.
		 */
		static final String[] GETTERS = {"getRed", "getGreen", "getBlue", "getHue", "getSaturation", "getLightness"};

		protected int channel;

		public ImagingTerminal(int channel)
		{
			this.channel = channel;
		}

		public double execute(DataStack data)
		{
			// Set on every call, before the pixel is read.
			data.usesImaging = true;
			TrainingImage image = data.getImage();
			int x = data.getX(), y = data.getY();
			switch (channel)
			{
				case 0: data.value = image.getRed(x, y); break;
				case 1: data.value = image.getGreen(x, y); break;
				case 2: data.value = image.getBlue(x, y); break;
				case 3: data.value = image.getHue(x, y); break;
				case 4: data.value = image.getSaturation(x, y); break;
				// Channel 5; any other channel number also reads lightness here.
				default: data.value = image.getLightness(x, y);
			}
			return debugger.record(data.value);
		}

		/** As in a Segmenter's segment(PixelLoader image, int x, int y) */
		public String toJava()
		{
			// Channel 3, for example, gives "image.getHue(x, y)".
			return "image." + GETTERS[channel] + "(x, y)";
		}
	}

}
