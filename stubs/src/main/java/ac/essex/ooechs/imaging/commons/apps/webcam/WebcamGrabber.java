package ac.essex.ooechs.imaging.commons.apps.webcam;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * A stand-in for a webcam, which these machines lack. Each grab serves, in turn, the next
 * frame from the image files of the folder that the system property webcam.frames names,
 * going round again after the last. The constructor throws when that property names no
 * folder with images, as it would with no webcam attached.
 */
public class WebcamGrabber {

    protected Vector<File> frames = new Vector<File>();
    protected int next;

    public WebcamGrabber() {
        String folder = System.getProperty("webcam.frames");
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                if (ImageFilenameFilter.isImage(files[i])) frames.add(files[i]);
            }
        }
        if (frames.isEmpty()) throw new IllegalStateException("No webcam: webcam.frames names no folder with images");
    }

    public PixelLoader grab() {
        File f = frames.elementAt(next);
        next = (next + 1) % frames.size();
        try {
            return new PixelLoader(f);
        } catch (Exception e) {
            throw new RuntimeException("Cannot read frame " + f, e);
        }
    }

}
