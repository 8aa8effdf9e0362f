/*
 * Builds the main window: the image browser above the shape-class list on the left, the
 * classification and deploy tabs on the right, and a status line below. Picking an image in the
 * browser reaches valueChanged, which loads it into the classification panel. Each menu item
 * reports to actionPerformed, which tells the items apart by comparing the event source against
 * Menus' fields. The browser and class list stay empty until open fills them from a loaded
 * project, and Save is ignored while no project is loaded.
 */
package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.jasmine.results.ShapeSegmenter;
import ac.essex.ooechs.imaging.shapes.Grouper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Jasmine's main window: the project's images and shape classes on the left, the
 * classification and deploy tabs on the right. Start it with the project file to open, or
 * open one through File > Open.
 */
public class Jasmine extends JFrame implements ActionListener, ListSelectionListener {

	public static void main(String[] args) throws Exception {
		Jasmine j = new Jasmine();
		// Without a path the window opens with no project, and File > Open loads one later.
		if (args.length > 0) j.open(new File(args[0]));
	}

	protected JasmineProject project;

	protected File projectFile;

	protected JasmineImage currentImage;

	protected Menus menus = new Menus();

	protected ClassBox classbox = new ClassBox();

	protected ImageBrowser imageBrowser = new ImageBrowser();

	/**
	 * Built the first time the shape statistics item is ticked, and null until then.
	 */
	protected DialogShapeStats shapeStats;

	protected JasmineClassificationPanel classificationPanel = new JasmineClassificationPanel(this);

	protected JasmineDeployPanel deployPanel = new JasmineDeployPanel(this);

	protected JLabel status = new JLabel("No project open");

	public Jasmine() {
		super("Jasmine");
		setJMenuBar(menus);
		imageBrowser.addListSelectionListener(this);

		JSplitPane lists = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(imageBrowser), new JScrollPane(classbox));
		// Each list gets half of any extra height.
		lists.setResizeWeight(0.5);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Classification", classificationPanel);
		tabs.addTab("Deploy", deployPanel);

		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lists, tabs), BorderLayout.CENTER);
		getContentPane().add(status, BorderLayout.SOUTH);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(900, 650);
		setVisible(true);
	}

	public void open(File file) throws Exception {
		project = JasmineProject.load(file);
		projectFile = file;
		// The panel is cleared only if an image from the previous project was showing, so that
		// image does not stay on screen once the new project is loaded.
		if (currentImage != null) classificationPanel.loadJasmineImage(null, null);
		currentImage = null;
		// The browser is given the project's own Vector, and JasmineImage.toString supplies each
		// entry's label.
		imageBrowser.setListData(project.getImages());
		classbox.setListData(project.getShapeClasses());
		setTitle("Jasmine - " + file.getName());
		setStatusText("Opened " + file);
	}

	/**
	 * Shows an image in the classification panel. An image with no shapes yet gets those that
	 * ShapeSegmenter and Grouper find in it.
	 */
	public void loadImage(JasmineImage image) {
		BufferedImage img = image.getBufferedImage();
		// The found shapes go into the image's own vector, so they belong to the project and are
		// saved with it. An image whose shapes were all removed is segmented again the next time
		// it loads.
		if (image.shapes.isEmpty())
			image.shapes.addAll(new Grouper().getShapes(new ShapeSegmenter().segment(new PixelLoader(img))));
		currentImage = image;
		classificationPanel.loadJasmineImage(image, img);
		setStatusText(image.filename);
	}

	public void valueChanged(ListSelectionEvent e) {
		JasmineImage image = imageBrowser.getSelectedValue();
		// While a selection is still changing, only the final event loads an image, and a cleared
		// selection (null) loads nothing.
		if (!e.getValueIsAdjusting() && image != null) {
			try {
				loadImage(image);
			} catch (Exception err) {
				// A file that cannot be read reaches here as the RuntimeException from
				// getBufferedImage.
				alert("Cannot load image: " + err.getMessage());
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		try {
			if (source == menus.file_open) {
				JFileChooser chooser = new JFileChooser(projectFile);
				// The chooser starts at the current project file, or at the default folder while
				// projectFile is still null.
				if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) open(chooser.getSelectedFile());
			} else if (source == menus.file_save && project != null) {
				// Saving writes back to the file the project was opened from.
				project.save(projectFile);
				setStatusText("Saved " + projectFile);
			} else if (source == menus.file_exit) {
				System.exit(0);
			} else if (source == menus.edit_delete_shape) {
				classificationPanel.deleteSelectedShape();
			} else if (source == menus.edit_clear) {
				classificationPanel.clear();
			} else if (source == menus.view_shape_stats) {
				// The check box has already toggled when the event fires, so an unticked box means
				// the user closed the statistics.
				if (!menus.view_shape_stats.isSelected()) {
					shapeStats.onClose();
				} else {
					if (shapeStats == null) shapeStats = new DialogShapeStats(this);
					shapeStats.setVisible(true);
					// The statistics are for the shape currently selected in the classification
					// panel.
					shapeStats.displayStats(classificationPanel.selected);
				}
			} else if (source == menus.help_about) {
				new JasmineAboutDialog(this);
			}
		} catch (Exception err) {
			// Any exception from a menu action, such as a failed project load, is shown in a
			// dialog instead of escaping the event thread.
			alert(err.toString());
		}
	}

	public void alert(String message) {
		JOptionPane.showMessageDialog(this, message);
	}

	public void setStatusText(String text) {
		status.setText(text);
	}

	/** Jasmine's menus: File, Edit, View and Help */
	class Menus extends JMenuBar {

		JMenuItem file_open, file_save, file_exit, edit_delete_shape, edit_clear, help_about;

		JCheckBoxMenuItem view_shape_stats = new JCheckBoxMenuItem("Shape statistics");

		Menus() {
			JMenu file = menu("File"), edit = menu("Edit"), view = menu("View"), help = menu("Help");
			file_open = item(file, new JMenuItem("Open..."));
			file_save = item(file, new JMenuItem("Save"));
			file_exit = item(file, new JMenuItem("Exit"));
			edit_delete_shape = item(edit, new JMenuItem("Delete shape"));
			edit_clear = item(edit, new JMenuItem("Clear"));
			item(view, view_shape_stats);
			help_about = item(help, new JMenuItem("About"));
			edit_delete_shape.setEnabled(false);
			edit_clear.setEnabled(false);
		}

		JMenu menu(String name) {
			return add(new JMenu(name));
		}

		JMenuItem item(JMenu menu, JMenuItem item) {
			// Registering the outer frame here is what lets actionPerformed receive every menu's
			// items.
			item.addActionListener(Jasmine.this);
			return menu.add(item);
		}
	}

	/** The project's shape classes; the chosen one labels the shapes the user clicks */
	class ClassBox extends JList<JasmineClass> {
		JasmineClass getCurrentClass() {
			return getSelectedValue();
		}
	}

	/** The project's images; choosing one shows it */
	class ImageBrowser extends JList<JasmineImage> {
		void refresh() {
			repaint();
		}
	}

}
