/*
 * Stand-in for the geotools mapping library, which no package registry serves: a point in map
 * units (x is longitude, y is latitude).
 */
package uk.ac.leeds.ccg.geotools;

public class GeoPoint {

	private double x;

	private double y;

	public GeoPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The id is not kept: no caller reads it back.
	 */
	public GeoPoint(int id, double x, double y) {
		this(x, y);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
