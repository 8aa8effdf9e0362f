/*
 * A serializable class label that pairs an ID and a name with a display colour and a background
 * flag.
 */
package ac.essex.ooechs.imaging.jasmine;

import java.awt.Color;
import java.io.Serializable;

public class JasmineClass implements Serializable {
	
	public int classID;
	
	public String name;
	
	public Color color;
	
	boolean background;
	
	public JasmineClass(int id, String name, Color c, boolean background) {
		classID = id;
		this.name = name;
		color = c;
		this.background = background;
	}
	
	/**
	 * Compares the full packed ARGB value, so alpha must match too.
	 */
	public boolean matchRGB(int rgb) {
		return color.getRGB() == rgb;
	}
	
	public String toString() {
		if(!background)
			return name;
		else
			return name + " (background)";
	}

}
