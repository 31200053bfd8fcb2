/*
 * Stand-in for the browser's page bridge of the Java plug-in, which only a browser can give: the
 * window and its document in one object. The document's cookies are kept in a properties file
 * (system property cookie.file, by default ~/.productviewer-cookies) so that the next start gets
 * them back, and window.open prints the address it opens on standard output.
 */
package netscape.javascript;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class JSObject {

	private static final JSObject WINDOW = new JSObject();

	public static JSObject getWindow(Applet applet) {
		return WINDOW;
	}

	private static File cookieFile() {
		return new File(System.getProperty("cookie.file",
				System.getProperty("user.home") + "/.productviewer-cookies"));
	}

	private static Properties cookies() throws IOException {
		Properties cookies = new Properties();
		if (cookieFile().exists()) {
			try (InputStream in = new FileInputStream(cookieFile())) {
				cookies.load(in);
			}
		}
		return cookies;
	}

	/**
	 * "document" gives the document, "cookie" the cookies as "name=value; name2=value2".
	 */
	public synchronized Object getMember(String name) throws IOException {
		if (name.equals("document")) {
			return this;
		}
		String all = "";
		Properties cookies = cookies();
		Enumeration names = cookies.propertyNames();
		while (names.hasMoreElements()) {
			String key = names.nextElement().toString();
			all += (all.equals("") ? "" : "; ") + key + "=" + cookies.getProperty(key);
		}
		return all;
	}

	/**
	 * Sets the cookie of a "name=value; expires=..." text; the attributes are not kept.
	 */
	public synchronized void setMember(String name, Object value) throws IOException {
		String cookie = value.toString().split(";")[0];
		int eq = cookie.indexOf('=');
		Properties cookies = cookies();
		cookies.setProperty(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
		try (OutputStream out = new FileOutputStream(cookieFile())) {
			cookies.store(out, null);
		}
	}

	/**
	 * Runs window.open('address', ...): prints the address.
	 */
	public Object eval(String script) {
		int start = script.indexOf('\'') + 1;
		System.out.println(script.substring(start, script.indexOf('\'', start)));
		return null;
	}
}
