/*
 * Shows the images of a directory (.bmp, .gif, .jpg) one by one and searches each for objects. A
 * Segmenter marks pixels, a Grouper joins them into shapes, and an ObjectDetector is tried at many
 * points inside each large shape; positive points become windows that are drawn over the image.
 * The image, results, windows and the static window size are shared by the search, the painting
 * and the mouse handlers, all on the event thread. A webcam thread repeats the search on grabbed
 * frames, and the Save button writes some of the windows out as sub-images.
 */
package ac.essex.ooechs.facedetection.util.evaluation;

import ac.essex.ooechs.imaging.commons.ImageWindow;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.apps.webcam.WebcamGrabber;
import ac.essex.ooechs.imaging.commons.segmentation.Segmenter;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;
import ac.essex.ooechs.imaging.shapes.Grouper;
import ac.essex.ooechs.imaging.shapes.SegmentedShape;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class WindowSearchGUI extends JFrame implements ActionListener {

	/**
	 * Static detector window size, shared by every detector call, the cursor box, hit tests and
	 * saved sub-images; plus and minus change both by one.
	 */
	public static int windowWidth = 55;
	public static int windowHeight = 55;

	protected JLabel result, position, status;
	protected File imageDirectory;
	protected JButton next, back, save, plus, minus;

	protected JTextField saveTo;

	protected JMenuItem mnuExit;
	protected JMenuItem mnuRun;
	protected JMenuItem runAll;

	protected PixelLoader image;
	protected ImagePanel ip;

	protected Segmenter segmenter;
	protected ObjectDetector objectDetector;

	protected JCheckBox saveEnabled;

	/**
	 * Filled by loadImages; index points into it and is moved only by next and back.
	 */
	protected File[] images;

	protected int index = 0;

	protected JButton btnCapture;

	protected JTextField time;

	public WebcamGrabber webcam;

	/**
	 * True while no capture thread runs; volatile so the capture thread sees the button's change
	 * on its next loop test.
	 */
	volatile boolean stop = true;

	public static void main(String[] args) throws Exception {
		new WindowSearchGUI(new File("/home/user/Data/me/originals/"), new SkinSegmenter(), new MouthDetector());
	}

	public WindowSearchGUI(File imageDirectory, Segmenter segmenter, ObjectDetector solution) {
		this(imageDirectory, segmenter, solution, "GP Smile Detection v0.1");
	}

	public WindowSearchGUI(File imageDirectory, Segmenter segmenter, ObjectDetector solution, String title) {
		super(title);

		this.segmenter = segmenter;
		this.objectDetector = solution;

		// A missing directory falls back to the home directory instead of failing.
		if (imageDirectory.exists()) {
			this.imageDirectory = imageDirectory;
		} else {
			this.imageDirectory = new File(System.getProperty("user.home"));
		}

		// Must run before load(true) below, which reads images[index].
		loadImages();

		Container c = getContentPane();

		mnuExit = new JMenuItem("Exit");
		mnuExit.addActionListener(this);

		mnuRun = new JMenuItem("Run");
		mnuRun.addActionListener(this);

		runAll = new JMenuItem("Run All");
		runAll.addActionListener(this);

		JMenu file = new JMenu("File");
		file.add(mnuExit);

		JMenu tools = new JMenu("Tools");
		tools.add(mnuRun);
		tools.add(runAll);

		JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(tools);

		setJMenuBar(bar);

		JToolBar buttons = new JToolBar();

		save = new JButton("Save");
		save.addActionListener(this);
		saveTo = new JTextField("/home/user/Data/me/");
		buttons.add(saveTo);
		buttons.add(save);

		buttons.addSeparator();

		next = new JButton("Next");
		back = new JButton("Prev");
		next.addActionListener(this);
		back.addActionListener(this);

		buttons.addSeparator();

		plus = new JButton("+");
		minus = new JButton("-");
		plus.addActionListener(this);
		minus.addActionListener(this);

		buttons.add(back);
		buttons.add(next);
		buttons.add(plus);
		buttons.add(minus);
		saveEnabled = new JCheckBox();
		buttons.add(saveEnabled);

		c.add(buttons, BorderLayout.NORTH);

		// The panel has to exist before load(true), because load passes the image to ip.
		ip = new WindowPanel();
		load(true);

		c.add(new JScrollPane(ip), BorderLayout.CENTER);

		status = new JLabel("");
		position = new JLabel("");
		result = new JLabel("");

		JPanel statusPanel = new JPanel(new GridLayout(1, 3));
		statusPanel.add(status);
		statusPanel.add(position);
		statusPanel.add(result);

		c.add(statusPanel, BorderLayout.SOUTH);

		// webcam controls are only added if a grabber can be created

		try {

			webcam = new WebcamGrabber();
			btnCapture = new JButton("Test on Webcam");
			btnCapture.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// A capture thread starts on a press made while stop is true (as it starts).
					if (stop) {
						stop = false;
						// Loops until stop is set, sleeping for the interval field's value in
						// milliseconds between grabs, e.g. "400" gives about 400 ms; a value that
						// does not parse skips the sleep.
						Thread t = new Thread() {
							@Override
							public void run() {
								while (!stop) {

									try {
										int t = Integer.parseInt(time.getText());
										sleep(t);
									} catch (Exception e) {
									}

									final PixelLoader frame = webcam.grab();
									// The frame is searched and shown on the event thread, which
									// also paints and reads the windows.
									try {
										SwingUtilities.invokeAndWait(new Runnable() {
											public void run() {
												// Clearing windows and setting showingMask makes the
												// fresh search results visible on each frame.
												windows = null;
												image = frame;
												showingMask = true;
												runFast();
												ip.setImage(image);
											}
										});
									} catch (Exception e) {
										// Any failure inside the event-thread task ends this
										// capture thread through this exception.
										throw new RuntimeException(e);
									}

								}

							}
						};
						t.start();
						btnCapture.setText("Stop");
					} else {
						// The running thread exits after finishing its current grab and search.
						stop = true;
						btnCapture.setText("Test on Webcam");
					}

				}
			});
			buttons.add(btnCapture);
			time = new JTextField("400");
			buttons.add(new JLabel("Interval: "));
			buttons.add(time);
		} catch (Exception e) {

		} catch (Error f) {

		}

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		setSize(800, 600);
		setVisible(true);

	}

	public void exit() {
		System.exit(0);
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == next) {
			next(true);
		}

		if (e.getSource() == back) {
			back(true);
		}

		if (e.getSource() == plus) {
			increaseWindowSize();
		}

		if (e.getSource() == minus) {
			decreaseWindowSize();
		}

		if (e.getSource() == mnuRun) {
			// Repaint so the new windows and the segmentation overlay appear.
			run();
			ip.repaint();
		}

		if (e.getSource() == mnuExit) {
			exit();
		}

		if (e.getSource() == save) {
			saveWindows();
		}
	}

	/**
	 * One counter numbers every file saved by this frame, so bad, false and segmentation_error
	 * files never share a number within a session.
	 */
	int counter = 0;

	private void saveWindows() {
		try {

			System.out.println("saveWindows()");

			// windows is null after a load or a size change, so nothing is saved until a search
			// has run again.
			if (windows != null) {
				for (int i = 0; i < windows.size(); i++) {
					ImageWindow window = windows.elementAt(i);

					// Keeps roughly one window in five, since Math.random() falls in [0, 1).
					if (Math.random() > 0.2)
						continue;

					File saveDir = new File(saveTo.getText());
					if (!saveDir.exists())
						saveDir.mkdirs();
					if (saveDir.exists()) {
						File f = new File(saveDir, "bad" + counter + ".bmp");
						// The sub-image always has the current detector size, even for
						// shape-bounding windows of another size.
						PixelLoader subimage = image
								.getSubImage(new ImageWindow(window.left, window.top, windowWidth, windowHeight));
						subimage.saveAs(f);
						counter++;
					} else {
						alert(saveTo.getText() + " is not a directory");
					}
				}
				System.out.println("Counter: " + counter);
			}
		} catch (Exception e) {
			alert(e.toString());
		}

	}

	public void alert(String message) {
		JOptionPane.showMessageDialog(this, message);
	}

	/**
	 * Clears the last search so its windows and overlay are not drawn over the new image; show
	 * false changes the image without displaying it.
	 */
	private void load(boolean show) {
		windows = null;
		results = null;
		try {

			image = new PixelLoader(images[index]);
			showingMask = false;
			if (show)
				ip.setImage(image);

		} catch (Exception e) {
			// If loading fails, image keeps the previous picture, while windows and results are
			// already cleared.
			e.printStackTrace();
		}
	}

	/**
	 * Null means no search has run for the current image and window size; toggle relies on this.
	 */
	protected Vector<ImageWindow> windows = null;

	/**
	 * Segmentation output indexed [x][y], positive where a pixel belongs to a segment.
	 */
	int[][] results;

	/**
	 * For each shape of mass over 250, adds its bounding box as a window, then tries every second
	 * pixel of that box as a detector window's top-left corner.
	 */
	public void runFast() {
		if (windows == null) {
			windows = new Vector<ImageWindow>(10);
		} else {
			windows.clear();
		}

		results = segmenter.segment(image);

		Grouper gr = new Grouper();
		Vector<SegmentedShape> shapes = gr.getShapes(results);

		long start = System.currentTimeMillis();
		windows = new Vector<ImageWindow>(10);

		int shapeCount = 0;

		for (int i = 0; i < shapes.size(); i++) {
			SegmentedShape segmentedShape = shapes.elementAt(i);

			if (segmentedShape.getMass() > 250) {
				shapeCount++;
				// E.g. minX 10 and maxX 70 give a width of 60.
				int width = segmentedShape.maxX - segmentedShape.minX;
				int height = segmentedShape.maxY - segmentedShape.minY;

				// The bounding box goes in first, so windows holds both shape-sized boxes and
				// detector-sized hits.
				windows.add(new ImageWindow(segmentedShape.minX, segmentedShape.minY, width, height));

				if (saveEnabled.isSelected()) {
					// save image for later training
					PixelLoader subimage = image.getSubImage(new ImageWindow(segmentedShape.minX, segmentedShape.minY, width, height));

					File saveDir = new File(saveTo.getText());
					if (!saveDir.exists())
						saveDir.mkdirs();
					if (saveDir.exists()) {
						File f = new File(saveDir, "false" + counter + ".bmp");
						try {
							subimage.saveAs(f);
							counter++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						alert(saveTo.getText() + " is not a directory");
					}

				}

				// Steps of two: a 60 by 40 box gives 30 by 20 = 600 detector calls; windows may
				// reach past the box by up to the window size.
				for (int y = 0; y < height; y += 2) {
					for (int x = 0; x < width; x += 2) {
						double result;
						try {
							result = objectDetector.calculate(x + segmentedShape.minX, y + segmentedShape.minY, windowWidth, windowHeight,
									image);
						} catch (RuntimeException e) {
							// a window reaching past the image edge is skipped, as in the mouse handler
							continue;
						}

						// Any score above zero counts as a hit.
						if (result > 0) {
							windows.add(new ImageWindow(x + segmentedShape.minX, y + segmentedShape.minY, windowWidth, windowHeight));
						}
					}
				}
			}
		}

		// Timing starts after segmentation and grouping, so it covers only the detector loop and
		// any saving.
		long time = System.currentTimeMillis() - start;

		// The count includes the shape bounding boxes, not only detector hits.
		status.setText("Found " + windows.size() + " objects in " + time + "ms.");

		for (int i = 0; i < shapes.size(); i++) {
			SegmentedShape segmentedShape = shapes.elementAt(i);

			for (int j = 0; j < segmentedShape.pixels.size(); j++) {
				Pixel p = segmentedShape.pixels.elementAt(j);
			}

		}

		// More than one large shape saves the whole image as segmentation_error when saving is on.
		if (shapeCount > 1 && saveEnabled.isSelected()) {

			File saveDir = new File(saveTo.getText());
			if (!saveDir.exists())
				saveDir.mkdirs();
			if (saveDir.exists()) {
				File f = new File(saveDir, "segmentation_error" + counter + ".bmp");
				try {
					image.saveAs(f);
					counter++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				alert(saveTo.getText() + " is not a directory");
			}

		}

	}

	public void run() {

		runFast();

	}

	/**
	 * Extension test is case-sensitive, so e.g. ".JPG" files are left out.
	 */
	public void loadImages() {
		images = imageDirectory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".jpg");
			}
		});

		index = 0;
	}

	/**
	 * At the last image nothing is reloaded and false is returned; back does the same at the
	 * first.
	 */
	public boolean next(boolean show) {
		if (index < images.length - 1) {
			index++;
			load(show);
			return true;
		}
		return false;
	}

	public boolean back(boolean show) {
		if (index > 0) {
			index--;
			load(show);
			return true;
		}
		return false;
	}

	/**
	 * Dropping windows makes the next toggle search again at the new size.
	 */
	public void increaseWindowSize() {
		windowWidth++;
		windowHeight++;
		windows = null;
		ip.repaint();
	}

	public void decreaseWindowSize() {
		windowWidth--;
		windowHeight--;
		windows = null;
		ip.repaint();
	}

	/**
	 * The score is cast to int, so e.g. 0.7 gives 0, while 1.4 gives 1, which the mouse handler
	 * reports as found.
	 */
	public int eval(int x, int y) {
		return (int) objectDetector.calculate(x, y, windowWidth, windowHeight, image);
	}

	/**
	 * Whether windows are drawn; load turns it off and the webcam loop turns it on.
	 */
	boolean showingMask = true;

	private void toggle() {
		showingMask = !showingMask;
		if (showingMask && windows == null) {
			run();
		}

		ip.repaint();
	}

	class WindowPanel extends ImagePanel {
		/**
		 * Last cursor position from the panel's getX and getY, used as the cursor box's top-left.
		 */
		protected int x, y;

		public WindowPanel() {

			addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent e) {

					x = getX(e);
					y = getY(e);

					if (showingMask && windows != null) {
						for (int i = 0; i < windows.size(); i++) {
							ImageWindow window = windows.elementAt(i);

							// colour 1 marks windows under the cursor; they are drawn red and
							// removed by a non-left click.
							if (contains(window, x, y))
								window.colour = 1;
							else
								window.colour = 0;

						}
					}

					position.setText("x=" + x + ", y=" + y);

					repaint();
					try {
						// A RuntimeException from the detector is shown as "Out of bounds".
						int decision = eval(x, y);
						if (decision == 1) {
							result.setText(" FOUND OBJECT");
						} else {
							result.setText("");
						}
					} catch (RuntimeException e2) {
						result.setText("Out of bounds");
					}
				}
			});

			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Button 1 is the left button; any other button removes the highlighted
					// windows.
					if (e.getButton() == 1)
						toggle();
					else {
						if (windows != null) {
							// Windows are collected first and removed afterwards, so the index
							// loop never runs over a vector that is shrinking.
							Vector<ImageWindow> toRemove = new Vector<ImageWindow>();
							for (int i = 0; i < windows.size(); i++) {
								ImageWindow window = windows.elementAt(i);
								if (window.colour == 1) {
									toRemove.add(window);
								}
							}
							windows.removeAll(toRemove);
							repaint();
						}
					}
				}
			});

			addMouseWheelListener(new MouseWheelListener() {
				public void mouseWheelMoved(MouseWheelEvent e) {
					// Positive units mean scrolling down, which zooms out.
					if (e.getUnitsToScroll() > 0)
						zoomOut();
					else
						zoomIn();
					repaint();
				}
			});

		}

		/**
		 * Uses the current detector size, not the window's own size, with inclusive edges: a
		 * window at left 10 with size 55 covers x from 10 to 65.
		 */
		public boolean contains(ImageWindow window, int x, int y) {
			return x >= window.left && x <= (window.left + windowWidth) && y >= window.top && y <= window.top + windowHeight;
		}

		public void paintComponent(Graphics g) {

			super.paintComponent(g);

			// results is set only by runFast and cleared on each load.
			if (results != null) {
				g.setColor(Color.BLUE);
				// Every second pixel where the segmentation is positive is painted blue on the
				// screen, so the image itself, and what is saved from it, stays as it was.
				// results is indexed [x][y].
				for (int y = 0; y < image.getHeight(); y += 2) {
					for (int x = 0; x < image.getWidth(); x += 2) {
						if (results[x][y] > 0)
							g.fillRect(getOffsetX() + x * zoom, getOffsetY() + y * zoom, zoom, zoom);

					}

				}

			}

			if (showingMask && windows != null) {
				for (int i = 0; i < windows.size(); i++) {
					ImageWindow window = windows.elementAt(i);
					if (window.colour == 1)
						g.setColor(Color.RED);
					else
						g.setColor(Color.BLUE);

					// Drawn with the window's own size, which for shape boxes differs from the
					// size used by contains.
					drawRect(g, window.left, window.top, window.width, window.height);
				}
			}

			// The cursor box is always drawn at the detector size, whether or not windows are
			// shown.
			drawRect(g, x, y, windowWidth, windowHeight);
		}

	}

}
