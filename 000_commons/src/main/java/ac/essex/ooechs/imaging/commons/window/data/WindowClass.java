package ac.essex.ooechs.imaging.commons.window.data;

import java.awt.Color;

/**
 * A class that windows are labelled with, and the colour it is shown in.
 */
public class WindowClass {

    public String name;

    public int classID;

    public Color color;

    public WindowClass(String name, int classID, Color color) {
        this.name = name;
        this.classID = classID;
        this.color = color;
    }

    public int getClassID() {
        return classID;
    }

}
