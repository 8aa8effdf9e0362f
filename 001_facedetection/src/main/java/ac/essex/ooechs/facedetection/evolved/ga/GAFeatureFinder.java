/*
 * Uses a genetic algorithm to search for Haar-like rectangle features, scoring each one by the
 * standard deviation of its values over the classID 1 training images. Each winner is written out
 * as Java source for an EvolvedFeature subclass. main runs one evolution for each feature mode (2,
 * 3, 4) and each grid start point. The constructor sets static gene limits and start offsets that
 * GAFeatureIndividual and the genes read, so finders must run one at a time.
 */
package ac.essex.ooechs.facedetection.evolved.ga;

import ac.essex.ooechs.facedetection.evolved.ga.genes.HeightGene;
import ac.essex.ooechs.facedetection.evolved.ga.genes.WidthGene;
import ac.essex.ooechs.facedetection.evolved.ga.genes.XGene;
import ac.essex.ooechs.facedetection.evolved.ga.genes.YGene;
import ac.essex.ooechs.facedetection.util.DataSet;
import ac.essex.ooechs.facedetection.util.IntegralTrainingImage;
import ac.essex.ooechs.imaging.commons.StatisticsSolver;
import ac.essex.ooechs.imaging.commons.util.FileIO;

import ga.Evolve;
import ga.core.GAIndividual;
import ga.core.GAProblem;
import ga.listeners.GAConsoleListener;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class GAFeatureFinder extends GAProblem {

	protected DataSet training;
	protected File saveTo;
	protected int mode;
	/**
	 * Numbers the generated classes; main resets it for each mode and onFinish advances it only
	 * after a successful save, so names within a mode run 0, 1, 2, ….
	 */
	protected static int counter = 1;
	/**
	 * Put in front of every generated class name.
	 */
	protected static String prefix = "";

	public static void main(String[] args) throws Exception {

		String packageName = "evolved_pipes";

		DataSet dataSet = new DataSet(
				"/home/researcher/Desktop/pipe-images2/foreground",
				"/home/researcher/Desktop/pipe-images2/background");

		File saveTo = new File(
				"/home/researcher/FaceDetection/src/ac/essex/ooechs/facedetection/evolved/ga/results/"
						+ packageName + "/");

		// The window size only bounds the grid of start points here.
		int width = 20;
		int height = 19;
		
		int xStep = 5;
		int yStep = 5;
		
		prefix = "pipes_";
		
		if (!saveTo.exists()) {
			saveTo.mkdirs();
		}

		// With steps of 5, x and y each take the values 1, 6, 11 and 16, so each mode runs 16
		// evolutions, 48 in all.
		for (int mode = 2; mode <= 4; mode++) {
			counter = 0;
			for (int x = 1; x < width; x += xStep) {

				for (int y = 1; y < height; y += yStep) {
					new Evolve(new GAFeatureFinder(dataSet, saveTo, mode, x, y, xStep, yStep),
							new GAConsoleListener(true)).run();
				}
			}
		}
	}

	/**
	 * The width and height parameters receive the grid steps, not feature sizes. With steps of 5,
	 * the X and Y gene limits become 5 and the width and height limits become 10. All of these are
	 * static, so a new finder changes them for every individual.
	 */
	public GAFeatureFinder(DataSet dataSet, File saveTo, int mode, int x,
			int y, int width, int height) {
		this.training = dataSet;
		this.saveTo = saveTo;
		this.mode = mode;

		GAFeatureIndividual.startX = x;
		GAFeatureIndividual.startY = y;
		WidthGene.maxValue = width * 2;
		HeightGene.maxValue = height * 2;
		XGene.max = width;
		YGene.max = height;
	}

	/**
	 * Tries every two-rectangle feature with x and y from 0 to 19, sizes from 1 to 19 and
	 * adjacency 1 or 2. It collects each feature's standard deviation over the classID 1 images
	 * and prints new lows and highs as they appear, then the mean and spread of all those
	 * deviations.
	 */
	public void bruteForceSearch() {
		double lowest = Double.MAX_VALUE;
		double highest = Double.MIN_VALUE;

		Vector<IntegralTrainingImage> trainingData = training.getData();

		StatisticsSolver f1 = new StatisticsSolver();

		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				for (int w = 1; w < 20; w++) {
					for (int h = 1; h < 20; h++) {
						for (int a = 1; a <= 2; a++) {
							StatisticsSolver f = new StatisticsSolver();
							for (int i = 0; i < trainingData.size(); i++) {
								IntegralTrainingImage ti = trainingData
										.elementAt(i);
								if (ti.classID == 1) {
									double result = ti.getImage()
											.getHaarlikeFeatures()
											.getTwoRectangleFeature(x, y, w, h,
													a);
									f.addData((float) result);
								}
							}

							double mean = f.getMean();
							double stdDev = f.getStandardDeviation();

							// Features with zero mean or zero spread are left out, which matches
							// the worst-fitness rule in evaluate.
							if (mean != 0 && stdDev != 0) {
								f1.addData(stdDev);
								if (stdDev < lowest) {
									lowest = stdDev;
									System.out.println("Lowest: " + lowest);
								}

								if (stdDev > highest) {
									highest = stdDev;
									System.out.println("Highest: " + highest);
								}
							}
						}
					}
				}
			}
		}

		System.out.println("f1 Mean " + f1.getMean());
		System.out.println("f1 Std Dev: " + f1.getStandardDeviation());
	}

	public String getName() {
		return "Face Feature Finder";
	}

	public GAIndividual createIndividual() {
		return new GAFeatureIndividual(mode);
	}

	/**
	 * Only classID 1 images count, and the fitness is the standard deviation of the individual's
	 * outputs over them. A constant feature, or one whose mean is exactly 0, gets the worst
	 * fitness instead, so a feature returning 0 for every image cannot score a zero deviation.
	 */
	public void evaluate(GAIndividual ind) {

		Vector<IntegralTrainingImage> trainingData = training.getData();

		StatisticsSolver f = new StatisticsSolver();

		for (int i = 0; i < trainingData.size(); i++) {
			IntegralTrainingImage ti = trainingData.elementAt(i);
			if (ti.classID == 1) {
				double result = ind.execute(ti.getImage());
				f.addData((float) result);
			}
		}

		double mean = f.getMean();
		double stdDev = f.getStandardDeviation();

		if (stdDev == 0 || mean == 0) {
			ind.setWorstFitness();
		} else {
			ind.setKozaFitness(stdDev);
		}

	}

	/**
	 * Builds a source file whose eval method returns the individual's toJava expression, with the
	 * fitness in a header comment. For mode 2 with counter 3, the class is pipes_TwoRectFeature3
	 * in pipes_TwoRectFeature3.java. A mode outside 2–4 leaves className null, so the name becomes
	 * the prefix followed by "null".
	 */
	public void onFinish(GAIndividual gaIndividual) {
		System.out.println(gaIndividual.toJava());
		System.out.println(gaIndividual.getKozaFitness());
		StringBuffer buffer = new StringBuffer();
		String className = null;

		switch (mode) {
		case GAFeatureIndividual.TWO_RECT:
			className = "TwoRectFeature" + counter;
			break;
		case GAFeatureIndividual.THREE_RECT:
			className = "ThreeRectFeature" + counter;
			break;
		case GAFeatureIndividual.FOUR_RECT:
			className = "FourRectFeature" + counter;
			break;
		}
		
		className = prefix + className;

		// The package name comes from the last element of the saveTo folder, so the generated
		// file's package matches the folder it is written into.
		buffer.append("package ac.essex.ooechs.facedetection.evolved.ga.results."
				+ saveTo.getName() + ";\n");
		buffer.append("import ac.essex.ooechs.facedetection.evolved.EvolvedFeature;\nimport ac.essex.ooechs.imaging.commons.fast.IntegralImage;\n\n");
		buffer.append("/*\n* Fitness: ");
		buffer.append(gaIndividual.getKozaFitness());
		buffer.append("\n*/\n");
		buffer.append("public class ");
		buffer.append(className);
		buffer.append(" extends EvolvedFeature {\n\n");
		buffer.append("public double eval(IntegralImage image) {\nreturn ");
		buffer.append(gaIndividual.toJava());
		buffer.append(";\n}\n}");

		try {
			FileIO.saveToFile(buffer.toString(), new File(saveTo, className
					+ ".java"));
			System.out.println("Classname: " + className);
			// The counter advances only when the write succeeds, so a failed save reuses the same
			// class name next time.
			counter++;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
