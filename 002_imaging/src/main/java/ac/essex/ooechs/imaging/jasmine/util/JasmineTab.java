package ac.essex.ooechs.imaging.jasmine.util;

import javax.swing.JPanel;

/**
 * A tab of Jasmine's main window.
 */
public class JasmineTab extends JPanel {

	/**
	 * @param id which tab this is: 1 the classification editor, 3 the deploy panel
	 */
	public JasmineTab(int id) {
	}

}
