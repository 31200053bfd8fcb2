import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import uk.ac.leeds.ccg.geotools.GeoData;
import uk.ac.leeds.ccg.geotools.GeoGraphics;
import uk.ac.leeds.ccg.geotools.GeoPoint;
import uk.ac.leeds.ccg.geotools.GeoRectangle;
import uk.ac.leeds.ccg.geotools.GeoShape;
import uk.ac.leeds.ccg.geotools.Layer;
import uk.ac.leeds.ccg.geotools.MultiLayer;
import uk.ac.leeds.ccg.geotools.Scaler;
import uk.ac.leeds.ccg.geotools.ShadeStyle;
import uk.ac.leeds.ccg.geotools.Shader;
import uk.ac.leeds.ccg.geotools.SimpleLayer;

/**
 * This class draws the county names in the middle of the county shapes.
 */
public class CountyLayer extends SimpleLayer implements Layer {

	//row number keys mapped to the names to display
	private Hashtable keyAndNameHash;

	//the layer of counties
	private MultiLayer shapeLayer;

	//the geo data holding the county names used to look up correction factors
	private GeoData countyGeoData;

	/**
	 * Random x value, set by setLimits.
	 */
	private double x;

	/**
	 * Random y value, set by setLimits.
	 */
	private double y;

	/**
	 * Random radius value, set by setLimits.
	 */
	private double r;

	//the font for printing the county names
	private Font font;

	//the color to print the county names
	private Color paintColor = Color.white;

	//county names and a correction factor of how much
	//to move the county name from the geometric middle of the polygon
	private Hashtable correctionFactors;

	/**
	 * "offset" draws each name on one line; anything else splits the
	 * name at commas over several lines.
	 */
	private String offset;

	/**
	 * Constructor for a layer of county names.
	 */
	public CountyLayer(	Hashtable correctionFactors,
						String offset) {

		// correctionFactors is keyed by the trimmed county text from countyGeoData, and each value
		// reads as "x,y" pixel offsets. Neither argument may be null, because paintScaled calls
		// containsKey and equals on them.
		this.correctionFactors = correctionFactors;
		this.offset = offset;
	}

	/**
	 * Sets the limits of the data area in real-world coordinates.
	 */
	public void setLimits(double x0, double y0, double r0) {
		x = Math.random() * (x0);
		y = Math.random() * (y0);
		r = Math.random() * r0;
	}

	/**
	 * Sets Data for this Layer;
	 */
	public void setGeoData(GeoData data) {
	}

	/**
	 * Returns Data for this Layer;
	 */
	public GeoData getGeoData() {

		return null;
	}

	/**
	 * Stores the names, shapes, data, color and font used for painting.
	 */
	public void getPointLocations(	Hashtable keyAndNameHash,
									MultiLayer shapeLayer,
									GeoData countyGeoData,
									Color paintColor,
									Font font) {

		//save these values to class fields
		this.keyAndNameHash = keyAndNameHash;
		this.shapeLayer = shapeLayer;
		this.font = font;
		this.countyGeoData = countyGeoData;
		this.paintColor = paintColor;
	}

	/**
	 * Paints thing on the graphics object as determined by this Layer.
	 * Usually will use some combination of GeoData, Shader and Scaler.
	 */
	public void paintScaled(final GeoGraphics gg) {
		paintScaled(	gg.getGraphics(),
						gg.getScale(),
						gg.getShade(),
						gg.getData(),
						gg.getStyle());
	}

