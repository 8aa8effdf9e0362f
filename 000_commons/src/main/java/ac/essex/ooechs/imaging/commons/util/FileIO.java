package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileIO {

    /**
     * Writes the text to the file, replacing what it held.
     */
    public static void saveToFile(String text, File f) throws IOException {
        FileWriter writer = new FileWriter(f);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

}
