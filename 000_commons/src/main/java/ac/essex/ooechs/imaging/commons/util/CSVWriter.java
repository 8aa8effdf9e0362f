/*
 * Collects values into rows in a string buffer: add puts a comma before every value except a
 * line's first, newLine ends the row, and save writes all rows so far to a file.
 */
package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.IOException;

/**
 * Builds rows of comma-separated values and saves them to a file.
 */
public class CSVWriter {

    protected StringBuffer buffer = new StringBuffer();

    protected boolean lineStarted = false;

    public void addData(double[] values) {
        for (int i = 0; i < values.length; i++) {
            add(String.valueOf(values[i]));
        }
    }

    public void addData(int value) {
        add(String.valueOf(value));
    }

    protected void add(String value) {
        // lineStarted is false after newLine, so a row never begins with a comma.
        if (lineStarted) buffer.append(',');
        buffer.append(value);
        lineStarted = true;
    }

    public void newLine() {
        buffer.append('\n');
        lineStarted = false;
    }

    public void save(File f) throws IOException {
        FileIO.saveToFile(buffer.toString(), f);
    }

}
