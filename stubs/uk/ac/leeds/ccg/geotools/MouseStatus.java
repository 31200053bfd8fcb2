/*
 * Stand-in for the geotools mapping library, which no package registry serves: what the viewer
 * saw of the last mouse press and release.
 */
package uk.ac.leeds.ccg.geotools;

public class MouseStatus {

	private Viewer viewer;

	public MouseStatus(Viewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * True when the last left press-to-release moved more than a few pixels.
	 */
	public boolean isValidDrag() {
		return viewer.validDrag;
	}
}
