/*
 * Stand-in for the geotools mapping library, which no package registry serves: the outline of a
 * theme's shapes.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.Color;

public class ShadeStyle {

	int lineWidth = 1;

	Color lineColor = Color.black;

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}
}