	/**
	 * Paints thing on the graphics object as determined by this Layer.
	 * Usually will use some combination of GeoData, Shader and Scaler.
	 */
	public void paintScaled(Graphics pg,
							Scaler sc,
							Shader sh,
							GeoData gd,
							ShadeStyle ss) {

		int[] npoints = new int[3];
		int[] npointsa = new int[3];

		//scaled distances; not used below
		npoints[0] = sc.toGraphics(0.040);
		npoints[1] = sc.toGraphics(0.080);
		npoints[2] = sc.toGraphics(0.120);

		npointsa[0] = sc.toGraphics(0.160);
		npointsa[1] = sc.toGraphics(0.200);
		npointsa[2] = sc.toGraphics(0.240);

		// getPointLocations has to run before the first paint, or keyAndNameHash is null here.
		// Hashtable order is unspecified, so names are drawn in no fixed order.
		Enumeration en = keyAndNameHash.keys();
		pg.setFont(font);
		pg.setColor(paintColor);

		//loop through all the counties
		while (en.hasMoreElements()) {

			//get the name to display for this key
			Object obj = en.nextElement();
			// The lookup uses the key's toString, so keys must be Strings. An Integer key would
			// return null here and throw. Each key must also parse as an int row number, and a bad
			// key ends the paint for all remaining names.
			String displayName =
				keyAndNameHash.get(obj.toString()).toString().trim();

			//the key is the row number
			int rown = java.lang.Integer.parseInt(obj.toString());

			//get this county name from the geoData using rown
			String countyName = countyGeoData.getText(rown).trim();

			//get this shape from the shapeLayer using rown;
			GeoShape gs = shapeLayer.getGeoShape(rown);

			//use the middle of the shape bounds as the label position
			GeoRectangle geoRectangle = gs.getBounds();
			// The label anchor is the center of the shape's bounding box. For example, x = -90 and
			// width = 4 give xC = -88.
			double geoX = geoRectangle.getX();
			double geoY = geoRectangle.getY();
			double geoWidth = geoRectangle.getWidth();
			double geoHeight = geoRectangle.getHeight();
			double xC;
			double yC;
			if (geoX >= 0) {
				xC = geoX + (geoWidth / 2);
			} else {
				xC = geoX + (geoWidth / 2);
			}
			if (geoY >= 0) {
				yC = geoY + (geoHeight / 2);
			} else {
				yC = geoY + (geoHeight / 2);
			}
			// Correction offsets are added after conversion to screen pixels, so they stay the
			// same size at every zoom level.
			GeoPoint gpFast = new GeoPoint(gs.getID(),xC, yC);
			int[] gpf = sc.toGraphics(gpFast);

			//check if there is a correction factor for this county
			if (correctionFactors.containsKey(countyName)) {
				//get the correction factors for this county
				String correctionString =
					correctionFactors.get(countyName).toString();
				StringTokenizer corrections =
					new StringTokenizer(correctionString, ",", false);
				// At least two comma-separated integers are required. A value like "-12, 5" moves
				// the name 12 pixels left and 5 pixels down. A missing second token throws and
				// ends the paint.
				int xCorr = Integer.parseInt(corrections.nextToken().trim());
				int yCorr = Integer.parseInt(corrections.nextToken().trim());
				//adjust the x and y points according to the correction factor
				gpf[0] = gpf[0] + xCorr;
				gpf[1] = gpf[1] + yCorr;
			}

			// This is an exact, case-sensitive match. Any other value, including "Offset", uses
			// the multi-line branch.
			if (offset.equals("offset")) {
				//shift the start left by a width estimated from the
				//length of the String so the name is roughly centered
				int lengtha = 3 * displayName.length();
					// A 10-character name starts 30 pixels left of the anchor, with its baseline 9
					// pixels above it.
					pg.drawString(	displayName,
									gpf[0] - lengtha,
									gpf[1] - 9);
			} else {
				//draw the name over several lines, split at commas
				StringTokenizer countyLines =
					new StringTokenizer(displayName, ",", false);
				// Line baselines start 9 pixels above the anchor and drop 9 pixels each time, so
				// "A,B,C" lands at -9, 0 and +9. Empty pieces between commas are skipped, not
				// drawn as blank lines.
				int loopCount = -9;
				while (countyLines.hasMoreTokens()) {
					//shift the start left by a width estimated from the
					//length of the line so it is roughly centered
					String countyLine = countyLines.nextToken().trim();
					int lengths = 3 * countyLine.length();
					pg.drawString(	countyLine,
									gpf[0] - lengths,
									gpf[1] + loopCount);
					loopCount = loopCount + 9;
				}
			}
		}
	}

	/**
	 * Paints thing on the graphics object as determined by this Layer.
	 * Usually will use some combination of GeoData, Shader and
	 * Scaler.
	 */
	public void paintHighlight(Graphics pg, Scaler sc, int rowNum, ShadeStyle ss) {
		pg.setFont(font);
	}


	/**
	 * Gets the bounds of the Layer in real-world-coordinates.
	 */
	public GeoRectangle getBounds() {
		return new GeoRectangle( 0.0, 0.0, 30.0, 30.0);
	}

	/**
	 * Gets the bounds of the thing with the given row number in
	 * real-world-coordinates.
	 */
	public GeoRectangle getBoundsOf(int rown) {
		return new GeoRectangle();
	}

	public GeoRectangle getBoundsOf(int[] screenLoc) {
		return new GeoRectangle();
	}

	public int getID(GeoPoint gp) {
		return -1;
	}

	public int getID(double north, double east) {
		return -1;
	}

}
