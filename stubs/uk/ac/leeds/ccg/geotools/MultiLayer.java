/*
 * Stand-in for the geotools mapping library, which no package registry serves: the shapes of a
 * shapefile by id, painted as polygons filled in the theme's shader colours and outlined in its
 * style, or as polylines in the style's colour and width.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MultiLayer extends SimpleLayer {

	private Hashtable shapes = new Hashtable();

	void addGeoShape(GeoShape shape) {
		shapes.put(Integer.valueOf(shape.getID()), shape);
	}

	/**
	 * Returns null for an id that is not held.
	 */
	public GeoShape getGeoShape(int id) {
		return (GeoShape) shapes.get(Integer.valueOf(id));
	}

	/**
	 * The ids of the shapes that meet the rectangle, whatever the mode.
	 */
	public int[] getIDs(GeoRectangle r, int mode) {
		Vector ids = new Vector();
		Enumeration en = shapes.elements();
		while (en.hasMoreElements()) {
			GeoShape shape = (GeoShape) en.nextElement();
			if (shape.path.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight())) {
				ids.addElement(Integer.valueOf(shape.getID()));
			}
		}
		int[] result = new int[ids.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) ids.elementAt(i)).intValue();
		}
		return result;
	}

	public void paintScaled(GeoGraphics gg) {
		Graphics2D g = (Graphics2D) gg.getGraphics();
		AffineTransform t = gg.getScale().getTransform();
		g.setStroke(new BasicStroke(gg.getStyle().lineWidth));
		Enumeration en = shapes.elements();
		while (en.hasMoreElements()) {
			GeoShape shape = (GeoShape) en.nextElement();
			Shape s = t.createTransformedShape(shape.path);
			if (shape.polygon && gg.getShade() != null) {
				g.setColor(gg.getShade().getColor(shape.getID()));
				g.fill(s);
			}
			g.setColor(gg.getStyle().lineColor);
			g.draw(s);
		}
	}

	public GeoRectangle getBounds() {
		Rectangle2D r = new Rectangle2D.Double();
		Enumeration en = shapes.elements();
		while (en.hasMoreElements()) {
			Rectangle2D b = ((GeoShape) en.nextElement()).path.getBounds2D();
			r = r.isEmpty() ? b : r.createUnion(b);
		}
		return new GeoRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public int getID(GeoPoint gp) {
		Enumeration en = shapes.elements();
		while (en.hasMoreElements()) {
			GeoShape shape = (GeoShape) en.nextElement();
			if (shape.contains(gp)) {
				return shape.getID();
			}
		}
		return -1;
	}
}
