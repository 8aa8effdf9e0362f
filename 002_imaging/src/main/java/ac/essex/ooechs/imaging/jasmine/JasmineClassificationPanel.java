/*
 * Editor panel that lets the user click segmented shapes on an image and assign each one to the
 * class chosen in the class box. Its shapes Vector is shared with the loaded JasmineImage, and
 * render paints every shape in its class colour onto a persistent ARGB overlay drawn over the
 * image. Selecting a shape also drives the shape statistics dialog and the delete menu item.
 * Clearing, deleting and loading replace the overlay so that stale pixels disappear.
 */
package ac.essex.ooechs.imaging.jasmine;

import ac.essex.ooechs.imaging.shapes.SegmentedShape;
import ac.essex.ooechs.imaging.shapes.ShapePixel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class JasmineClassificationPanel extends JasmineAbstractEditorPanel {
	
	// overlay which stores the shapes
	protected BufferedImage shapeOverlay;
	
	// points to the current image shapes
	public Vector<SegmentedShape> shapes;
	
	// selected shape
	public SegmentedShape selected;
	
	public static final int CREATE_SHAPES = 1;
	public static final int SELECT_SHAPES = 2;
	
	public JasmineClassificationPanel(Jasmine j) {
		super(j);
	}
	
	public int getMode() { return CREATE_SHAPES; }

	public void onMousePressed(MouseEvent e) {
		
		// A click also labels: a shape that is hit gets the current class ID and is added to the
		// current image; with no current class it is only selected.
		selected = selectShape(e);
		
		if(selected != null) {
			if(j.classbox.getCurrentClass() != null) {			
				selected.classID = j.classbox.getCurrentClass().classID;
				// add a shape to the image
				j.currentImage.addShape(selected);
				j.imageBrowser.refresh();		
			}
			repaint();
		}		
	}
	
	// select a shape that has been clicked on
	public SegmentedShape selectShape(MouseEvent e) {
		
		if(shapes == null)
			return null;		
		
		// Converts screen to image pixels by removing the pan offset and then integer-dividing by
		// zoom; e.g. x 130, offset 10 and zoom 4 give 30.
		int x = (e.getX() - imagePanel.getOffsetX()) / imagePanel.zoom;
		int y = (e.getY() - imagePanel.getOffsetY()) / imagePanel.zoom;			
	
		SegmentedShape segmentedShape;
		ShapePixel shapePixel;
		// Linear scan over every pixel of every shape; the first shape in list order that owns the
		// pixel wins.
		for( int i=0; i < shapes.size(); i++ ) {
			
			segmentedShape = shapes.elementAt(i);		
			
			for( int k=0; k<segmentedShape.getMass(); k++ ) {
				
				shapePixel = segmentedShape.pixels.elementAt(k);
				
				if( shapePixel.x==x && shapePixel.y==y ) {
					
					j.menus.edit_delete_shape.setEnabled(true);	
					
					if(j.shapeStats != null) {
						// A statistics failure is shown as an alert and does not stop the shape
						// from being selected.
						try {
							j.shapeStats.displayStats(segmentedShape);
						} catch(RuntimeException rte) {						
							j.alert("Cannot get shape statistics: " + rte.getMessage());
						}
					}
					return segmentedShape;
				}
			}
		}
		
			
		// A miss clears the statistics and disables delete, and the caller's selection becomes
		// null.
		if(j.shapeStats != null)
			j.shapeStats.hideStats();
		j.menus.edit_delete_shape.setEnabled(false);
		
		return null;
	
	}
	
	public void deleteSelectedShape() {
		
		if(selected != null) {	
			System.out.println("Deleted selected shape");
			j.currentImage.shapes.remove(selected);
			shapes.remove(selected);
			selected = null;					
			// Dropping the overlay forces render to rebuild it; otherwise the deleted shape's
			// pixels would stay painted.
			shapeOverlay = null;
			repaint();			
		}		
		
	}
	
	public void render(Graphics g) {
		if( shapes != null && imagePanel.image != null ) {
			
			// Created lazily at the image size. Pixels painted here persist between renders until
			// clear(), deleting a shape or loading an image replaces the overlay.
			if(shapeOverlay == null)
				shapeOverlay = new BufferedImage(imagePanel.image.getWidth(), imagePanel.image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			
			SegmentedShape s;
			for( int k=0; k < shapes.size(); k++ ) {					
				
				s = shapes.elementAt(k);
				
				// A shape whose class ID matches no project class is skipped and not painted.
				JasmineClass c = j.project.getShapeClass(s.classID);
								
				ShapePixel px;
				int color, white = Color.WHITE.getRGB(), x, y;
				
				if(c != null ) {
				
					color = c.color.getRGB();
					for( int i=0; i < s.pixels.size(); i++ ) {
						
						px = s.pixels.elementAt(i);
						
						x = px.x;
						y = px.y;						
					
						shapeOverlay.setRGB(x, y, color );
											
					}
					
					// The selected shape's edge is painted white after its body so that the
					// outline stays on top.
					if(s == selected) {
						
						for( int i=0; i < s.edgePixels.size(); i++ ) {
							
							px = s.edgePixels.elementAt(i);
							
							x = px.x;
							y = px.y;						
						
							shapeOverlay.setRGB(x, y, white );
												
						}
						
					}
				}
			}
			
			imagePanel.drawImage(g, shapeOverlay);
		}
	}

	public void clear() {
		if(shapes != null)
			shapes.clear();
		
		selected = null;
			
		if(imagePanel.image != null)
			shapeOverlay = new BufferedImage(imagePanel.image.getWidth(), imagePanel.image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		else
			shapeOverlay = null;
		
		if(j.currentImage!=null)
			j.currentImage.clearShapes();
		
		repaint();
	}

	public void loadJasmineImage(JasmineImage image, BufferedImage img) {
		
		if(image == null) {
			setImageNull();
			clear();
		} else if(img != null) {

			if(shapes != null )
				shapes = new Vector<SegmentedShape>();				
		
			selected = null;
			shapeOverlay = null;
			
			// show current image
			imagePanel.setImage(img);	
			j.menus.edit_clear.setEnabled(true);
			
			image.setWidth(img.getWidth());
			image.setHeight(img.getHeight());	

			selected = null;
			j.menus.edit_delete_shape.setEnabled(false);
			
			// From here the panel and the image hold the same Vector, so shapes added through the
			// image appear at the next repaint.
			shapes = image.shapes;
			repaint();
		
		}
		
		
	}
}
