/*
 * Shows a selected shape's measurements in a non-modal dialog owned by the main Jasmine window.
 * The constructor builds a grid of labels filled with "?" and makes the dialog visible.
 * displayStats then fills the labels from an ExtraShapeData built from the given shape, and
 * hideStats resets them to "?". When Show Graph is ticked, each update replaces the separate
 * RadiusChart window but keeps its screen position. Closing hides the dialog without disposing it,
 * and unticks the matching view menu item so the menu and the dialog stay in step.
 */
package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.shapes.ExtraShapeData;
import ac.essex.ooechs.imaging.shapes.RadiusChart;
import ac.essex.ooechs.imaging.shapes.SegmentedShape;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogShapeStats extends JDialog {

	JLabel corners, aspectRatio, roundness, roughness;
	JLabel balanceX, balanceY, hollows, joints, ends, closestToCog, density;
	JCheckBox showGraph;
	RadiusChart chart;
	
	Jasmine j;
	
	public DialogShapeStats(Jasmine j) {
		super(j);
		
		this.j = j;
		this.setTitle("Shape Statistics");
		
		Container c = getContentPane();	
		
		
		// Eleven rows of two columns: each row holds one statistic, with a caption on the left and
		// its value label on the right.
		JPanel stats = new JPanel(new GridLayout(11, 2));
		
		stats.add(new JLabel("Corners:"));
		stats.add(corners = new JLabel("?"));
		
		stats.add(new JLabel("Aspect Ratio:"));
		stats.add(aspectRatio = new JLabel("?"));
		
		stats.add(new JLabel("Roundness:"));
		stats.add(roundness = new JLabel("?"));
		
		stats.add(new JLabel("Roughness (4):"));
		stats.add(roughness = new JLabel("?"));
		
		stats.add(new JLabel("BalanceX:"));
		stats.add(balanceX = new JLabel("?"));
		
		stats.add(new JLabel("BalanceY:"));
		stats.add(balanceY = new JLabel("?"));
		
		stats.add(new JLabel("Hollows:"));
		stats.add(hollows = new JLabel("?"));
		
		stats.add(new JLabel("Density:"));
		stats.add(density = new JLabel("?"));
		
		stats.add(new JLabel("Dist to CoG:"));
		stats.add(closestToCog = new JLabel("?"));
		
		stats.add(new JLabel("Joints:"));
		stats.add(joints = new JLabel("?"));
		
		stats.add(new JLabel("Ends:"));
		stats.add(ends = new JLabel("?"));

				
		// Closing from the title bar takes the same path as the Close button, so the menu item is
		// cleared either way.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onClose();
			}
		});		
			
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onClose();
			}
		});
		showGraph = new JCheckBox("Show Graph");
		
		buttons.add(showGraph);
		buttons.add(close);
		
		c.add(stats, BorderLayout.CENTER);
		c.add(buttons, BorderLayout.SOUTH);
			
		setSize(350, 230);
		setLocation(200,200);
		setVisible(true);
	}
	
	public void hideStats() {
		corners.setText("?");
		aspectRatio.setText("?");
		roundness.setText("?");
		roughness.setText("?");
		balanceX.setText("?");
		balanceY.setText("?");
		hollows.setText("?");
		density.setText("?");
		closestToCog.setText("?");
		joints.setText("?");
		ends.setText("?");
	}

	/**
	 * Screen position of the last chart, kept so that a rebuilt chart opens where the user left
	 * the previous one.
	 */
	Point chartLocation = null;
	
	public void displayStats(SegmentedShape shape) {
		
		// A hidden dialog is not refreshed, so it keeps its old values until a shape is selected
		// after it is shown again.
		if(!isVisible())
			return;
		
		if(shape == null) {
			hideStats();
			return;
		}
		
		ExtraShapeData s = new ExtraShapeData(shape);
		
		// called before getRadiuses() below
		s.getCentreOfGravity(); 
		
		// get rid of the old graph
		if(chart != null) {
			// The old chart is disposed even when the box is now unticked, so unticking removes
			// the graph at the next selection.
			chartLocation = chart.getLocation();
			chart.dispose();
		}
		
		if(showGraph.isSelected()) {
			chart = new RadiusChart(s.getRadiuses());	
			if(chartLocation != null)
				chart.setLocation(chartLocation);
		}
				
		// Three fixed decimals, so a roundness of 0.78539 is shown as "0.785"; counts are shown as
		// plain integers.
		DecimalFormat f = new DecimalFormat("0.000");
				
		corners.setText(String.valueOf(s.countCorners()));
		aspectRatio.setText(f.format(s.getAspectRatio()));
		roundness.setText(f.format(s.getRoundness()));
		roughness.setText(f.format(s.getRoughness(4)));
		balanceX.setText(f.format(s.getBalanceX()));
		balanceY.setText(f.format(s.getBalanceY()));
		hollows.setText(String.valueOf(s.countHollows()));
		density.setText(f.format(s.getDensity()));
		closestToCog.setText(f.format(s.getClosestPixelToCog()));
		joints.setText(String.valueOf(s.getJoints()));
		ends.setText(String.valueOf(s.getEnds()));
		
		s.printStats();
		
	}
	
	public void onClose() {
		j.menus.view_shape_stats.setSelected(false);
		if(chart != null)
			chart.setVisible(false);
		setVisible(false);
	}
	
}
