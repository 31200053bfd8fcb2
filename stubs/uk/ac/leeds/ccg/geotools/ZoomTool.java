/*
 * Stand-in for the geotools mapping library, which no package registry serves: a left drag draws
 * a box on the viewer and zooms to it on release.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class ZoomTool extends MouseInputAdapter {

	private Point start;

	public void mousePressed(MouseEvent e) {
		start = SwingUtilities.isLeftMouseButton(e) ? e.getPoint() : null;
	}

	public void mouseDragged(MouseEvent e) {
		if (start != null) {
			Viewer viewer = (Viewer) e.getSource();
			viewer.box = new Rectangle(start);
			viewer.box.add(e.getPoint());
			viewer.repaint();
		}
	}

	public void mouseReleased(MouseEvent e) {
		Viewer viewer = (Viewer) e.getSource();
		if (start != null && viewer.validDrag) {
			double[] a = viewer.scale.toMap(start.x, start.y);
			double[] b = viewer.scale.toMap(e.getX(), e.getY());
			GeoRectangle extent = new GeoRectangle(Math.min(a[0], b[0]), Math.min(a[1], b[1]),
					Math.abs(a[0] - b[0]), Math.abs(a[1] - b[1]));
			viewer.scale.setMapExtent(extent);
			viewer.scale.setProjectedMapExtent(extent);
		}
		start = null;
		viewer.box = null;
		viewer.repaint();
	}
}
