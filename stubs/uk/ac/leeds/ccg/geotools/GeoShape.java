/*
 * Stand-in for the geotools mapping library, which no package registry serves: one polygon or
 * polyline shape of a shapefile, kept as a path in map units.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class GeoShape {

	private int id;

	//the parts of the shape; polygon rings are closed
	Path2D.Double path;

	//polylines contain no points
	boolean polygon;

	GeoShape(int id, Path2D.Double path, boolean polygon) {
		this.id = id;
		this.path = path;
		this.polygon = polygon;
	}

	public int getID() {
		return id;
	}

	public GeoRectangle getBounds() {
		Rectangle2D r = path.getBounds2D();
		return new GeoRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * True when the point lies inside the polygon; holes are left out (even-odd rule).
	 */
	public boolean contains(GeoPoint p) {
		return polygon && path.contains(p.getX(), p.getY());
	}
}
