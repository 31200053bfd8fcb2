/*
 * Stand-in for the geotools mapping library, which no package registry serves: converts between
 * map units and the pixels of a component. The map extent is fitted to the component's size with
 * its aspect ratio kept, centred, north up.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.Component;
import java.awt.geom.AffineTransform;

public class Scaler {

	private GeoRectangle extent = new GeoRectangle(0.0, 0.0, 1.0, 1.0);

	private Component component;

	Scaler(Component component) {
		this.component = component;
	}

	public void setMapExtent(GeoRectangle extent) {
		this.extent = extent;
		component.repaint();
	}

	/**
	 * Maps are not projected here, so this sets the same extent as setMapExtent.
	 */
	public void setProjectedMapExtent(GeoRectangle extent) {
		setMapExtent(extent);
	}

	public GeoRectangle getMapExtent() {
		return extent;
	}

	/**
	 * Map units per pixel. A component not yet laid out counts as one pixel wide and high.
	 */
	public double getScaleFactor() {
		return Math.max(extent.getWidth() / Math.max(1, component.getWidth()),
				extent.getHeight() / Math.max(1, component.getHeight()));
	}

	/**
	 * From map units to pixels.
	 */
	AffineTransform getTransform() {
		double sf = getScaleFactor();
		AffineTransform t = AffineTransform.getTranslateInstance(
				component.getWidth() / 2.0, component.getHeight() / 2.0);
		t.scale(1 / sf, -1 / sf);
		t.translate(-(extent.getX() + extent.getWidth() / 2),
				-(extent.getY() + extent.getHeight() / 2));
		return t;
	}

	public int[] toGraphics(GeoPoint p) {
		double[] xy = {p.getX(), p.getY()};
		getTransform().transform(xy, 0, xy, 0, 1);
		return new int[] {(int) Math.round(xy[0]), (int) Math.round(xy[1])};
	}

	public int toGraphics(double length) {
		return (int) Math.round(length / getScaleFactor());
	}

	public double[] toMap(int x, int y) {
		double sf = getScaleFactor();
		return new double[] {
				extent.getX() + extent.getWidth() / 2 + (x - component.getWidth() / 2.0) * sf,
				extent.getY() + extent.getHeight() / 2 - (y - component.getHeight() / 2.0) * sf};
	}

	public double toMap(double pixels) {
		return pixels * getScaleFactor();
	}
}
