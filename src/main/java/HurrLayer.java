import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;
import java.util.Vector;

import uk.ac.leeds.ccg.geotools.GeoData;
import uk.ac.leeds.ccg.geotools.GeoGraphics;
import uk.ac.leeds.ccg.geotools.GeoPoint;
import uk.ac.leeds.ccg.geotools.GeoRectangle;
import uk.ac.leeds.ccg.geotools.Layer;
import uk.ac.leeds.ccg.geotools.Scaler;
import uk.ac.leeds.ccg.geotools.ShadeStyle;
import uk.ac.leeds.ccg.geotools.Shader;
import uk.ac.leeds.ccg.geotools.SimpleLayer;

/**
 * This class draws storm positions with their name, time and wind
 * speed, and connects successive positions of the same storm.
 */
public class HurrLayer extends SimpleLayer implements Layer {

	//this vector holds the storm records to map
	private Vector hurrVector = new Vector();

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

	//the color for printing the storm names, time, and windspeed
	private Color textColor = new Color(0, 0, 0);

	//plot color for the storm points
	private Color plotColor = new Color(255, 0, 0);

	//the color for the line connecting the points
	private Color lineColor = new Color(255, 0, 0);

	//the image used for the storm center points
	private Image hurricaneImage;

	//the applet component used for images
	private Component applet;

