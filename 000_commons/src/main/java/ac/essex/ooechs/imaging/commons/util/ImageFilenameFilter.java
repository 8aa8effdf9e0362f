/*
 * Decides from the name alone whether a file is an image; the file is never opened.
 */
package ac.essex.ooechs.imaging.commons.util;

import java.io.File;

/**
 * Tells image files from others by their extension.
 */
public class ImageFilenameFilter {

    public static final String[] EXTENSIONS = {".bmp", ".gif", ".jpg", ".jpeg", ".png"};

    public static boolean isImage(File f) {
        // Lowercasing first lets "PHOTO.JPG" match ".jpg".
        String name = f.getName().toLowerCase();
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (name.endsWith(EXTENSIONS[i])) return true;
        }
        return false;
    }

}
