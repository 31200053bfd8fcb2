/*
 * Drives ProductViewer end to end through AppletHost: class setup copies the site folder to a
 * temporary directory, keeps cookies there, starts the applet from its page and waits until it has
 * loaded. Before each test the zoom is reset; tests then press buttons and check boxes, dispatch
 * mouse events to the map view, call the refresh timer's listener directly and rewrite the
 * inventory file. Results are read from the applet's fields, the shader, the cookies, painted
 * pixels and what standard output shows of opened addresses. All tests share one applet, so
 * selections and check boxes one test leaves stay for the next unless that test sets them back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.leeds.ccg.geotools.GeoPoint;
import uk.ac.leeds.ccg.geotools.GeoRectangle;

/**
 * Runs the applet from a copy of site/ through the host stand-in, as the README's start does, and
 * drives each job as a user would.
 */
public class ProductViewerTest {

	/**
	 * Temporary copy of the site folder; tests rewrite its inventory and city files and add pages
	 * here, so the checked-in folder is never changed.
	 */
	static File site;
	static AppletHost host;
	static ProductViewer pv;
	/**
	 * All text written to System.out since class setup, never cleared; a test that must ignore
	 * earlier output records its length first and searches only what follows.
	 */
	static StringBuffer printed = new StringBuffer();
	/**
	 * Original inventory text, used to restore the file after a test writes an altered one.
	 */
	static String inventory;

	static final Color RED = new Color(255, 0, 0);
	/**
	 * Expected shade of an unshaded county (ALC019 in the tests); NEIGHBOUR is the one expected
	 * for GAC121.
	 */
	static final Color ALABAMA = new Color(254, 254, 255);
	static final Color NEIGHBOUR = new Color(230, 230, 230);

