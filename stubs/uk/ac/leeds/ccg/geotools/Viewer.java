/*
 * Stand-in for the geotools mapping library, which no package registry serves: the map component.
 * It paints its base themes, then its static themes in the order added, hands the left button to
 * the current tool before any other mouse listener, and shows the tip text of the shape under the
 * mouse.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

public class Viewer extends JComponent {

	public Scaler scale = new Scaler(this);

	private Vector themes = new Vector();

	private Vector staticThemes = new Vector();

	//Boolean.FALSE for a hidden theme
	private Hashtable visible = new Hashtable();

	private MouseInputAdapter tool;

	private Point pressed;

	private GeoPoint mapGeoPoint;

	//the left button moved more than a few pixels from press to release
	boolean validDrag;

	//the box a zoom drag draws, or null
	Rectangle box;

	public Viewer() {
		MouseInputAdapter mouse = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				record(e);
				pressed = e.getPoint();
				if (tool != null) {
					tool.mousePressed(e);
				}
			}

			public void mouseDragged(MouseEvent e) {
				if (tool != null) {
					tool.mouseDragged(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				record(e);
				validDrag = SwingUtilities.isLeftMouseButton(e) && pressed != null
						&& pressed.distance(e.getPoint()) > 3;
				if (tool != null) {
					tool.mouseReleased(e);
				}
			}

			public void mouseMoved(MouseEvent e) {
				record(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	private void record(MouseEvent e) {
		double[] p = scale.toMap(e.getX(), e.getY());
		mapGeoPoint = new GeoPoint(p[0], p[1]);
	}

	public Scaler getScale() {
		return scale;
	}

	/**
	 * The map point of the last mouse event.
	 */
	public GeoPoint getMapGeoPoint() {
		return mapGeoPoint;
	}

	public void setTool(MouseInputAdapter tool) {
		this.tool = tool;
	}

	public void addTheme(Theme theme) {
		themes.addElement(theme);
		repaint();
	}

	public void addStaticTheme(Theme theme) {
		staticThemes.addElement(theme);
		repaint();
	}

	public void removeStaticTheme(Theme theme) {
		staticThemes.removeElement(theme);
		repaint();
	}

	public void setThemeIsVisible(Theme theme, boolean show) {
		visible.put(theme, Boolean.valueOf(show));
		repaint();
	}

	public boolean isThemeVisible(Theme theme) {
		return (themes.contains(theme) || staticThemes.contains(theme))
				&& !Boolean.FALSE.equals(visible.get(theme));
	}

	/**
	 * Fits the map to the theme's bounds.
	 */
	public void setMapExtent(Theme theme) {
		scale.setMapExtent(theme.getLayer().getBounds());
	}

	public String getToolTipText(MouseEvent e) {
		double[] p = scale.toMap(e.getX(), e.getY());
		Object[] all = themes.toArray();
		for (int i = 0; i < all.length; i++) {
			Theme theme = (Theme) all[i];
			int id = theme.tipData == null ? -1 : theme.getID(new GeoPoint(p[0], p[1]));
			if (id != -1) {
				return theme.tipData.getText(id);
			}
		}
		return null;
	}

	protected void paintComponent(Graphics g) {
		Vector all = new Vector(themes);
		all.addAll(staticThemes);
		for (int i = 0; i < all.size(); i++) {
			Theme theme = (Theme) all.elementAt(i);
			if (!Boolean.FALSE.equals(visible.get(theme))) {
				Graphics tg = g.create();
				theme.paint(tg, scale);
				tg.dispose();
			}
		}
		if (box != null) {
			g.setColor(Color.black);
			g.drawRect(box.x, box.y, box.width, box.height);
		}
	}
}
