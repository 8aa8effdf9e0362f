package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * File helpers.
 */
public class FileIO {

    /**
     * Writes the text to the file, replacing what it held.
     */
    public static void saveToFile(String text, File f) throws IOException {
        // FileWriter uses the platform's default charset.
        FileWriter writer = new FileWriter(f);
        try {
            writer.write(text);
        } finally {
            // Closed in finally, so a failed write still releases the file.
            writer.close();
        }
    }

    /**
     * Writes the object (and all it refers to) to the file with Java serialization.
     */
    public static void saveObject(Object o, File f) throws IOException {
        // Everything reachable from o must be Serializable, or writeObject throws
        // NotSerializableException.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
        try {
            out.writeObject(o);
        } finally {
            out.close();
        }
    }

    /**
     * Reads an object that saveObject wrote.
     */
    public static Object loadObject(File f) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

}
