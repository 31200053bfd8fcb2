/*
 * Stand-in for the geotools mapping library, which no package registry serves: a rectangle in map
 * units from its lower left corner.
 */
package uk.ac.leeds.ccg.geotools;

public class GeoRectangle {

	private double x;

	private double y;

	private double width;

	private double height;

	public GeoRectangle() {
	}

	public GeoRectangle(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public boolean contains(GeoPoint p) {
		return p.getX() >= x && p.getX() <= x + width
				&& p.getY() >= y && p.getY() <= y + height;
	}
}
