/*
 * Encodes one Haar-like rectangle feature as five genes: x offset, y offset, width, height and
 * adjacency. The feature is evaluated on an integral image through the variance-based Haar
 * calculator, and mode picks the two-, three- or four-rectangle form. execute decodes the genes
 * into the public fields and toJava prints those fields, so toJava reflects the most recent
 * execute call.
 */
package ac.essex.ooechs.facedetection.evolved.ga;

import ac.essex.ooechs.facedetection.evolved.ga.genes.AdjacencyGene;
import ac.essex.ooechs.facedetection.evolved.ga.genes.HeightGene;
import ac.essex.ooechs.facedetection.evolved.ga.genes.WidthGene;
import ac.essex.ooechs.facedetection.evolved.ga.genes.XGene;
import ac.essex.ooechs.facedetection.evolved.ga.genes.YGene;
import ac.essex.ooechs.imaging.commons.fast.IntegralImage;

import ga.core.GAIndividual;

public class GAFeatureIndividual extends GAIndividual {

	final public static int TWO_RECT = 2;
	final public static int THREE_RECT = 3;
	final public static int FOUR_RECT = 4;
	
	public int mode;
	
	/**
	 * Shared by every individual; the finder's constructor sets it for each run, and execute adds
	 * the gene offset to it, so a start of 6 with offset 3 gives x = 9.
	 */
	public static int startX;
	public static int startY;
	
	public int x;
	public int y;
	public int width;
	public int height;
	public int adjacency;
	
	
	// start_x, start_y, width, height, adjacency
	public GAFeatureIndividual(int mode) {
		super(5);
		
		this.mode = mode;
		genes[0] = new XGene();
		genes[1] = new YGene();
		genes[2] = new WidthGene();
		genes[3] = new HeightGene();
		genes[4] = new AdjacencyGene();
	
	}

	@Override
	public double execute(Object data) {
		// The int casts truncate gene values toward zero, so 3.9 becomes 3.
		x = startX + (int)genes[0].value;
		y = startY + (int)genes[1].value;
		width = (int) genes[2].value;
		height = (int) genes[3].value;
		adjacency = (int) genes[4].value;
		IntegralImage image = (IntegralImage) data;
		
		switch (mode) {
		case TWO_RECT:
			return image.getHaarlikeFeaturesVariance().getTwoRectangleFeature(x, y, width, height, adjacency);
		case THREE_RECT:
			return image.getHaarlikeFeaturesVariance().getThreeRectangleFeature(x,y, width, height, adjacency);
		case FOUR_RECT:
			return image.getHaarlikeFeaturesVariance().getFourRectangleFeature(x,y, width, height, adjacency);
		}
		
		// An unknown mode gives 0 for every image, which the finder's evaluate scores as worst
		// fitness.
		return 0;
	}
	
	@Override
	public String toJava() {
		switch (mode) {
		case TWO_RECT:
			return "image.getHaarlikeFeaturesVariance().getTwoRectangleFeature(" + x + "," + y + ", " + width + ", " + height + ", " + adjacency + ")"; 
		case THREE_RECT:
			return "image.getHaarlikeFeaturesVariance().getThreeRectangleFeature(" + x + "," + y + ", " + width + ", " + height + ", " + adjacency + ")"; 
		case FOUR_RECT:
			return "image.getHaarlikeFeaturesVariance().getFourRectangleFeature(" + x + "," + y + ", " + width + ", " + height + ", " + adjacency + ")"; 
		}
		
		// An unknown mode produces an empty expression.
		return "";
	}
}
