package ac.essex.ooechs.facedetection.evolved.ga.genes;

import ga.core.GAGene;

/**
 * Gene holding a feature height.
 * 
 * Values;
 *  h = 1 => maxValue
 *
 */
public class HeightGene extends GAGene {
	
	public static int maxValue = 0;
	
	public HeightGene() {
		// maxValue is read at construction, so it must be set before any HeightGene is built or
		// the range becomes 1 to 0.
		super(1,HeightGene.maxValue);
	}
	
	public double getInitialValue() {
        int x = (int)(Math.random()*maxValue); // random num below maxValue
        // Truncation can give 0, e.g. 0.05 × 10 → 0, so heights start at 1.
        if(x < 1) {
        	x = 1;
        }
        return x;
	}
}
