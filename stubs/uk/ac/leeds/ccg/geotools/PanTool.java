/*
 * Stand-in for the geotools mapping library, which no package registry serves: a left drag moves
 * the map with the mouse.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class PanTool extends MouseInputAdapter {

	private Point last;

	public void mousePressed(MouseEvent e) {
		last = SwingUtilities.isLeftMouseButton(e) ? e.getPoint() : null;
	}

	public void mouseDragged(MouseEvent e) {
		if (last != null) {
			Scaler scale = ((Viewer) e.getSource()).scale;
			double sf = scale.getScaleFactor();
			GeoRectangle m = scale.getMapExtent();
			GeoRectangle extent = new GeoRectangle(m.getX() - (e.getX() - last.x) * sf,
					m.getY() + (e.getY() - last.y) * sf, m.getWidth(), m.getHeight());
			scale.setMapExtent(extent);
			scale.setProjectedMapExtent(extent);
			last = e.getPoint();
		}
	}

	public void mouseReleased(MouseEvent e) {
		mouseDragged(e);
		last = null;
	}
}
