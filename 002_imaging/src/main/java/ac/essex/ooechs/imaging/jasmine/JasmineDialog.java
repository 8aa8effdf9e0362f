/*
 * Abstract dialog base whose constructor creates the JDialog without an owner window.
 */
package ac.essex.ooechs.imaging.jasmine;

import javax.swing.JDialog;

public abstract class JasmineDialog extends JDialog {

	public JasmineDialog(Jasmine j) {
		super();
	}
	
}
