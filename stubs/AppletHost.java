/*
 * Stand-in for the web browser with a Java plug-in that hosted the applet, and for the web server
 * of its data. It reads the page's <applet> and <param> tags, serves the page's folder over HTTP
 * at the address of the AppletHome parameter, and runs the applet in a window.
 * Start: java --limit-modules java.se,jdk.httpserver -cp target/classes AppletHost site/ProductViewer.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AppletHost implements AppletStub {

	//the params and the applet tag's code, width and height
	private Hashtable parameters = new Hashtable();

	private File folder;

	private URL codeBase;

	private boolean active;

	Applet applet;

	HttpServer server;

	public static void main(String[] args) throws Exception {
		new AppletHost(new File(args[0])).show();
	}

	public AppletHost(File page) throws Exception {
		folder = page.getAbsoluteFile().getParentFile();
		Matcher tag = Pattern.compile("<(applet|param)\\s([^>]*)>", Pattern.CASE_INSENSITIVE)
				.matcher(Files.readString(page.toPath()));
		while (tag.find()) {
			Hashtable attributes = new Hashtable();
			Matcher attribute = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|[^\\s\"]+)")
					.matcher(tag.group(2));
			while (attribute.find()) {
				String value = attribute.group(3) != null ? attribute.group(3) : attribute.group(2);
				attributes.put(attribute.group(1).toLowerCase(), value);
			}
			if (tag.group(1).equalsIgnoreCase("applet")) {
				parameters.putAll(attributes);
			} else {
				parameters.put(attributes.get("name"), attributes.get("value"));
			}
		}
		URL home = new URL(getParameter("AppletHome"));
		codeBase = new URL(home + "/");
		server = HttpServer.create(new InetSocketAddress(home.getHost(), home.getPort()), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		applet = (Applet) Class.forName(getParameter("code").replace(".class", ""))
				.getDeclaredConstructor().newInstance();
		applet.setStub(this);
		applet.setSize(Integer.parseInt(getParameter("width")),
				Integer.parseInt(getParameter("height")));
		applet.setPreferredSize(applet.getSize());
	}

	/**
	 * Sends a file of the page's folder with its Last-Modified time, or 404.
	 */
	private void serve(HttpExchange exchange) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (file.isFile()) {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
					.format(Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC)));
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	/**
	 * Puts the applet in a window and calls init() and start(); closing the window calls stop()
	 * and destroy().
	 */
	public void show() {
		JFrame frame = new JFrame(getParameter("code"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				active = false;
				applet.stop();
				applet.destroy();
			}
		});
		frame.add(applet);
		applet.init();
		frame.pack();
		frame.setVisible(true);
		active = true;
		applet.start();
	}

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return (String) parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
