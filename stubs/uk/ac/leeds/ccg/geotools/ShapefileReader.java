/*
 * Stand-in for the geotools mapping library, which no package registry serves: reads the polygon
 * and polyline shapes of base + ".shp" and the columns of base + ".dbf" from any URL. A shape's id
 * is its record number, the one id column (-2) that the viewer asks for.
 */
package uk.ac.leeds.ccg.geotools;

import java.awt.geom.Path2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ShapefileReader {

	private MultiLayer layer = new MultiLayer();

	private byte[] dbf;

	public ShapefileReader(URL base, int idColumn) throws IOException {
		ByteBuffer shp = ByteBuffer.wrap(read(new URL(base + ".shp")));
		dbf = read(new URL(base + ".dbf"));
		//records follow the 100 byte header: number and length (in 16 bit words) big-endian,
		//then the little-endian content
		int pos = 100;
		while (pos < shp.limit()) {
			shp.order(ByteOrder.BIG_ENDIAN);
			int id = shp.getInt(pos);
			int next = pos + 8 + 2 * shp.getInt(pos + 4);
			shp.order(ByteOrder.LITTLE_ENDIAN);
			int type = shp.getInt(pos + 8);
			if (type == 3 || type == 5) {
				int parts = shp.getInt(pos + 44);
				int points = shp.getInt(pos + 48);
				int xy = pos + 52 + 4 * parts;
				Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
				for (int part = 0; part < parts; part++) {
					int start = shp.getInt(pos + 52 + 4 * part);
					int end = part + 1 < parts ? shp.getInt(pos + 56 + 4 * part) : points;
					path.moveTo(shp.getDouble(xy + 16 * start), shp.getDouble(xy + 16 * start + 8));
					for (int i = start + 1; i < end; i++) {
						path.lineTo(shp.getDouble(xy + 16 * i), shp.getDouble(xy + 16 * i + 8));
					}
					if (type == 5) {
						path.closePath();
					}
				}
				layer.addGeoShape(new GeoShape(id, path, type == 5));
			}
			pos = next;
		}
	}

	private static byte[] read(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * The trimmed text of a dbf column by shape id; empty when there is no such column.
	 */
	public GeoData readData(String field) {
		GeoData data = new GeoData();
		ByteBuffer b = ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN);
		int records = b.getInt(4);
		int headerLength = b.getShort(8);
		int recordLength = b.getShort(10);
		//each record starts with a deletion flag byte
		int offset = 1;
		for (int f = 32; dbf[f] != 0x0D; f += 32) {
			int length = dbf[f + 16] & 0xFF;
			if (new String(dbf, f, 11, StandardCharsets.ISO_8859_1).trim().equals(field)) {
				for (int i = 0; i < records; i++) {
					data.setText(i + 1, new String(dbf, headerLength + i * recordLength + offset,
							length, StandardCharsets.ISO_8859_1).trim());
				}
			}
			offset += length;
		}
		return data;
	}

	public Layer getLayer() {
		return layer;
	}

	public Theme getTheme() {
		return new Theme(layer);
	}
}
