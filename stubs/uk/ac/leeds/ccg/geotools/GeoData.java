/*
 * Stand-in for the geotools mapping library, which no package registry serves: a text for each
 * shape id.
 */
package uk.ac.leeds.ccg.geotools;

import java.util.Enumeration;
import java.util.Hashtable;

public class GeoData {

	private Hashtable texts = new Hashtable();

	void setText(int id, String text) {
		texts.put(Integer.valueOf(id), text);
	}

	/**
	 * Returns "" for an id that is not held, such as -1 for a point off the map.
	 */
	public String getText(int id) {
		Object text = texts.get(Integer.valueOf(id));
		return text == null ? "" : text.toString();
	}

	public Enumeration getIds() {
		return texts.keys();
	}
}
