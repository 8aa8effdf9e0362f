package ac.essex.ooechs.facedetection.evolved.ga.genes;

import ga.core.GAGene;

/**
 * Gene holding a feature width.
 * 
 * Values;
 *  w = 1 => maxValue
 *
 */
public class WidthGene extends GAGene {

	public static int maxValue = 0;
	
	public WidthGene() {
		// maxValue is read at construction, so it must be set before any WidthGene is built or the
		// range becomes 1 to 0.
		super(1,WidthGene.maxValue);
	}
	
	public double getInitialValue() {
        int x = (int)(Math.random()*maxValue); // random num below maxValue
        // Truncation can give 0, e.g. 0.05 × 10 → 0, so widths start at 1.
        if(x < 1) {
        	x = 1;
        }
        return x;
	}
}
