import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

import uk.ac.leeds.ccg.geotools.GeoData;
import uk.ac.leeds.ccg.geotools.SimpleShader;

/**
 * This class shades the counties according to user data.
 */
public class GeoShader extends SimpleShader {

// The variable geoFips holds the county codes used to build the map id.
	private GeoData geoFips;

// The variable groupNumber is the group number that is used for shading.
	public int groupNumber = 0;

// The variable paintColor is an array used to map the shading level codes
// to a color.
	private Color[] paintColor;

// The variable paintColorSize is the size of the paintColor[] array.
	private int paintColorSize = 0;

// The variable colorHashtable holds, for each map id, the shading level code,
// row number, group number, time and pil as a comma separated String.
	private Hashtable colorHashtable;

// The variable rowNumberAtId is the hashtable that stores the row number
// for each shape ID.
	private Hashtable rowNumberAtId = new Hashtable();

// The variable groupNumberAtId is the hashtable that stores the group
// number for each shape ID.
	private Hashtable groupNumberAtId = new Hashtable();

// The variable pilAtId is the hashtable that stores the pil
// for each shape ID.
	private Hashtable pilAtId = new Hashtable();

	private Hashtable timeAtId = new Hashtable();

// The variables st_fips_to_state and geoState are used to find the state
// prefix of the map id and the state specific background color.
	private Hashtable st_fips_to_state;
	private GeoData geoState;

// The variable mapBgColor is the color used for shapes that have no
// shading level and no state specific background color.
	private Color mapBgColor;

	public Hashtable mapBgColorHash;


	//Constructor;
	public GeoShader(	Hashtable st_fips_to_state,
						GeoData geoState,
						GeoData geoFips,
						Color[] paintColor,
						Color mapBgColor) {

		// paintColor must not be null. A category number read from the color hash is used directly
		// as an index into it.
		this.paintColor = paintColor;
		this.paintColorSize = paintColor.length;
		setGeoData(geoFips);
		this.mapBgColor = mapBgColor;
		this.st_fips_to_state = st_fips_to_state;
		this.geoState = geoState;
	}

	/**
	 * Sets Data for this Shader;
	 */
	public void setGeoData(GeoData geoFips) {
		this.geoFips = geoFips;
	}

	/**
	 * Returns the color for the shape with the given id, based on the
	 * shading level stored for it in the color hash.
	 */
	public Color getShade(double id) {

// Get the state name for the current shape (county).
		String state_name =
			st_fips_to_state.get(geoState.getText((int)id)).toString();

		// The map id is the state text followed by the trimmed fips text. The state lookup just
		// above sits outside any try, so a state code missing from st_fips_to_state throws to the
		// caller instead of falling back to a background color.
		String fullFips = state_name + geoFips.getText((int)id).toString().trim();

		// The key is the truncated row id, for example 12.7 becomes "12". This matches the
		// Integer.toString(id) keys used by the getters below.
		String key = Integer.toString((int) id);

		int categoryNumber;
		// An entry needs five comma-separated fields with a numeric first one. A missing entry,
		// too few fields, or a colorHashtable that was never set all end in the catch below.
		try {
// Grab the category number, row number, group number, time and pil that are
// stored in the hash colorHashtable under the key fullFips.
			StringTokenizer fields =
					new StringTokenizer( colorHashtable.get(fullFips).toString(), ",", false);
			categoryNumber =
					Integer.parseInt(fields.nextToken().toString().trim());
			String rowNumberFromHashtable =
					fields.nextToken().toString().trim();
			String groupNumberFromHashtable =
					fields.nextToken().toString().trim();
			String timeFromHashtable =
					fields.nextToken().toString().trim();
			String pilFromHashtable =
					fields.nextToken().toString().trim();
			// These puts run only after all five fields have parsed, so a short entry records
			// only the missing marks below.
			rowNumberAtId.put( key, rowNumberFromHashtable);
			groupNumberAtId.put( key, groupNumberFromHashtable);
			timeAtId.put( key, timeFromHashtable);
			pilAtId.put( key, pilFromHashtable);
		} catch (Exception e) {
// No usable entry for this map id: mark the row data as missing and
// return the background color.
			rowNumberAtId.put( key, "-99");
			groupNumberAtId.put( key, "-99");
			timeAtId.put( key, "-99");
			pilAtId.put( key, "-99");
			if (mapBgColorHash.containsKey(state_name)) {
				return (Color) mapBgColorHash.get(state_name);
			} else {
				return mapBgColor;
			}
		}

		try {
			// A category outside 0 to paintColorSize - 1 falls back to the background color; with
			// five colors, category 5 does. The row data stays recorded.
			return paintColor[categoryNumber];
		} catch (Exception ce) {
// In case the category number is not within the range of the color array.
			if (mapBgColorHash.containsKey(state_name)) {
				return (Color) mapBgColorHash.get(state_name);
			} else {
				return mapBgColor;
			}
		}
	}

	/**
	 * The table is kept by reference, so later changes by the caller show up on the next getShade.
	 */
	public void setColorHash(Hashtable otherHashtable) {
		colorHashtable = otherHashtable;
	}


	/**
	 * These getters return "-99" for an id that has not been shaded yet. Otherwise they return the
	 * value from the last getShade call for that id.
	 */
	public String getGroupNumber(int id) {
		String key = new Integer(id).toString();
		Object obj = groupNumberAtId.get(key);
		try {
			return obj.toString();
		} catch (Exception e) {
			return "-99";
		}
	}

	public String getPil(int id) {
		String key = new Integer(id).toString();
		Object obj = pilAtId.get(key);
		try {
			return obj.toString();
		} catch (Exception e) {
			return "-99";
		}
	}

	public String getTimeStamp(int id) {
		String key = new Integer(id).toString();
		Object obj = timeAtId.get(key);
		try {
			return obj.toString();
		} catch (Exception e) {
			return "-99";
		}
	}

	public String getRowNumber(int id) {
		String key = new Integer(id).toString();
		Object obj = rowNumberAtId.get(key);
		try {
			return obj.toString();
		} catch (Exception e) {
			return "-99";
		}
	}

	/**
	 * Returns the same color as getShade.
	 */
	public Color getColor(double id) {
		// This delegates to getShade, so calling it also records the per-id data.
		return getShade(id);
	}

	/**
	 * Gets the name of the Shader.
	 */
	public String getName() {
		return "Map Paint";
	}
}