	@BeforeClass
	public static void startFromThePage() throws Exception {
		// Tees standard output: each byte array still goes to the real stream and is also appended
		// to printed; autoflush makes each println reach the override at once, so addresses opened
		// through JSObject.eval can be searched for.
		System.setOut(new PrintStream(new FilterOutputStream(System.out) {
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				printed.append(new String(b, off, len));
			}
		}, true));
		// A fresh directory also keeps Files.copy from failing on targets that already exist.
		site = Files.createTempDirectory("site").toFile();
		for (File f : new File("site").listFiles()) {
			copy(f, new File(site, f.getName()));
		}
		// JSObject reads this property on every cookie access, so all cookies of this run,
		// including those savedSettingsComeBackAtTheNextStart reads back, live in the temporary
		// folder and no earlier run's cookies are seen.
		System.setProperty("cookie.file", new File(site, "cookies").getPath());
		inventory = new String(Files.readAllBytes(new File(site, "ProductInventory.dat").toPath()));
		// The constructor starts the HTTP server for the copied folder and creates the applet;
		// show() then calls init() and start().
		host = new AppletHost(new File(site, "ProductViewer.html"));
		pv = (ProductViewer) host.applet;
		host.show();
		waitUntilStarted(pv);
	}

	/**
	 * Copies a file or, recursively, a whole directory tree.
	 */
	static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdir();
			for (File f : from.listFiles()) {
				copy(f, new File(to, f.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath());
		}
	}

	static void waitUntilStarted(ProductViewer p) throws Exception {
		// getAllCookies runs last and ticks Storm Tracks for the hurricane rows
		waitFor(() -> p.polyCheckBox.isSelected() && p.isProductSelected());
		Thread.sleep(1000);
	}

	/**
	 * Polls every 100 ms for up to 300 rounds, about 30 seconds, then asserts once more, so a
	 * condition that never holds fails the test instead of letting it go on.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Only the extent is reset here; product buttons and check boxes keep whatever state earlier
	 * tests left.
	 */
	@Before
	public void fullMapWithPreselectedProducts() {
		pv.unZoomButton.doClick();
	}

	/**
	 * Looks up the shape id of a FIPS code such as "ALC125"; an unknown code gives null, and
	 * parseInt then throws NumberFormatException.
	 */
	static int id(String fips) {
		return Integer.parseInt((String) pv.idAtFips.get(fips));
	}

	static Color shade(String fips) {
		return pv.geoShader.getColor(id(fips));
	}

	/**
	 * Converts a map point (x is longitude, y latitude in every call here) to view pixels with the
	 * current scale, so points must be computed after any zoom they depend on.
	 */
	static Point at(ProductViewer p, double x, double y) {
		int[] xy = p.view.getScale().toGraphics(new GeoPoint(x, y));
		return new Point(xy[0], xy[1]);
	}

	/**
	 * Centre of the county's bounding box, used as the point to click or hover on.
	 */
	static Point at(ProductViewer p, String fips) {
		GeoRectangle b = p.countyShapeLayer.getGeoShape(
				Integer.parseInt((String) p.idAtFips.get(fips))).getBounds();
		return at(p, b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2);
	}

	/**
	 * Sends the event straight to the view with a click count of 1 and no popup trigger, so no
	 * real mouse or focus is needed.
	 */
	static void mouse(ProductViewer p, int id, Point at, int modifiers, int button) {
		p.view.dispatchEvent(new MouseEvent(p.view, id, System.currentTimeMillis(), modifiers,
				at.x, at.y, 1, false, button));
	}

	static void click(ProductViewer p, Point at, int mask, int button) {
		mouse(p, MouseEvent.MOUSE_PRESSED, at, mask, button);
		mouse(p, MouseEvent.MOUSE_RELEASED, at, mask, button);
	}

	/**
	 * The drag event carries BUTTON1_DOWN_MASK and NOBUTTON, as a real drag reports a held button
	 * rather than a pressed one.
	 */
	static void drag(Point from, Point to) {
		mouse(pv, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		mouse(pv, MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(pv, MouseEvent.MOUSE_RELEASED, to, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
	}

	static GeoRectangle extent() {
		return pv.view.getScale().getMapExtent();
	}

	/**
	 * Formats x,y,width,height the same way the mapBounds cookie is compared against it.
	 */
	static String bounds(GeoRectangle g) {
		return g.getX() + "," + g.getY() + "," + g.getWidth() + "," + g.getHeight();
	}

	/**
	 * AppletHost sends the file's time as Last-Modified, which has whole-second precision, so
	 * tests choose the age the applet sees; two writes in the same second would carry the same
	 * header.
	 */
	static void setInventory(String text, long modified) throws IOException {
		File f = new File(site, "ProductInventory.dat");
		Files.write(f.toPath(), text.getBytes());
		f.setLastModified(modified);
	}

	/**
	 * Runs the timer's first listener on the calling thread, so a refresh happens now and
	 * synchronously instead of after the timer's delay.
	 */
	static void timerTick() {
		pv.timer.getActionListeners()[0].actionPerformed(new ActionEvent(pv.timer, 0, null));
	}

	/**
	 * Returns once every event queued before the call, such as pending repaints, has run on the
	 * event thread.
	 */
	static void painted() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	static BufferedImage paintView() throws Exception {
		BufferedImage img = new BufferedImage(pv.view.getWidth(), pv.view.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		// on the event thread, as the layers keep what they drew last
		SwingUtilities.invokeAndWait(() -> pv.view.paint(img.getGraphics()));
		return img;
	}

	/**
	 * Counts exact RGB matches in a fresh paint; tests only compare the count with zero.
	 */
	static int pixels(Color c) throws Exception {
		BufferedImage img = paintView();
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				n += img.getRGB(x, y) == c.getRGB() ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void startBuildsTheControlsAndShowsTheMap() throws Exception {
		assertEquals(11, pv.product_button.length);
		assertEquals("Tornado Warning", pv.product_button[0].getText());
		assertEquals(RED, pv.product_button[0].getBackground());
		assertEquals(new Color(0, 0, 200), pv.product_button[9].getForeground());
		assertEquals(6, pv.themePanel.getComponentCount());
		assertEquals(28, pv.cityNamesVector.size());
		assertTrue(pv.view.isShowing());
		assertTrue(pv.view.isThemeVisible(pv.mapTheme));
		// At start the extent equals the county layer's full bounds.
		assertEquals(bounds(pv.mapTheme.getLayer().getBounds()), bounds(extent()));

		// a page without road_path starts with no roads box
		File page = new File(site, "noroads.html");
		// A second port lets the extra host bind its own server beside the running one, and
		// renaming the road_path parameter makes its lookup return nothing.
		Files.write(page.toPath(), new String(Files.readAllBytes(new File(site, "ProductViewer.html").toPath()))
				.replace("8123", "8125").replace("\"road_path\"", "\"no_road_path\"").getBytes());
		AppletHost other = new AppletHost(page);
		// Only init() runs, so this applet is never shown or started; stopping the server frees
		// the port.
		other.applet.init();
		assertNull(((ProductViewer) other.applet).roadsCheckBox);
		other.server.stop(0);
	}

	@Test(timeout = 30000)
	public void inventorySetsTheButtonsAndTheRefreshInterval() throws Exception {
		assertEquals(23, pv.sqlData.size());
		assertEquals("1797552000", pv.clockSeconds);
		for (int i = 0; i < 11; i++) {
			assertEquals(i < 3, pv.product_button[i].isSelected());
			assertFalse(pv.product_button[i].getForeground() == pv.buttonDisabledFg);
		}
		assertEquals(60, pv.updateInterval);
		assertEquals(60000, pv.timer.getDelay());

		// nothing selected: a reloading paint selects the top enabled product
		for (int i = 0; i < 11; i++) {
			pv.product_button[i].setSelected(false);
		}
		pv.paintMap(true);
		assertTrue(pv.product_button[0].isSelected());
		assertFalse(pv.product_button[1].isSelected());

		// an incomplete read leaves the buttons and polls again in 5 seconds
		setInventory("Until 615 PM:BMXTORBMX:ALC125:NONE\nEOF 1\n", System.currentTimeMillis());
		assertFalse(pv.readDatabase());
		assertEquals(5000, pv.timer.getDelay());
		// so is a row cut short while the file is written
		setInventory(inventory.substring(0, inventory.indexOf("EOF") + 2), System.currentTimeMillis());
		assertFalse(pv.readDatabase());
		// Dated two seconds ahead so its Last-Modified second differs from the two writes above.
		setInventory(inventory, System.currentTimeMillis() + 2000);
		assertTrue(pv.readDatabase());
		assertEquals(23, pv.sqlData.size());
	}

	@Test
	public void selectedProductsShadeTheirCounties() {
		assertEquals(RED, shade("ALC125"));
		assertEquals("1", pv.geoShader.getRowNumber(id("ALC125")));
		assertEquals("200612171745", pv.geoShader.getTimeStamp(id("ALC125")));
		assertEquals("BMXTORBMX", pv.geoShader.getPil(id("ALC125")));
		assertEquals(new Color(255, 165, 0), shade("ALC117"));
		assertEquals(ALABAMA, shade("ALC019"));
		assertEquals(NEIGHBOUR, shade("GAC121"));
		// A county no selected product covers keeps row number "-99".
		assertEquals("-99", pv.geoShader.getRowNumber(id("ALC019")));

		// single_grp products combine
		pv.product_button[3].doClick();
		assertEquals(new Color(255, 105, 180), shade("ALC127"));
		assertEquals(RED, shade("ALC125"));

		// SLS rows split on column 8
		pv.product_button[5].doClick();
		assertEquals(new Color(255, 255, 0), shade("ALC107"));
		assertEquals(ALABAMA, shade("ALC043"));
		pv.product_button[6].doClick();
		assertEquals(new Color(219, 112, 147), shade("ALC043"));

		// multi_grp is exclusive and keeps the group of each county
		pv.product_button[8].doClick();
		for (int i = 0; i < 11; i++) {
			assertEquals(i == 8, pv.product_button[i].isSelected());
		}
		assertEquals(new Color(100, 149, 237), shade("ALC071"));
		assertEquals("2", pv.geoShader.getGroupNumber(id("ALC071")));
		assertEquals(ALABAMA, shade("ALC125"));
	}

	@Test
	public void stormReportsShowTheirSymbolsAlone() {
		pv.product_button[9].doClick();
		for (int i = 0; i < 11; i++) {
			assertEquals(i == 9, pv.product_button[i].isSelected());
		}
		assertTrue(pv.view.isThemeVisible(pv.lsrLayerTheme));
		String symbols = "";
		for (Object row : pv.pointVector) {
			symbols += ((Vector) row).elementAt(2);
		}
		// Third element of each point row, concatenated in row order.
		assertEquals("v*>>~o", symbols);
		assertTrue(pv.infoLabel.getText().startsWith("*=Hail"));

		// a single group product takes the reports away
		pv.product_button[0].doClick();
		assertFalse(pv.view.isThemeVisible(pv.lsrLayerTheme));
	}

	@Test
	public void expireTimesLabelWarningsAndShortStatements() throws Exception {
		pv.product_button[3].doClick();
		pv.product_button[4].doClick();
		pv.expireTimesCheckBox.doClick();
		assertTrue(pv.view.isThemeVisible(pv.expireTimeTheme));
		// Keys are shape ids as strings; values are the county name and the expiry text joined by
		// a comma.
		assertEquals("Tuscaloosa,Until 615 PM", pv.expireHash.get("" + id("ALC125")));
		assertEquals("Walker,Until 615 PM", pv.expireHash.get("" + id("ALC127")));
		// the seven county statement shades but gets no labels
		assertEquals(new Color(200, 160, 255), shade("ALC001"));
		assertNull(pv.expireHash.get("" + id("ALC001")));
		assertEquals("true", pv.getCookie("expiretimes"));
		// Paints once with the labels on; only a thrown exception would fail here.
		paintView();
		pv.expireTimesCheckBox.doClick();
		assertFalse(pv.view.isThemeVisible(pv.expireTimeTheme));
		assertEquals("false", pv.getCookie("expiretimes"));
	}

	@Test
	public void countyNamesShowWithTheirOffsets() throws Exception {
		Color name = new Color(75, 28, 28);
		assertEquals(0, pixels(name));
		pv.countyNamesCheckBox.doClick();
		assertTrue(pixels(name) > 0);
		// The correction factor for Jefferson is stored as an "x,y" text.
		assertEquals("0,8", pv.correctionFactors.get("Jefferson"));
		assertEquals("true", pv.getCookie("countynames"));
		pv.countyNamesCheckBox.doClick();
		assertEquals(0, pixels(name));
	}

	@Test(timeout = 20000)
	public void cityNamesShow() throws Exception {
		assertEquals(0, pixels(Color.gray));
		pv.citiesCheckBox.doClick();
		assertTrue(pixels(Color.gray) > 0);
		assertEquals("true", pv.getCookie("citynames"));
		pv.citiesCheckBox.doClick();
		assertEquals(0, pixels(Color.gray));
		assertEquals("false", pv.getCookie("citynames"));

		// a city inventory without its EOF line is read to its end
		File cities = new File(site, "CityInventory.dat");
		String text = new String(Files.readAllBytes(cities.toPath()));
		// The file is cut just before "EOF", so it ends after its last row.
		Files.write(cities.toPath(), text.substring(0, text.indexOf("EOF")).getBytes());
		pv.readCities();
		assertEquals(28, pv.cityNamesVector.size());
		Files.write(cities.toPath(), text.getBytes());
	}

	@Test
	public void stormTracksDrawWarningPolygonsAndHurricanes() throws Exception {
		assertEquals(3, pv.polyVector.size());
		assertEquals(pv.TOR_polygonColor, ((Vector) pv.polyVector.elementAt(0)).elementAt(1));
		assertEquals(new Color(200, 0, 0), pv.TOR_polygonColor);
		assertEquals(4, pv.hurrVector.size());
		assertTrue(pv.view.isThemeVisible(pv.polyLayerTheme));
		assertTrue(pv.view.isThemeVisible(pv.hurrLayerTheme));

		// the polygon's first corner, 33.05,-87.80, is drawn in its colour
		Point corner = at(pv, -87.80, 33.05);
		assertEquals(pv.TOR_polygonColor.getRGB(), paintView().getRGB(corner.x, corner.y));

		pv.polyCheckBox.doClick();
		assertFalse(pv.view.isThemeVisible(pv.polyLayerTheme));
		assertFalse(pv.view.isThemeVisible(pv.hurrLayerTheme));
		assertEquals("false", pv.getCookie("warningpoly"));
		pv.polyCheckBox.doClick();
		assertTrue(pv.view.isThemeVisible(pv.polyLayerTheme));
	}

	@Test
	public void roadsShowOnceZoomedIn() throws Exception {
		pv.roadsCheckBox.doClick();
		waitFor(() -> pv.interstateNamesTheme != null && pv.view.isThemeVisible(pv.interstateNamesTheme));
		assertTrue(pv.view.isThemeVisible(pv.interstateTheme));
		// At full extent the scale factor is above 0.005, so only the interstate layer loads and
		// roadTheme stays null.
		assertTrue(pv.view.getScale().getScaleFactor() > 0.005);
		assertNull(pv.roadTheme);

		// A one-degree square drag zooms in until the scale factor is at most 0.005, which brings
		// in the other roads.
		drag(at(pv, -87.5, 34.0), at(pv, -86.5, 33.0));
		assertTrue(pv.view.getScale().getScaleFactor() <= 0.005);
		waitFor(() -> pv.roadNamesTheme != null && pv.view.isThemeVisible(pv.roadNamesTheme));
		assertTrue(pv.view.isThemeVisible(pv.roadTheme));
		paintView();

		pv.roadsCheckBox.doClick();
		assertFalse(pv.view.isThemeVisible(pv.roadTheme));
		assertFalse(pv.view.isThemeVisible(pv.interstateTheme));
		assertEquals("false", pv.getCookie("showroads"));
	}

	@Test
	public void zoomPanAndResetSaveTheExtent() {
		double sf = pv.view.getScale().getScaleFactor();
		drag(at(pv, -88.0, 35.0), at(pv, -86.0, 34.4));
		GeoRectangle g = extent();
		// Drag corners come from whole pixels, so two pixels' worth of map units is allowed; width
		// 2.0 is -86.0 minus -88.0, and 34.4 is the lower edge.
		assertEquals(-88.0, g.getX(), 2 * sf);
		assertEquals(34.4, g.getY(), 2 * sf);
		assertEquals(2.0, g.getWidth(), 2 * sf);
		assertEquals(bounds(g), pv.getCookie("mapBounds"));
		assertTrue(pv.validFipsHash.containsKey("ALC089"));
		assertFalse(pv.validFipsHash.containsKey("ALC125"));
		// no tornado warning in view: its button greys and the flash flood interval rules
		assertTrue(pv.product_button[0].getForeground() == pv.buttonDisabledFg);
		assertEquals(120, pv.updateInterval);

		pv.panRadio.doClick();
		sf = pv.view.getScale().getScaleFactor();
		// Moving the mouse 50 px right and 20 px down shifts the extent 50*sf west and 20*sf
		// north, so the map follows the mouse.
		drag(new Point(100, 100), new Point(150, 120));
		assertEquals(g.getX() - 50 * sf, extent().getX(), 1e-9);
		assertEquals(g.getY() + 20 * sf, extent().getY(), 1e-9);
		assertEquals(bounds(extent()), pv.getCookie("mapBounds"));
		pv.zoomRadio.doClick();

		// a click is no drag: the extent stays
		g = extent();
		click(pv, new Point(100, 100), InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		assertEquals(bounds(g), bounds(extent()));

		// A right click returns to full extent and saves it, and with it the tornado button is
		// enabled again.
		click(pv, new Point(100, 100), InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		assertEquals(bounds(pv.mapTheme.getLayer().getBounds()), bounds(extent()));
		assertEquals(bounds(extent()), pv.getCookie("mapBounds"));
		assertEquals("Map is zoomed out to full extent", pv.infoLabel.getText());
		assertFalse(pv.product_button[0].getForeground() == pv.buttonDisabledFg);
	}

	@Test
	public void hideControlsLeavesTheMapUntilARightClick() throws Exception {
		// Disposes the first JDialog found showing, checking every 100 ms for up to 100 rounds, so
		// a dialog raised by the maximize button does not wait for a user.
		new Thread() {
			public void run() {
				for (int i = 0; i < 100; i++) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							w.dispose();
							return;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
		GeoRectangle g = extent();
		pv.maximizeButton.doClick();
		assertNull(pv.buttonPanel.getParent());
		assertNull(pv.topPanel.getParent());
		// Only the map view is left in mainPanel, and hiding the controls leaves the extent
		// unchanged.
		assertEquals(1, pv.mainPanel.getComponentCount());
		assertEquals(bounds(g), bounds(extent()));

		click(pv, new Point(100, 100), InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		assertEquals(pv.mainPanel, pv.buttonPanel.getParent());
		assertEquals(pv.mainPanel, pv.bottomPanel.getParent());
		assertFalse(pv.maximized);
	}

	@Test
	public void printMapPrintsTheCapturedMapOnOnePage() throws Exception {
		// Pending paints run and get time to reach the screen before Robot captures it, which
		// needs the window on a real display.
		painted();
		Thread.sleep(500);
		Rectangle r = new Rectangle(pv.view.getLocationOnScreen(), pv.view.getSize());
		BufferedImage map = new Robot().createScreenCapture(r);
		// 612 by 792 points is a US Letter page at 72 dpi; the default PageFormat has one-inch
		// margins, so the imageable area starts at 72,72 and is 468 by 648.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		PageFormat pf = new PageFormat();
		PrintUtilities printer = new PrintUtilities(map);
		assertEquals(Printable.PAGE_EXISTS, printer.print(page.getGraphics(), pf, 0));
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(page.getGraphics(), pf, 1));
		// scaled to the imageable width, the map's top left pixel lands at the margin
		double scale = pf.getImageableWidth() / map.getWidth();
		// Width decides the scale, so print's minimum picks the same factor computed here.
		assertTrue(map.getHeight() * scale <= pf.getImageableHeight());
		int x = (int) pf.getImageableX();
		int y = (int) pf.getImageableY();
		// The page image starts black and print draws nothing outside the imageable area, so the
		// pixel just above and left of the margin stays black.
		assertEquals(Color.black.getRGB(), page.getRGB(x - 1, y - 1));
		Point tusc = at(pv, "ALC125");
		// Tuscaloosa's centre, scaled and offset by the margin, lands on its red shade.
		assertEquals(RED.getRGB(), page.getRGB(x + (int) (tusc.x * scale), y + (int) (tusc.y * scale)));
	}

	@Test
	public void clickOnACountyOpensItsProductPage() throws Exception {
		painted();
		click(pv, at(pv, "ALC125"), InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		// The address reaches printed through JSObject.eval, which prints whatever window.open is
		// given.
		assertTrue(printed.toString().contains("http://127.0.0.1:8123/products.php?pil=BMXTORBMX"
				+ "&group=-99&fips=125&county=Tuscaloosa&statefips=01&date=200612171745"));

		// an unshaded county and a point off the map open nothing
		int before = printed.length();
		click(pv, at(pv, "ALC019"), InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		// -80.9,29.7 is outside the counties, so nothing is hit.
		click(pv, at(pv, -80.9, 29.7), InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		assertFalse(printed.substring(before).contains("products.php"));

		// a multi group product sends the county's group
		pv.product_button[8].doClick();
		painted();
		click(pv, at(pv, "ALC077"), InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		assertTrue(printed.toString().contains("products.php?pil=HUNWSWHUN&group=1&fips=077"
				+ "&county=Lauderdale&statefips=01&date=200612171400"));
	}

	@Test
	public void theFirstProductCanBeThePointProduct() throws Exception {
		File page = new File(site, "first.html");
		// product1 and product10 swap through the temporary name productX, the point number
		// becomes 1, and port 8124 keeps this server apart from the running ones.
		Files.write(page.toPath(), new String(Files.readAllBytes(new File(site, "ProductViewer.html").toPath()))
				.replace("8123", "8124").replace("product10\"", "productX\"")
				.replace("product1\"", "product10\"").replace("productX\"", "product1\"")
				.replace("\"pointNumber\" value=\"10\"", "\"pointNumber\" value=\"1\"").getBytes());
		AppletHost other = new AppletHost(page);
		ProductViewer first = (ProductViewer) other.applet;
		other.show();
		waitUntilStarted(first);
		first.unZoomButton.doClick();
		first.product_button[0].doClick();
		click(first, at(first, "ALC073"), InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		assertTrue(printed.toString().contains("http://127.0.0.1:8124/products.php?pil=BMXLSRBMX"
				+ "&group=-99&fips=073&county=Jefferson&statefips=01&date=-99"));
		first.stop();
		SwingUtilities.getWindowAncestor(first).dispose();
	}

	@Test
	public void refreshRereadsAChangedInventory() throws Exception {
		// 1500 seconds old, beyond the 1000-second limit the later tick checks.
		long old = System.currentTimeMillis() - 1500 * 1000;
		setInventory("Until 700 PM:BMXSVRBMX:ALC015:NONE:0:0:20:00000:0:NONE:200612171830\n"
				+ inventory, old);
		timerTick();
		assertEquals("New map data just arrived", pv.infoLabel.getText());
		assertEquals(24, pv.sqlData.size());
		assertEquals(new Color(255, 165, 0), shade("ALC015"));

		// unchanged and over 1000 s old
		timerTick();
		assertTrue(pv.infoLabel.getText().startsWith("Map update failure."));

		setInventory(inventory, System.currentTimeMillis());
		timerTick();
		assertEquals(23, pv.sqlData.size());
		assertEquals(ALABAMA, shade("ALC015"));
		timerTick();
		assertEquals("Map automatically updating every 60 seconds", pv.infoLabel.getText());

		// without its EOF row the tick returns at once, and a poll reads the next file
		setInventory(inventory.substring(0, inventory.indexOf("EOF")), System.currentTimeMillis() + 3000);
		long start = System.currentTimeMillis();
		timerTick();
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals("", pv.clockSeconds);
		// Six seconds ahead so its Last-Modified second differs from the cut file's three.
		setInventory(inventory, System.currentTimeMillis() + 6000);
		waitFor(() -> "1797552000".equals(pv.clockSeconds));
		// The read waits for any thread holding pv's monitor.
		synchronized (pv) {
			assertEquals(23, pv.sqlData.size());
		}
	}

	@Test
	public void audioAlertsAnnounceOnlyNewWarnings() throws Exception {
		pv.audioCheckBox.doClick();
		assertEquals("true", pv.getCookie("audioalerts"));
		setInventory("Until 645 PM:BMXTORBMX:ALC115:NONE:0:0:20:00000:0:NONE:200612171830\n"
				+ inventory, System.currentTimeMillis() - 100 * 1000);
		timerTick();
		waitFor(() -> printed.toString().contains("http://127.0.0.1:8123/audio.php?fips=ALC115&ccc=TOR"));
		// Played keys join the FIPS code and the three-letter product code.
		assertEquals("true", pv.played.get("ALC115TOR"));
		assertEquals("true", pv.played.get("SLS0"));
		assertFalse(printed.toString().contains("audio.php?fips=ALC009"));

		pv.audioCheckBox.doClick();
		setInventory(inventory, System.currentTimeMillis());
		timerTick();
		assertEquals("false", pv.getCookie("audioalerts"));
	}

	@Test
	public void savedSettingsComeBackAtTheNextStart() throws Exception {
		drag(at(pv, -88.0, 35.0), at(pv, -86.0, 34.4));
		String saved = bounds(extent());
		pv.countyNamesCheckBox.doClick();

		// A second applet on the same stub reads the same cookie file, so it starts with the
		// extent and county names pv saved.
		ProductViewer next = new ProductViewer();
		next.setStub(host);
		next.init();
		next.start();
		waitFor(() -> next.countyNamesCheckBox != null && next.countyNamesCheckBox.isSelected());
		assertEquals(saved, bounds(next.view.getScale().getMapExtent()));
		assertFalse(next.citiesCheckBox.isSelected());
		Thread.sleep(1000);
		next.stop();
		next.destroy();
		// Turns county names off again for the tests that follow.
		pv.countyNamesCheckBox.doClick();
	}

	@Test
	public void tooltipNamesTheCountyUnderTheMouse() {
		Point p = at(pv, "ALC125");
		assertEquals("Tuscaloosa", pv.view.getToolTipText(new MouseEvent(pv.view,
				MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false)));
	}

	@Test
	public void stopHaltsTheTimerAndDestroyDropsWhatTheAppletHolds() throws Exception {
		ProductViewer p = new ProductViewer();
		p.setStub(host);
		p.init();
		p.start();
		waitUntilStarted(p);
		p.stop();
		assertFalse(p.timer.isRunning());
		// back on the page the browser calls start again
		p.start();
		assertTrue(p.timer.isRunning());
		p.stop();
		p.destroy();
		assertNull(p.product_button);
		assertNull(p.played);
		// destroy() clears product_button and played but keeps map_path.
		assertEquals("Maps/alabama", p.map_path);
	}
}
