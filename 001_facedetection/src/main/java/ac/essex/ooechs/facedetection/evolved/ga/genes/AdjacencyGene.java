package ac.essex.ooechs.facedetection.evolved.ga.genes;

import ga.core.GAGene;

/**
 * Gene holding the feature type.
 * 
 * Values;
 *  type = 1 => 2
 *
 */
public class AdjacencyGene extends GAGene {

	public AdjacencyGene() {
		super(0,0);
	}
	
	// override mutate so a mutation picks a fresh random type
	public void mutate() {
		// Draws a fresh type of 1 or 2 rather than nudging the old one, so half of all mutations
		// leave the value unchanged.
		this.value = getInitialValue();
	}
	
	public double getInitialValue() {
        if(Math.random() > 0.5) {
        	return 1;
        }
        return 2;
	}
}
