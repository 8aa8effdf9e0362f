package ac.essex.gp.training;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.image.BufferedImage;

/**
 * An image together with the pixels labelled on it for training.
 */
public class TrainingImage extends PixelLoader {

    protected PixelSelection selection;

    public TrainingImage(BufferedImage image, PixelSelection selection) {
        // The image goes to PixelLoader; the selection is stored as given, without a copy.
        super(image);
        this.selection = selection;
    }

    public PixelSelection getSelection() {
        return selection;
    }

}
