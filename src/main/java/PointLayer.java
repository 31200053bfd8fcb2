import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import uk.ac.leeds.ccg.geotools.GeoData;
import uk.ac.leeds.ccg.geotools.GeoGraphics;
import uk.ac.leeds.ccg.geotools.GeoPoint;
import uk.ac.leeds.ccg.geotools.GeoRectangle;
import uk.ac.leeds.ccg.geotools.GeoShape;
import uk.ac.leeds.ccg.geotools.Layer;
import uk.ac.leeds.ccg.geotools.Scaler;
import uk.ac.leeds.ccg.geotools.ShadeStyle;
import uk.ac.leeds.ccg.geotools.Shader;
import uk.ac.leeds.ccg.geotools.SimpleLayer;

/**
 * This class draws named points, optionally as road symbols, and can
 * skip points that would crowd already drawn ones.
 */
public class PointLayer extends SimpleLayer implements Layer {

	/**
	 * GeoPoints for city names.
	 */
	private GeoPoint[] cityPointsArray = null;

	private String[] pilArray = null;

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

	/**
	 * Names for city names.
	 */
	private String[] pointTextArray = null;

	/**
	 * Row numbers in vector for city names.
	 */
	private String[] rowNumberArray = null;

	/**
	 * Font size for city names on the map.
	 */
	private int fontSize = 18;

	private int fontWeight = 0;

	//the color for printing the city or interstate names
	private Color paintColor = Color.white;

	private GeoPoint[] cityPointsPlottedArray;

	private boolean roadSymbols = false;
	private boolean filter = false;

	private boolean fontScaling = false;

	//the color of the road sign background, border,
	//and text
	private Color roadSymbolBackground = new Color(220, 220, 220);
	private Color roadSymbolText = new Color(0, 0, 0);
	private Color roadSymbolBorder = new Color(255, 160, 160);

	//colors for the interstate highway icon
	private Color interstateSymbolBorder = new Color(255, 0, 0);
	private Color interstateSymbolBackground = new Color(0, 0, 200);
	private Color interstateSymbolText = new Color(255, 255, 255);

	//the image used for the interstate symbol
	private Image interstateImage;

	//the applet component used for images
	private Component applet;

	/**
	 * Constructor for a layer of named points.
	 */
	public PointLayer() {
	}

	/**
	 * Constructor for a layer of named points with optional font scaling.
	 */
	public PointLayer(boolean fontScaling) {
		this.fontScaling = fontScaling;
	}

