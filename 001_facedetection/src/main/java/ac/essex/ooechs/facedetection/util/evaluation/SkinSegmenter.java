package ac.essex.ooechs.facedetection.util.evaluation;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.segmentation.Segmenter;

/**
 * Segments skin-coloured pixels by a plain RGB rule: red dominant and bright enough, with enough
 * spread between the channels.
 */
public class SkinSegmenter extends Segmenter {

	/**
	 * Returns 1 for a skin-coloured pixel, 0 otherwise.
	 */
	public int segment(PixelLoader image, int x, int y) {
		int r = image.getRed(x, y);
		int g = image.getGreen(x, y);
		int b = image.getBlue(x, y);
		// Spread is max minus min over the three channels. For example, (200,150,100) gives 100,
		// and any grey pixel gives 0.
		int spread = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
		// Every comparison is strict, so r = 95 or r - g = 15 fails. A grey pixel always fails,
		// since r - g is 0. (200,150,100) passes; (100,90,80) fails on r - g = 10.
		boolean skin = r > 95 && g > 40 && b > 20 && spread > 15 && r - g > 15 && r > b;
		return skin ? 1 : 0;
	}

}
