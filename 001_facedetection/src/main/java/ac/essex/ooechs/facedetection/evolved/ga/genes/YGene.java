package ac.essex.ooechs.facedetection.evolved.ga.genes;

import ga.core.GAGene;

/**
 * Gene holding a feature y position.
 * 
 * Values;
 *  y = 0 => max
 *
 */
public class YGene extends GAGene {

	public static int max = 0;
	
	public YGene() {
		// max is read at construction, so set it before creating any YGene.
		super(0,max);
	}
	
	public double getInitialValue() {
        // With max 10, a draw of 0.99 gives 8.9 → 8, and 0.05 gives -0.5 → 0.
        int x = (int)(Math.random()*max-1); // random num below max - 1, clamped to 0
        if(x < 0) {
        	x = 0;
        }
        return x;
	}
}
