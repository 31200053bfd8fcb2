/*
 * Stand-in for the geotools mapping library, which no package registry serves: what a layer
 * paints with.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.Graphics;

public class GeoGraphics {

	private Graphics graphics;

	private Scaler scale;

	private Shader shade;

	private GeoData data;

	private ShadeStyle style;

	GeoGraphics(Graphics graphics, Scaler scale, Shader shade, GeoData data, ShadeStyle style) {
		this.graphics = graphics;
		this.scale = scale;
		this.shade = shade;
		this.data = data;
		this.style = style;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public Scaler getScale() {
		return scale;
	}

	public Shader getShade() {
		return shade;
	}

	public GeoData getData() {
		return data;
	}

	public ShadeStyle getStyle() {
		return style;
	}
}
