package ac.essex.ooechs.facedetection.util.evaluation;

import ac.essex.gp.individuals.Individual;
import ac.essex.gp.problems.DataStack;
import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.io.File;

/**
 *  Like MouthDetector, but uses an evolved individual loaded from disk for evaluation.
 */
public class MouthDetector2 extends ObjectDetector {

    Individual ind;
    
    /**
     * Main.
     * @param args String[]
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        MouthDetector2 d = new MouthDetector2();

        // mouths should score higher than 0
        d.test(new File("/home/researcher/Data/me/smile/mouth/smiley/"));

        // non-mouths should score 0 or less
        d.test(new File("/home/researcher/Data/me/smile/notmouth/"));
    }

    /**
     * The individual is loaded at construction, so a missing or unreadable file makes the
     * constructor throw.
     */
    public MouthDetector2() throws Exception {
    	this.ind = Individual.load(new File("/home/researcher/Desktop/saved.solution"));
    }
    
    @Override
    public double calculate(int x, int y, int windowWidth, int windowHeight, PixelLoader img) {
    	// Each call builds a fresh DataStack, so no stack is shared between calls.
    	DataStack d = new DataStack();
    	d.setIntegralImage(img.getIntegralImage());

    	double raw = ind.execute(d);

        int result;
        if (ind.getPCM() != null) {
            result = ind.getPCM().getClassFromOutput(raw);
        }
        else {
            result = raw > 0 ? 1 : 0;
        }

    	// Returns the class index rather than the raw output, so only a class above 0 counts as a
    	// detection. x, y and the window size are not used; the whole integral image is evaluated.
    	return result;
    }
}
