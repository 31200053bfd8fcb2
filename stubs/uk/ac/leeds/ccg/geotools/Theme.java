/*
 * Stand-in for the geotools mapping library, which no package registry serves: a layer with its
 * shader, outline style, name and tooltip texts.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.Graphics;

public class Theme {

	private Layer layer;

	private Shader shader;

	private ShadeStyle style = new ShadeStyle();

	private String name;

	//the tooltip text of each shape id
	GeoData tipData;

	public Theme(Layer layer) {
		this.layer = layer;
	}

	public Layer getLayer() {
		return layer;
	}

	public ShadeStyle getShadeStyle() {
		return style;
	}

	public void setShader(Shader shader) {
		this.shader = shader;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTipData(GeoData tipData) {
		this.tipData = tipData;
	}

	/**
	 * The id of the shape at the map point, -1 for none.
	 */
	public int getID(GeoPoint gp) {
		return layer.getID(gp);
	}

	void paint(Graphics g, Scaler scale) {
		layer.paintScaled(new GeoGraphics(g, scale, shader, tipData, style));
	}
}