	/**
	 * Constructor for a layer of storm points.
	 */
	public HurrLayer(	Image hurricaneImage,
						Component applet) {

		this.hurricaneImage = hurricaneImage;
		this.applet = applet;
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
	 * Sets the storm records to paint.
	 */
	public void setHurrVector(Vector otherVector) {
		// Each element must be a Vector holding "first,name,time,knots" text, then latitude and
		// longitude text. The vector is kept by reference.
		hurrVector = otherVector;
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

		int[] epoints = null;

		String oldStormName = null;

		for (int i = 0; i < hurrVector.size(); ++i) {
			String stormName = "";
			String stormTime = "";
			String knots = "";

			Vector stormRecord = (Vector) hurrVector.elementAt(i);
			// A non-Vector element or a missing first element throws here, outside the try blocks,
			// and stops the whole paint.
			String firstText = stormRecord.elementAt(0).toString().trim();

			//the first token is skipped
			StringTokenizer fields = new StringTokenizer(firstText, ",", false);
			// If tokens are missing, the remaining fields stay empty. An empty knots value then
			// fails to parse below, and that record is skipped.
			try {
				fields.nextToken().trim();
				stormName = fields.nextToken().trim();
				stormTime = fields.nextToken().trim();
				knots = fields.nextToken().trim();
			} catch (Exception eat2) {
			}

			try {
				String latString =
					stormRecord.elementAt(1).toString().trim();
				String longString =
					stormRecord.elementAt(2).toString().trim();
				double x = 0.0;
				double y = 0.0;
				Double bo = Double.valueOf(latString);
				double lat = bo.doubleValue();
				bo = Double.valueOf(longString);
				double longi = bo.doubleValue();

// Retrieve the wind speed in knots and change it to miles per hour.
				bo = Double.valueOf(knots);
				// For example, 100 knots gives 114 mph. intValue truncates, so 47 knots (53.58)
				// shows as 53.
				double opMilesPerHour = 1.14 * bo.doubleValue();
				int milesPerHour = (int) opMilesPerHour;

				// GeoPoint takes x then y, so longitude goes first.
				GeoPoint gp = new GeoPoint(longi, lat);
				int[] points = sc.toGraphics(gp);

				pg.setFont(new Font("Arial", Font.PLAIN, 10));
				// The image's top-left corner sits 10 pixels up and left of the position. Text
				// starts 7 pixels to its right: name 11 pixels above, time on the position, speed
				// 11 below and class 22 below.
				pg.drawImage(	hurricaneImage,
								points[0] - 10,
								points[1] - 10,
								applet);
				pg.setColor(textColor);

				pg.drawString(stormName, points[0] + 7, points[1] - 11);
				pg.drawString(stormTime, points[0] + 7, points[1]);

				// Each bound is exclusive, so 54 mph shows only the speed, 55 shows "(Tropical
				// Storm)" and 73 shows "(Hurricane)".
				if (milesPerHour < 55) {
					pg.setFont(new Font("Arial", Font.PLAIN, 10));
					pg.drawString(
						milesPerHour + "MPH",
						points[0] + 7,
						points[1] + 11);
				} else if (milesPerHour < 73) {
					pg.setFont(new Font("Arial", Font.PLAIN, 10));
					pg.drawString(
						milesPerHour + "MPH",
						points[0] + 7,
						points[1] + 11);
					pg.drawString(
						"(Tropical Storm)",
						points[0] + 7,
						points[1] + 22);
				} else if (milesPerHour < 95) {
					pg.setFont(new Font("Arial", Font.PLAIN, 10));
					pg.drawString(
						milesPerHour + "MPH",
						points[0] + 7,
						points[1] + 11);
					pg.drawString(
						"(Hurricane)",
						points[0] + 7,
						points[1] + 22);
				} else if (milesPerHour < 113) {
					pg.setFont(new Font("Arial", Font.PLAIN, 10));
					pg.drawString(
						milesPerHour + "MPH",
						points[0] + 7,
						points[1] + 11);
					pg.drawString(
						"(Cat 2 Hurricane)",
						points[0] + 7,
						points[1] + 22);
				} else if (milesPerHour < 130) {
					pg.setFont(new Font("Arial", Font.PLAIN, 10));
					pg.drawString(
						milesPerHour + "MPH",
						points[0] + 7,
						points[1] + 11);
					pg.drawString(
						"(Cat 3 Hurricane)",
						points[0] + 7,
						points[1] + 22);
				} else if (milesPerHour < 155) {
					pg.setFont(new Font("Arial", Font.PLAIN, 10));
					pg.drawString(
						milesPerHour + "MPH",
						points[0] + 7,
						points[1] + 11);
					pg.drawString(
						"(Cat 4 Hurricane)",
						points[0] + 7,
						points[1] + 22);
				} else {
					pg.setFont(new Font("Arial", Font.PLAIN, 10));
					pg.drawString(
						milesPerHour + "MPH",
						points[0] + 7,
						points[1] + 11);
					pg.drawString(
						"(Cat 5 Hurricane)",
						points[0] + 7,
						points[1] + 22);
				}
				//connect to the previous position of the same storm
				if (epoints != null) {
					// A line is drawn only between consecutive records with the same name. A
					// storm's records must therefore be adjacent and in track order in the vector.
					if (stormName.equals(oldStormName)) {
						try {
							pg.setColor(lineColor);
							pg.drawLine(epoints[0],
										epoints[1],
										points[0],
										points[1]);
						} catch (Exception e5) {
						}
					}
				}
				// epoints advances only for records that were plotted. After a failed record, the
				// next one of the same storm connects back to the last plotted position.
				epoints = points;
			} catch (Exception f) {
					// A failing record is logged, and the loop goes on with the next one.
					System.out.println("Caught this:");
					f.printStackTrace();
			}
			// This is updated even when the record failed, so the name comparison always uses the
			// immediately preceding record.
			oldStormName = stormName;
		}
	}

	/**
	 * Paints thing on the graphics object as determined by this Layer.
	 * Usually will use some combination of GeoData, Shader and
	 * Scaler.
	 */
	public void paintHighlight(Graphics pg, Scaler sc, int rowNum, ShadeStyle ss) {
		pg.setFont(new Font("Helvetica", Font.PLAIN, 9));
	}

	public GeoRectangle getBounds() {
		return new GeoRectangle(0.0, 0.0, 30.0, 30.0);
	}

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
