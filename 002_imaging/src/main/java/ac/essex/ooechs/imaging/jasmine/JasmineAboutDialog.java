/*
 * Builds and shows a fixed-size "about" window owned by the main window, with an optional icon on
 * the left, an HTML text label in the centre and an OK button. Both OK and the title-bar close
 * dispose the dialog, so each opening constructs a fresh one.
 */
package ac.essex.ooechs.imaging.jasmine;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JasmineAboutDialog extends JDialog {

	public JasmineAboutDialog(Jasmine j) {
		super(j);
		
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		setTitle("Jasmine Vision System Builder");
		
		JLabel name = new JLabel("<html><b>Jasmine Machine Vision System Builder</b><br />" + 
				"By Jane Doe, Example University<br />2006-2008<br /><a href='http://vision.example'>vision.example</a><br />" + 
				"GP Toolkit: sxGP v0.1.06<br>Jasmine Version:0.98</html>");
		
		JLabel icon = new JLabel("");
		
		// The icon is read from the classpath root; any exception while loading it is ignored and
		// the label stays empty, so the dialog still opens.
		try {
			icon.setIcon(new ImageIcon(getClass().getResource("/vase-icon.gif")));
		} catch(Exception e) {}
		
		c.add(icon, BorderLayout.WEST);
		c.add(name, BorderLayout.CENTER);
		
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("OK");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JasmineAboutDialog.this.dispose();
			}
		});
		buttons.add(close);
		c.add(buttons, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				JasmineAboutDialog.this.dispose();
			}
		});
		
		setSize(450,200);
		setResizable(false);
		setVisible(true);
	}
	
}
