/*
 * Stand-in for the geotools mapping library, which no package registry serves: the colour of each
 * shape of a shaded layer.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.Color;

public interface Shader {

	/**
	 * The argument is the shape id.
	 */
	Color getColor(double id);
}