	public PointLayer(boolean roadSymbols, Image interstateImage, Component applet) {
		this.roadSymbols = roadSymbols;
		this.interstateImage = interstateImage;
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
	 * Reads the points, names, row numbers and pils from the vector and
	 * stores the drawing settings.
	 */
	public void getGeoPoints(Vector gpVector, Color paintColor,
			int fontSize, boolean filter, int fontWeight) {
		// Each element must be a Vector of latitude, longitude, name and row number text, with an
		// optional fifth pil. Every call replaces all earlier points.
		this.filter = filter;
		this.fontSize = fontSize;
		this.fontWeight = fontWeight;
		this.paintColor = paintColor;

		//one entry per point in the vector
		cityPointsArray = new GeoPoint[gpVector.size()];
		pointTextArray = new String[gpVector.size()];
		rowNumberArray = new String[gpVector.size()];
		pilArray = new String[gpVector.size()];

		for (int loopCount = 0; loopCount < gpVector.size(); loopCount++) {
			Vector startVector = (Vector) gpVector.elementAt(loopCount);

			String latitudeHold = startVector.elementAt(0).toString();
			String longitudeHold = startVector.elementAt(1).toString();
			String cityNameHold = startVector.elementAt(2).toString();
			String rowNumberHold = startVector.elementAt(3).toString();
			// Without a fifth element, the pil entry stays null, and getPil returns that null for
			// a shape containing the point.
			if (startVector.size() >= 5) {
				String pilHold = startVector.elementAt(4).toString();
				pilArray[loopCount] = pilHold;
			}
			// GeoPoint takes x then y, so longitude goes first.
			GeoPoint gp = new GeoPoint(
					(java.lang.Double.valueOf(longitudeHold)).doubleValue(),
					(java.lang.Double.valueOf(latitudeHold)).doubleValue());
			cityPointsArray[loopCount] = gp;
			pointTextArray[loopCount] = cityNameHold;
			rowNumberArray[loopCount] = rowNumberHold;
		}
	}

	/**
	 * Returns every contained point's row number followed by ":", for example "3:7:", or "" when
	 * none match. getGeoPoints must have run first.
	 */
	public String getRowNumbers(GeoShape gs) {
		String rowNum = "";
		for(int i = 0; i < cityPointsArray.length; i++) {
			if(gs.contains(cityPointsArray[i])) {
				rowNum = rowNum + rowNumberArray[i] + ":";
				}
			}
			return rowNum;
		}

	/**
	 * Returns the pil of the first contained point in array order, or "-99" when none match.
	 */
	public String getPil(GeoShape gs) {
		String pil = "-99";
		for(int i = 0; i < cityPointsArray.length; i++) {
			if(gs.contains(cityPointsArray[i])) {
				pil = pilArray[i];
				return pil;
				}
			}
			return pil;
		}

	/**
	 * Paints thing on the graphics object as determined by this Layer.
	 * Usually will use some combination of GeoData, Shader and Scaler.
	 */
	public void paintScaled(final GeoGraphics gg) {
		paintScaled(gg.getGraphics(),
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

		int lengthAdjustFactor = 0;
		double scaleFactor = sc.getScaleFactor();
		// Names move down as the scale factor grows. A factor of 2.6 rounds to 3, giving a
		// 12-pixel drop; 0.4 rounds to 0, the same as any factor of 0.005 or less.
		if (scaleFactor > 0.005) {
			lengthAdjustFactor = (int) Math.round(scaleFactor);
		}

		String truncatedName = "";
		// The array is rebuilt on every paint, so filtering only compares points within a single
		// paint.
		cityPointsPlottedArray =
			new GeoPoint[cityPointsArray == null ? 0 : cityPointsArray.length];
		int pointsPlotted = 0;

		// With fontSize 18 and a scale factor of 0.0025, the font is 26. fontWeight is passed as
		// the Font style, so 0 is plain and 1 is bold.
		if (fontScaling) {
			if (scaleFactor <= 0.002) {
				pg.setFont(new Font("Monospaced", fontWeight, fontSize + 12));
			} else if (scaleFactor <= 0.003) {
				pg.setFont(new Font("Monospaced", fontWeight, fontSize + 8));
			} else if (scaleFactor <= 0.005) {
				pg.setFont(new Font("Monospaced", fontWeight, fontSize + 6));
			} else if (scaleFactor <= 0.008) {
				pg.setFont(new Font("Monospaced", fontWeight, fontSize + 4));
			} else {
				pg.setFont(new Font("Monospaced", fontWeight, fontSize));
			}
		} else {
			pg.setFont(new Font("Monospaced", fontWeight, fontSize));
		}

		pg.setColor(paintColor);

		if (cityPointsArray != null) {
			for (int i = 0; i < cityPointsArray.length; i++) {

				//assume we might not plot this point unless otherwise
				boolean plotPoint = false;

				//first get the name text for this point index
				String textPoint = pointTextArray[i];

				//get the screen coordinates of this point
				int[] pt = sc.toGraphics(cityPointsArray[i]);

				if (filter) {
					// The screen point is converted back to map units, so the box is in the same
					// units as the stored points.
					double[] pointAtMapLevel = sc.toMap(pt[0], pt[1]);

					//map length of 40 screen pixels
					double width = sc.toMap(40.0);
					// width is 40 screen pixels in map units, which makes the box 80 by 40 pixels
					// around the point.
					double widthHalf = width / 2.0;

					//the box is twice as wide as it is high
					double height = width;

					GeoRectangle cityBoundsBox = new
					GeoRectangle(pointAtMapLevel[0] - width, pointAtMapLevel[1] - widthHalf, width * 2, height);

					//record this point among the handled points
					cityPointsPlottedArray[pointsPlotted] = cityPointsArray[i];

					//now see if an earlier point lies
					//inside the cityBoundsBox rectangle
					boolean plottedHit =
						testForCitiesInBox(cityBoundsBox, pointsPlotted);

					//only plot if no earlier point is in the box
					plotPoint = !plottedHit;

				} else {
					plotPoint = true;
				}

				if (plotPoint == true) {
					// Names starting with "I" get the interstate sign showing the characters after
					// the "I". An empty name throws at the substring.
					if (roadSymbols) {
						//plot an Interstate Sign for names starting with "I"
						if (pointTextArray[i].substring(0, 1).equals("I")) {
							//shift the number left by its length
							int textLength =
									pointTextArray[i].substring(1).length() * 2;

							//draw an interstate symbol;
							if (interstateImage != null) {
								pg.drawImage(interstateImage,
										pt[0] - 7,
										pt[1] - 7,
										applet);
							}

							pg.setColor(interstateSymbolText);

							// "I95" gives 4, so the number starts 3 pixels left of the point.
							int startLeft = textLength;

							pg.drawString(
									pointTextArray[i].substring(1),
									pt[0] - startLeft + 1,
									pt[1] + 5);
						} else {
							//plot a regular road sign;
							//the box width grows with the number of characters
							int startLeft =
									(pointTextArray[i].length()) * 5;
							// A 4-character name gives a box 24 pixels wide and 10 high. Its
							// top-left corner is 10 pixels left of and 7 pixels above the point.
							pg.setColor(roadSymbolBackground);
							pg.fillRect(
									pt[0] - 10,
									pt[1] - 7,
									startLeft + 4,
									10);

							//add a border;
							pg.setColor(roadSymbolBorder);
							pg.drawRect(
									pt[0] - 10,
									pt[1] - 7,
									startLeft + 4,
									10);
							pg.setColor(roadSymbolText);

							pg.drawString(
									pointTextArray[i],
									pt[0] - 7,
									pt[1] + 2);
						}
					} else {
						//plot the name, shifted down as the scale factor grows
						pg.drawString(
								pointTextArray[i],
								pt[0],
								pt[1] + 4 * lengthAdjustFactor);
					}
				}
				// The count grows for skipped points too, since every point was recorded above.
				// Suppressed points still block later ones, and earlier points in the array win.
				pointsPlotted++;
			}
		}
	}

	/**
	 * Only slots before pointsPlottedHold are checked, so the point just recorded never matches
	 * itself.
	 */
	public boolean testForCitiesInBox(GeoRectangle pointBoundsBox,
			int pointsPlottedHold) {
		for (int x = 0; x < pointsPlottedHold; x++) {
			if (pointBoundsBox.contains(cityPointsPlottedArray[x])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Paints thing on the graphics object as determined by this Layer.
	 * Usually will use some combination of GeoData, Shader and
	 * Scaler.
	 */
	public void paintHighlight(Graphics pg, Scaler sc, int rowNum, ShadeStyle ss) {
		pg.setFont(new Font("Monospaced", Font.PLAIN, 9));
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
