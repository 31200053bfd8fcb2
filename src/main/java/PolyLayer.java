import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.StringTokenizer;
import java.util.Vector;

import uk.ac.leeds.ccg.geotools.GeoGraphics;
import uk.ac.leeds.ccg.geotools.GeoPoint;
import uk.ac.leeds.ccg.geotools.GeoRectangle;
import uk.ac.leeds.ccg.geotools.Layer;
import uk.ac.leeds.ccg.geotools.Scaler;
import uk.ac.leeds.ccg.geotools.SimpleLayer;

/**
 * This class draws the outlines of the warning polygons.
 */
public class PolyLayer extends SimpleLayer implements Layer {

	//this vector holds the polygons to map
	private Vector polyVector = new Vector();

	/**
	 * Sets the polygons to paint.
	 */
	public void setPolyVector(Vector otherVector) {
		// Each element must be a Vector holding the polygon text, latitude and longitude pairs all
		// separated by commas, then its Color. The vector is kept by reference.
		polyVector = otherVector;
	}

	/**
	 * Paints each polygon's outline in its color.
	 */
	public void paintScaled(final GeoGraphics gg) {
		Graphics pg = gg.getGraphics();
		Scaler sc = gg.getScale();

		for (int i = 0; i < polyVector.size(); ++i) {
			Vector tempVec = (Vector) polyVector.elementAt(i);
			StringTokenizer corner =
				new StringTokenizer(tempVec.elementAt(0).toString(), ",", false);
			Polygon polygon = new Polygon();
			// An entry that does not parse, such as one with an odd number of values, is skipped.
			try {
				while (corner.hasMoreTokens()) {
					double lat = Double.valueOf(corner.nextToken().trim()).doubleValue();
					double longi = Double.valueOf(corner.nextToken().trim()).doubleValue();
					// GeoPoint takes x then y, so longitude goes first.
					int[] points = sc.toGraphics(new GeoPoint(longi, lat));
					polygon.addPoint(points[0], points[1]);
				}
				pg.setColor((Color) tempVec.elementAt(1));
				pg.drawPolygon(polygon);
			} catch (Exception f) {
			}
		}
	}

	public GeoRectangle getBounds() {
		return new GeoRectangle(0.0, 0.0, 30.0, 30.0);
	}

	public int getID(GeoPoint gp) {
		return -1;
	}

}
