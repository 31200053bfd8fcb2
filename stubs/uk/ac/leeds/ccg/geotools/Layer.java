/*
 * Stand-in for the geotools mapping library, which no package registry serves: what a theme asks
 * of its layer.
 */
package uk.ac.leeds.ccg.geotools;

public interface Layer {

	void paintScaled(GeoGraphics gg);

	GeoRectangle getBounds();

	/**
	 * The id of the thing at the map point, -1 for none.
	 */
	int getID(GeoPoint gp);
}
