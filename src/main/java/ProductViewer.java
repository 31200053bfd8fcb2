/*
 * Runs a browser applet that draws a county map from shapefiles, shades counties by the products
 * listed in a colon-separated inventory file, and can overlay city names, county names, roads,
 * expire times, warning polygons, hurricane positions and point reports. init reads the applet
 * parameters and builds the Swing controls; start loads the maps and the inventory on a separate
 * thread, then replays layer choices saved as browser cookies. readDatabase fills sqlData and
 * calls activateButtons, which enables products that have rows in the visible counties
 * (validFipsHash) and sets a Swing timer to the shortest enabled interval. Each tick runs
 * updateMap, which rereads the file when its Last-Modified time changes and repaints through
 * paintMap, rebuilding countyHash and expireHash from sqlData for the checked products. Cookies
 * and popup windows go through the page's JavaScript bridge.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import netscape.javascript.JSObject;

import uk.ac.leeds.ccg.geotools.GeoData;
import uk.ac.leeds.ccg.geotools.GeoRectangle;
import uk.ac.leeds.ccg.geotools.GeoShape;
import uk.ac.leeds.ccg.geotools.MouseStatus;
import uk.ac.leeds.ccg.geotools.MultiLayer;
import uk.ac.leeds.ccg.geotools.PanTool;
import uk.ac.leeds.ccg.geotools.ShapefileReader;
import uk.ac.leeds.ccg.geotools.Theme;
import uk.ac.leeds.ccg.geotools.Viewer;
import uk.ac.leeds.ccg.geotools.ZoomTool;

/**
 * State lives in package-level fields shared by the event thread, the loader thread from start,
 * the timer retry thread and the audio thread; updateMap is the one synchronized method.
 */
public class ProductViewer extends JApplet {

	/**
	 * True while Hide Controls has removed the panels; the right-button handler checks it to
	 * restore them instead of resetting the zoom.
	 */
	boolean maximized = false;
	ZoomTool zoomTool = new ZoomTool();
	PanTool panTool = new PanTool();
	JPanel themePanel;
	JPanel topPanel;
	JPanel buttonPanel;
	JPanel bottomPanel;
	JPanel viewPanel;
	GeoData roadNames = null;
	Image interstateImage = null;
	GeoData interstateNames = null;
	Vector roadNamesVector = null;
	Vector interstateNamesVector = null;
	JRadioButton zoomRadio;
	JRadioButton panRadio;
	/**
	 * Set from the showAllExpireTimes parameter; when true, setSingleHash appends every PIL:ident
	 * pair to a county's expire label instead of replacing the label.
	 */
	boolean showAllExpireTimes = false;
	boolean showedSingleGroupMessage = false;
	boolean showedMultiGroupMessage = false;
	boolean audio = false;
	/**
	 * Timer period in seconds; activateButtons resets it to 900 and lowers it to the smallest
	 * interval of any enabled product.
	 */
	int updateInterval = 300;
	/**
	 * Keys of state prefix plus county FIPS for each county shape that meets the current map
	 * extent; null until first built, rebuilt on every zoom or reset.
	 */
	Hashtable validFipsHash = null;
	String product_inventory = null;
	String city_inventory = "/CityInventory.dat";
	String road_names_inventory = "";
	String interstate_names_inventory = "";
	MouseStatus mouseStatus;
	Container c;
	JButton unZoomButton;
	JButton maximizeButton;
	JButton printButton;
	JCheckBox audioCheckBox;
	Applet progressBar;
	GeoRectangle mapExtent;
	boolean loaded = false;
	String popupWidth = "550";
	String popupHeight = "400";
	Color buttonDisabledFg = new Color(200, 200, 200);
	/**
	 * Last-Modified value of the inventory as seen by the last readDatabase; updateMap rereads
	 * only when the server value differs from it.
	 */
	long ProductInventoryModTime = 0;
	/**
	 * Text after the EOF marker of the last inventory read; empty means the read did not reach
	 * EOF, which the timer's retry thread polls.
	 */
	String clockSeconds = "";
	/**
	 * True while paintMap runs; updateMap skips its own repaint while it is set.
	 */
	boolean paintingMap = false;
	boolean mouseDragged = false;
	/**
	 * Line count of the last accepted inventory read; it appears only in log messages.
	 */
	int oldLineCount = 8;
	TimerHandler timerHandler;
	Timer timer;
	JPanel mainPanel;
	JLabel loadingMaps;
	JTextArea infoLabel;
	Vector pointVector;
	/**
	 * One Vector of trimmed colon-separated fields per inventory row, rebuilt by readDatabase and
	 * read through getSqlValueAt.
	 */
	Vector sqlData;
	Vector cityNamesVector;
	Viewer view = null;
	/**
	 * Filled from the offsetN parameters and handed to both CountyLayer instances.
	 */
	Hashtable correctionFactors = new Hashtable();
	/**
	 * idAtFips maps state prefix plus county FIPS to the shape id as a string; countyNamesHash
	 * maps shape id strings to county names.
	 */
	Hashtable idAtFips, countyNamesHash;
	/**
	 * Alert key to "true" once announced or muted, "false" while still to be announced; entries
	 * survive play list rebuilds while the alert stays in the inventory.
	 */
	Hashtable played = new Hashtable();
	/**
	 * Set of alert keys present in the latest inventory, rebuilt by makeMasterPlayList.
	 */
	Hashtable masterPL;
	GeoShader geoShader = null;
	GeoData geoCounty, stateFips, geoFips, geoRoads;
	Theme mapTheme, roadTheme = null;
	Theme roadNamesTheme = null;
	Theme interstateTheme = null;
	Theme interstateNamesTheme = null;
	Theme lsrLayerTheme, expireTimeTheme, countyNamesTheme, cityNamesTheme;
	Theme polyLayerTheme, hurrLayerTheme;
	Theme pointLayerTheme;
	PointLayer lsrLayer;
	PolyLayer polyLayer;
	HurrLayer hurrLayer;
	CountyLayer expireTimeLayer, countyNamesLayer;
	PointLayer cityNamesLayer;
	ShapefileReader mapLoader;
	MultiLayer countyShapeLayer;
	String map_path = "Maps/alabama";
	String road_path = "";
	String interstate_path = "";
	Hashtable cwaFipsListing = new Hashtable();
	/**
	 * Both are rebuilt by every paintMap: countyHash maps a county key to button index, label,
	 * group, column 10 and column 1 joined by commas; expireHash maps shape ids to expire label
	 * text.
	 */
	Hashtable countyHash, expireHash;
	JCheckBox[] product_button;
	JCheckBox citiesCheckBox;
	JCheckBox roadsCheckBox;
	JCheckBox countyNamesCheckBox;
	JCheckBox polyCheckBox;
	JCheckBox expireTimesCheckBox;
	String offset = "-6";
	Vector polyVector, hurrVector;
	Color FFW_polygonColor, SVR_polygonColor, TOR_polygonColor;
	String roadCookie = "false";
	String expireCookie = "false";
	String polyCookie = "false";
	String audioCookie = "false";
	String cityCookie = "false";
	String countyCookie = "false";
	String mapBounds = "";
	String mapBoundsCookieName = "mapBounds";
	Hashtable st_fips_to_state = new Hashtable();
	Color panelBackgroundColor = Color.white;
	Color mapBackgroundColor = Color.white;
	private Color[] product_color;
	private String[] possible_pils;
	private int[] updateIntervals;
	private String[] product_names;
	private String[] product_type;
	private boolean[] show_product;
	/**
	 * Zero-based index of the point product button, from the one-based pointNumber parameter; -1
	 * until loadUI sets it.
	 */
	private int lsrNumber = -1;
	ViewerMouseHandler viewerMouseHandler;
	private Color[] color = new Color[41];
	Hashtable cityNamesHash = new Hashtable();

	public void stop() {
		// Only the timer halts; start runs it again, and destroy drops the rest.
		if (timer != null) {
			timer.stop();
		}
	}

	public void destroy() {
		shutDown();
	}

	/**
	 * Called from destroy; drops the references the applet holds. map_path goes back
	 * to its default.
	 */
	public void shutDown() {
		System.out.println("Shutting Down");
		roadNames = null;
		interstateNames = null;
		roadNamesVector = null;
		interstateNamesVector = null;
		validFipsHash = null;
		product_inventory = null;
		city_inventory = null;
		road_names_inventory = null;
		interstate_names_inventory = null;
		mouseStatus = null;
		c = null;
		unZoomButton = null;
		audioCheckBox = null;
		progressBar = null;
		mapExtent = null;
		popupWidth = null;
		popupHeight = null;
		buttonDisabledFg = null;
		clockSeconds = null;
		timerHandler = null;
		timer = null;
		mainPanel = null;
		loadingMaps = null;
		infoLabel = null;
		pointVector = null;
		sqlData = null;
		cityNamesVector = null;
		view = null;
		correctionFactors = null;
		idAtFips = null;
		countyNamesHash = null;
		played = null;
		masterPL = null;
		geoShader = null;
		geoCounty = geoFips = stateFips = geoRoads = null;
		mapTheme = roadTheme = roadNamesTheme = interstateTheme = interstateNamesTheme = null;
		lsrLayerTheme = expireTimeTheme = countyNamesTheme = cityNamesTheme = null;
		polyLayerTheme = hurrLayerTheme = null;
		lsrLayer = null;
		polyLayer = null;
		hurrLayer = null;
		expireTimeLayer = countyNamesLayer = null;
		cityNamesLayer = null;
		mapLoader = null;
		countyShapeLayer = null;
		map_path = "Maps/alabama";
		road_path = interstate_path = null;
		cwaFipsListing = null;
		countyHash = expireHash = null;
		product_button = null;
		citiesCheckBox = roadsCheckBox = countyNamesCheckBox = null;
		polyCheckBox = expireTimesCheckBox = null;
		offset = null;
		polyVector = hurrVector = null;
		FFW_polygonColor = SVR_polygonColor = TOR_polygonColor = null;
		expireCookie = polyCookie = audioCookie = cityCookie = countyCookie = null;
		mapBounds = null;
		mapBoundsCookieName = null;
		st_fips_to_state = null;
		panelBackgroundColor = mapBackgroundColor = null;
		product_color = null;
		possible_pils = product_names = product_type = null;
		show_product = null;
		viewerMouseHandler = null;
		color = null;
		cityNamesHash = null;
	}

	public void loadUI() {
		// setup map number to state name hash
		st_fips_to_state.put("01", "ALC");
		st_fips_to_state.put("05", "ARC");
		st_fips_to_state.put("12", "FLC");
		st_fips_to_state.put("13", "GAC");
		st_fips_to_state.put("22", "LAC");
		st_fips_to_state.put("28", "MSC");
		st_fips_to_state.put("48", "TXC");
		st_fips_to_state.put("37", "NCC");
		st_fips_to_state.put("45", "SCC");
		st_fips_to_state.put("21", "KYC");
		st_fips_to_state.put("47", "TNC");
		st_fips_to_state.put("29", "MOC");
		st_fips_to_state.put("51", "VAC");

		// An absent parameter makes getParameter return null, and the NullPointerException from
		// equals is caught, keeping the default false.
		try {
			if (getParameter("showAllExpireTimes").equals("true")) {
				showAllExpireTimes = true;
			}
		} catch (Exception pae) {
		}
		int numberOfProducts;
		// NumberOfProducts sizes every per-product array, so it must be at least the number of
		// productN parameters; an absent or non-numeric value throws out of init.
		numberOfProducts = Integer.parseInt(getParameter("NumberOfProducts"));
		mapBoundsCookieName = getParameter("mapBoundsCookieName");
		map_path = getParameter("map_path");

		// getParameter returns null for an absent parameter rather than throwing, so road_path is
		// checked for null afterwards; an empty road_path means no roads checkbox is built.
		try {
			road_path = getParameter("road_path");
		} catch (Exception e) {
			road_path = "";
		}
		if (road_path == null) {
			road_path = "";
		}
		try {
			interstate_path = getParameter("interstate_path");
		} catch (Exception e) {
			interstate_path = "";
		}
		try {
			road_names_inventory = getParameter("road_names_inventory");
		} catch (Exception e) {
			road_names_inventory = "";
		}
		try {
			interstate_names_inventory = getParameter("interstate_names_inventory");
		} catch (Exception e) {
			interstate_names_inventory = "";
		}

		// Only product_inventory gets a default file name; city_inventory is used as given and
		// appended to AppletHome in readCities.
		product_inventory = getParameter("product_inventory");
		city_inventory = getParameter("city_inventory");
		if (product_inventory == null || product_inventory.equals("")) {
			product_inventory = "ProductInventory.dat";
		}

		String temp = "";
		int j = 0;
		int key = 0;
		product_color = new Color[numberOfProducts];
		possible_pils = new String[numberOfProducts];
		updateIntervals = new int[numberOfProducts];
		product_names = new String[numberOfProducts];
		product_type = new String[numberOfProducts];
		show_product = new boolean[numberOfProducts];

		StringTokenizer st, st2;

		loaded = false;

		try {
			popupHeight = getParameter("popupHeight");
		} catch (Exception e) {
			popupHeight = "400";
		}

		try {
			popupWidth = getParameter("popupWidth");
		} catch (Exception e) {
			popupWidth = "550";
		}

		// Absent popup size parameters fall back to 400 high by 550 wide, the size of the product
		// popup opened on a map click.
		if (popupHeight == null) {
			popupHeight = "400";
		}
		if (popupWidth == null) {
			popupWidth = "550";
		}

		// Reads "r,g,b": each value is clamped to 0..255, fields after the third are ignored and
		// absent fields stay 0, so "300,-5" gives (255,0,0). An absent parameter or a non-number
		// falls back to black. The four blocks below parse the same way, each with its own
		// default.
		try {
			st = new StringTokenizer(getParameter("FFW_polygonColor"), ",",
					false);
			j = 0;
			int colorArr[] = new int[3];
			while (st.hasMoreTokens()) {
				temp = st.nextToken().toString().trim();
				if (j > 2) {
					break;
				}
				colorArr[j] = Integer.parseInt(temp);
				if (colorArr[j] > 255) {
					colorArr[j] = 255;
				}
				if (colorArr[j] < 0) {
					colorArr[j] = 0;
				}
				j++;
			}
			FFW_polygonColor = new Color(colorArr[0], colorArr[1],
					colorArr[2]);
		} catch (Exception e) {
			FFW_polygonColor = Color.black;
		}

		try {
			st = new StringTokenizer(getParameter("SVR_polygonColor"), ",",
					false);
			j = 0;
			int colorArr[] = new int[3];
			while (st.hasMoreTokens()) {
				temp = st.nextToken().toString().trim();
				if (j > 2) {
					break;
				}
				colorArr[j] = Integer.parseInt(temp);
				if (colorArr[j] > 255) {
					colorArr[j] = 255;
				}
				if (colorArr[j] < 0) {
					colorArr[j] = 0;
				}
				j++;
			}
			SVR_polygonColor = new Color(colorArr[0], colorArr[1],
					colorArr[2]);
		} catch (Exception e) {
			SVR_polygonColor = Color.black;
		}

		try {
			st = new StringTokenizer(getParameter("TOR_polygonColor"), ",",
					false);
			j = 0;
			int colorArr[] = new int[3];
			while (st.hasMoreTokens()) {
				temp = st.nextToken().toString().trim();
				if (j > 2) {
					break;
				}
				colorArr[j] = Integer.parseInt(temp);
				if (colorArr[j] > 255) {
					colorArr[j] = 255;
				}
				if (colorArr[j] < 0) {
					colorArr[j] = 0;
				}
				j++;
			}
			TOR_polygonColor = new Color(colorArr[0], colorArr[1],
					colorArr[2]);
		} catch (Exception e) {
			TOR_polygonColor = Color.black;
		}

		// Panel background, white by default; mapBackgroundColor below goes to the GeoShader
		// instead.
		try {
			st = new StringTokenizer(getParameter("backgroundColor"), ",",
					false);
			j = 0;
			int colorArr[] = new int[3];
			while (st.hasMoreTokens()) {
				temp = st.nextToken().toString().trim();
				if (j > 2) {
					break;
				}
				colorArr[j] = Integer.parseInt(temp);
				if (colorArr[j] > 255) {
					colorArr[j] = 255;
				}
				if (colorArr[j] < 0) {
					colorArr[j] = 0;
				}
				j++;
			}
			panelBackgroundColor = new Color(colorArr[0], colorArr[1],
					colorArr[2]);
		} catch (Exception e) {
			panelBackgroundColor = Color.white;
		}

		try {
			st = new StringTokenizer(getParameter("mapBackgroundColor"), ",",
					false);
			j = 0;
			int colorArr[] = new int[3];
			while (st.hasMoreTokens()) {
				temp = st.nextToken().toString().trim();
				if (j > 2) {
					break;
				}
				colorArr[j] = Integer.parseInt(temp);
				if (colorArr[j] > 255) {
					colorArr[j] = 255;
				}
				if (colorArr[j] < 0) {
					colorArr[j] = 0;
				}
				j++;
			}
			mapBackgroundColor = new Color(colorArr[0], colorArr[1],
					colorArr[2]);
		} catch (Exception e) {
			mapBackgroundColor = Color.white;
		}

		// Reads offset1, offset2 and so on as "key:value" pairs until the first one that is absent
		// or lacks a second field; any exception ends the loop, so the numbering must have no
		// gaps.
		key = 1;
		while (key >= 0) {
			try {
				st = new StringTokenizer(getParameter("offset" + key), ":",
						false);
				correctionFactors.put(st.nextToken().trim(), st.nextToken());
			} catch (Exception e) {
				break;
			}
			key++;
		}

		// pil:name:type:update interval:r,g,b:shown
		key = 1;
		// Reads product1, product2 and so on in order; only the NullPointerException from an
		// absent parameter ends the loop, so a line with too few fields, a bad number or a color
		// value outside 0..255 throws out of init. "ABC:Name:plain:120:255,0,0:true" gives pil
		// ABC, type plain, a 120-second interval, red, shown at start.
		while (key >= 0) {
			try {
				st = new StringTokenizer(getParameter("product" + key), ":",
						false);
				int index = key - 1;
				possible_pils[index] = st.nextToken().trim();
				product_names[index] = st.nextToken().trim();
				product_type[index] = st.nextToken().trim();
				updateIntervals[index] = Integer.parseInt(st.nextToken().trim());
				temp = st.nextToken().trim();
				st2 = new StringTokenizer(temp, ",", false);
				product_color[index] = new Color(
						Integer.parseInt(st2.nextToken().trim()),
						Integer.parseInt(st2.nextToken().trim()),
						Integer.parseInt(st2.nextToken().trim()));
				if (st.nextToken().trim().equals("true")) {
					show_product[index] = true;
				} else {
					show_product[index] = false;
				}
			} catch (NullPointerException npe) {
				break;
			}
			key++;
		}
		// pointNumber is one-based, while lsrNumber indexes product_button directly.
		lsrNumber = Integer.parseInt(getParameter("pointNumber")) - 1;
		// Runs on the init thread and holds it until the city inventory has been read or the read
		// gives up.
		readCities();

		// Font defaults must be in place before the controls below are created, since components
		// take their UIManager defaults when they are built.
		UIManager.put("CheckBox.font", new Font("Arial", Font.PLAIN, 10));
		UIManager.put("RadioButton.font", new Font("Arial", Font.PLAIN, 10));
		UIManager.put("Button.font", new Font("Arial", Font.PLAIN, 10));
		UIManager.put("ToolTip.font", new Font("Monospaced", Font.BOLD, 12));

		BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		mainPanel = new JPanel(new BorderLayout(0, 0));
		mainPanel.setBackground(panelBackgroundColor);

		topPanel = new JPanel(new BorderLayout(0, 0));
		topPanel.setBackground(panelBackgroundColor);

		JPanel infoPanel = new JPanel();

		infoPanel.setBackground(panelBackgroundColor);

		infoLabel = new JTextArea();

		// One text column per 10 pixels of applet width, so an 800-pixel applet gets 80 columns.
		int textAreaWidth = getWidth() / 10;
		infoLabel.setColumns(textAreaWidth);

		infoLabel.setRows(2);
		infoLabel.setBackground(panelBackgroundColor);
		infoLabel.setForeground(Color.black);
		infoLabel.setWrapStyleWord(true);
		infoLabel.setLineWrap(true);
		infoLabel.setFont(new Font("Arial", Font.PLAIN, 11));
		infoLabel.setText("Left click and hold and drag a box on the map to zoom in.");
		infoPanel.add(infoLabel);

		JPanel controlPanel = new JPanel();
		controlPanel.setBackground(panelBackgroundColor);
		RadioListener radioListener = new RadioListener();
		ButtonGroup bg = new ButtonGroup();
		zoomRadio = new JRadioButton("Zoom", true);
		zoomRadio.setBackground(panelBackgroundColor);
		zoomRadio.addItemListener(radioListener);

		panRadio = new JRadioButton("Pan", false);
		panRadio.addItemListener(radioListener);
		panRadio.setBackground(panelBackgroundColor);
		bg.add(zoomRadio);
		bg.add(panRadio);

		ActionHandler actionHandler = new ActionHandler();
		unZoomButton = new JButton("Reset");
		unZoomButton.addActionListener(actionHandler);

		maximizeButton = new JButton("Hide Controls");
		maximizeButton.addActionListener(actionHandler);

		printButton = new JButton("Print Map");
		printButton.addActionListener(actionHandler);

		controlPanel.add(zoomRadio);
		controlPanel.add(panRadio);
		controlPanel.add(unZoomButton);
		controlPanel.add(maximizeButton);
		controlPanel.add(printButton);

		topPanel.add(controlPanel, BorderLayout.NORTH);

		Icon icon = UIManager.getIcon("OptionPane.informationIcon");

		// This label fills the center until getMaps swaps in the map panel.
		loadingMaps = new JLabel(
				"<html><center><b>Loading Maps<br>Please Wait</b></center></html>",
				icon, SwingConstants.CENTER);

		mainPanel.add(topPanel, BorderLayout.NORTH);
		mainPanel.add(loadingMaps, BorderLayout.CENTER);

		ProductCheckBoxHandler chHandler = new ProductCheckBoxHandler();
		ThemeHandler themeHandler = new ThemeHandler();

		// One checkbox per product; the checkbox name carries the product type, which
		// ProductCheckBoxHandler reads to choose its selection rule. Point products show their
		// color as text, the others as background.
		buttonPanel = new JPanel(new GridLayout(possible_pils.length, 1, 1, 0));
		buttonPanel.setBackground(panelBackgroundColor);
		product_button = new JCheckBox[possible_pils.length];
		for (int pp = 0; pp < possible_pils.length; pp++) {
			product_button[pp] = new JCheckBox(product_names[pp], false);
			product_button[pp].setName(product_type[pp]);
			if (product_type[pp].equals("point")) {
				product_button[pp].setForeground(product_color[pp]);
				product_button[pp].setToolTipText("<html>* = Hail Report<br>~ = Flood Report<br>> = Wind Report<br>V = Tornado Report<br>O = Other Report</html>");
			} else {
				product_button[pp].setBackground(product_color[pp]);

			}
			buttonPanel.add(product_button[pp]);
			product_button[pp].addActionListener(chHandler);
		}
		mainPanel.add(buttonPanel, BorderLayout.EAST);

		themePanel = new JPanel(new GridLayout(1, 6, 0, 0));
		themePanel.setBackground(panelBackgroundColor);

		Color themePanelColor = panelBackgroundColor;
		expireTimesCheckBox = new JCheckBox(
				"<html><center>Expire<br>Times</center></html>", false);
		expireTimesCheckBox.addActionListener(themeHandler);
		expireTimesCheckBox.setMargin(new Insets(0, 0, 0, 0));
		expireTimesCheckBox.setBackground(themePanelColor);

		countyNamesCheckBox = new JCheckBox(
				"<html><center>County<br>Names</center></html>", false);
		countyNamesCheckBox.addActionListener(themeHandler);
		countyNamesCheckBox.setMargin(new Insets(0, 0, 0, 0));
		countyNamesCheckBox.setBackground(themePanelColor);

		polyCheckBox = new JCheckBox(
				"<html><center>Storm<br>Tracks</center></html>", false);
		polyCheckBox.addActionListener(themeHandler);
		polyCheckBox.setMargin(new Insets(0, 0, 0, 0));
		polyCheckBox.setBackground(themePanelColor);
		polyCheckBox.setToolTipText("<html><center>Plots warning polygons<br>and hurricane tracks</center></html>");

		citiesCheckBox = new JCheckBox(
				"<html><center>City<br>Names</center></html>", false);
		citiesCheckBox.addActionListener(themeHandler);
		citiesCheckBox.setMargin(new Insets(0, 0, 0, 0));
		citiesCheckBox.setBackground(themePanelColor);

		// The roads checkbox exists only when road_path is set, so later code checks roadsCheckBox
		// for null.
		if (!road_path.equals("")) {
			roadsCheckBox = new JCheckBox(
					"<html><center>Show<br>Roads</center></html>", false);
			roadsCheckBox.setMargin(new Insets(0, 0, 0, 0));
			roadsCheckBox.addActionListener(themeHandler);
			roadsCheckBox.setBackground(panelBackgroundColor);
		}

		audioCheckBox = new JCheckBox(
				"<html><center>Audio<br>Alerts</center></html>", false);
		audioCheckBox.setMargin(new Insets(0, 0, 0, 0));
		audioCheckBox.addActionListener(themeHandler);
		audioCheckBox.setBackground(themePanelColor);
		audioCheckBox.setToolTipText("<html><center>Voice announces<br>the arrival of new<br>watches and warnings</center></html>");

		// The saved choices are only read here; getAllCookies applies them after the maps have
		// loaded, when the themes they toggle exist.
		expireCookie = getCookie("expiretimes"); // get showing expire times from cookie
		polyCookie = getCookie("warningpoly"); // get show warning polygons from cookie
		countyCookie = getCookie("countynames");
		cityCookie = getCookie("citynames");
		audioCookie = getCookie("audioalerts"); // get audio cookie
		roadCookie = getCookie("showroads"); // get showroads cookie

		bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBackground(panelBackgroundColor);

		// GridLayout ignores the BorderLayout constraint passed to add; the boxes fill the grid
		// cells in the order they are added.
		themePanel.add(expireTimesCheckBox, BorderLayout.CENTER);
		themePanel.add(polyCheckBox, BorderLayout.CENTER);
		themePanel.add(countyNamesCheckBox, BorderLayout.CENTER);
		themePanel.add(citiesCheckBox, BorderLayout.CENTER);
		if (!road_path.equals("")) {
			themePanel.add(roadsCheckBox, BorderLayout.CENTER);
		}
		themePanel.add(audioCheckBox, BorderLayout.CENTER);
		bottomPanel.add(infoPanel, BorderLayout.NORTH);
		bottomPanel.add(themePanel, BorderLayout.CENTER);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);
		loaded = true;
		// The finished panel tree goes into the content pane last, once every control exists.
		c = getContentPane();
		c.add(mainPanel);
	}

	private class ActionEventHandler implements ActionListener {

		public void actionPerformed(ActionEvent actionevent) {
			JCheckBox button = (JCheckBox) actionevent.getSource();
			String s = button.getName();
			if (s.equals("single_grp") || s.equals("point")) {
				for (int j = 0; j < product_button.length; j++) {
					String s1 = product_button[j].getName();
					if (s1.equals("multi_grp") || s1.equals("plain")) {
						product_button[j].setSelected(false);
					}
				}

				if (s.equals("point") && !button.isSelected()) {
					if (view.isThemeVisible(pointLayerTheme)) {
						view.setThemeIsVisible(pointLayerTheme, false);
						view.removeStaticTheme(pointLayerTheme);
					}
				}
			}
			if (s.equals("multi_grp") || s.equals("plain")) {
				for (int i = 0; i < product_button.length; i++)
					product_button[i].setSelected(false);
				button.setSelected(true);
			}
			paintMap(false);
		}

	}

	public void init() {
		// Reads parameters, builds the controls and reads the city list before the applet is
		// shown.
		loadUI();

	}

	public void start() {
		// After a stop the map is still loaded, and only the timer starts again.
		if (timer != null) {
			timer.start();
			return;
		}
		// First start: the maps and the inventory load on a separate thread, so start returns
		// while the loading label is shown.
		timerHandler = new TimerHandler();
		mainPanel.updateUI();
		new Thread() {
			public void run() {
				// Order matters: getMaps creates the view and fills sqlData, makeMasterPlayList
				// reads sqlData and the audio box, and getAllCookies clicks boxes whose handlers
				// use the themes getMaps built. An exception stops the remaining steps and is only
				// printed.
				try {
					getMaps();// load the maps and add them to the view
					makeMasterPlayList();
					getAllCookies();// now get the saved cookie values so that
									// we can paint the map
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * bounds must hold exactly four comma-separated numbers x,y,width,height: more overflow params
	 * and fewer leave a null that fails to parse, both throwing. With setView false only
	 * validFipsHash is recomputed for the rectangle.
	 */
	public void setNewBounds(String bounds, boolean setView) {
		StringTokenizer st = new StringTokenizer(bounds, ",", false);
		String params[] = new String[4];
		int i = 0;

		while (st.hasMoreTokens()) {
			params[i] = st.nextToken().toString().trim();
			i++;
		}

		double x = Double.valueOf(params[0]).doubleValue();
		double y = Double.valueOf(params[1]).doubleValue();
		double w = Double.valueOf(params[2]).doubleValue();
		double h = Double.valueOf(params[3]).doubleValue();

		GeoRectangle mapExtent = new GeoRectangle(x, y, w, h);
		if (setView) {
			view.scale.setMapExtent(mapExtent);
			view.scale.setProjectedMapExtent(mapExtent);
		}
		getFipsCodesInBoundingBox(mapExtent);
	}

	public void resetViewer(GeoRectangle mapExtent) {
		// validate lays out mainPanel after panels were added or removed, then the extent is set
		// again so the resized viewer keeps showing the same area.
		mainPanel.validate();
		view.scale.setMapExtent(mapExtent);
		view.scale.setProjectedMapExtent(mapExtent);
	}

	public void getAllCookies() {
		// Runs on the loader thread after getMaps. Each doClick below goes through ThemeHandler as
		// a user click would, adding the theme and writing the cookie back; an empty mapBounds
		// cookie keeps the full extent getMaps set.
		mapBounds = getCookie(mapBoundsCookieName);
		if (!mapBounds.equals("")) {
			setNewBounds(mapBounds, true);
		}

		if (polyCookie.equals("true")) {
			polyCheckBox.doClick();
		}
		
		if (expireCookie.equals("true")) {
			expireTimesCheckBox.doClick();
		}

		if (countyCookie.equals("true")) {
			countyNamesCheckBox.doClick();
		}
		
		if (cityCookie.equals("true")) {
			citiesCheckBox.doClick();
		}

		if (audioCookie.equals("true")) {
			audioCheckBox.doClick();
		}
		if (roadCookie.equals("true") && roadsCheckBox != null) {
			roadsCheckBox.doClick();
		}

		// Enables the products that have rows in the restored extent and restarts the timer; if
		// none ends up checked, the first enabled product is chosen before the paint.
		activateButtons(true);
		if (isProductSelected() == false) {
			System.out.println("Selecting top product");
			activateTopProduct();
		}
		paintMap(false);
	}

	/**
	 * Looks up getWindow and eval on JSObject by reflection and evaluates script in the window of
	 * the page holding this applet. Any failure, including a class or method that cannot be found,
	 * is caught and dropped.
	 */
	public void execJavaScript(String script) {
		String text = null;
		Object winResult = null;
		int iType = 0;
		try {
			Class jsClass = Class.forName("netscape.javascript.JSObject");
			Method meths[] = jsClass.getMethods();
			Method methodGetWindow = null;
			Method methodEval = null;
			for (int i = 0; i < meths.length; i++) {
				if (meths[i].getName().compareTo("getWindow") == 0) {
					methodGetWindow = meths[i];
				} else if (meths[i].getName().compareTo("eval") == 0) {
					methodEval = meths[i];
				}
			}
			Object args[] = new Object[1];
			args[0] = this;
			// getWindow is static, so invoke ignores the class object passed as target and the
			// applet is the only argument.
			Object objWin = methodGetWindow.invoke(jsClass, args);
			args[0] = script;
			winResult = methodEval.invoke(objWin, args);
			if (winResult instanceof String) {
				text = (String) winResult;
			} else {
				text = winResult.toString();
				iType = 1;
			}
		} catch (InvocationTargetException ite) {
			text = "" + ite.getTargetException();
		} catch (Exception exc) {
			text = "" + exc;
		}

	}

	/**
	 * Replaces any running timer; stop on a null timer before the first call throws and is
	 * ignored. The delay is in seconds, so 300 gives a repeating 300000 ms Timer that fires
	 * TimerHandler.
	 */
	public void startTimer(int timeDelay) {
		try {
			timer.stop();
		} catch (Exception exception) {
		}
		timer = new Timer(timeDelay * 1000, timerHandler);
		timer.start();
	}

	public void activateButtons(boolean active) {
		// Builds validFipsHash from the current extent if no extent has been scanned yet.
		if (validFipsHash == null) {
			getFipsCodesInBoundingBox(view.getScale().getMapExtent());
		}
		// For each product, scans the rows for one that enables it: an SLS row in view enables
		// SLSsvr when column 8 is "1" and SLStor when it is "0"; any other row in view enables a
		// product whose first three PIL letters occur in column 1. A row outside the view enables
		// only point products. A product with no such row is greyed out.
		if (active) {
			// look through the sqlData for valid orders and activate the
			// checkboxes
			updateInterval = 900;
			boolean found = false;

			for (int pp = 0; pp < product_button.length; pp++) {
				found = false;
				for (int j = 0; j < sqlData.size(); j++) {
					if (containsValidFips((getSqlValueAt(j, 2)))) {
						if (getSqlValueAt(j, 1).substring(3, 6).equals("SLS")) {
							String group = getSqlValueAt(j, 8);
							if (group.equals("1")
									&& possible_pils[pp].equals("SLSsvr")) {
								found = true;
								break;
							}
							if (group.equals("0")
									&& possible_pils[pp].equals("SLStor")) {
								found = true;
								break;
							}
						} else {
							if (getSqlValueAt(j, 1).indexOf(
									possible_pils[pp].substring(0, 3)) != -1) {
								if ((getSqlValueAt(j, 2)).equals("")
										|| getSqlValueAt(j, 2) == null) {
									found = false;
									break;
								}
								found = true;
								break;
							}
						}
					} else {
						if (product_type[pp].equals("point")) {
							if (getSqlValueAt(j, 1).indexOf(
									possible_pils[pp].substring(0, 3)) != -1) {
								found = true;
								break;
							}

						}
					}
				}
				if (found == false) {
					product_button[pp].setForeground(buttonDisabledFg);
					product_button[pp].setBackground(panelBackgroundColor);
				}

				if (found == true) {
					if (product_type[pp].equals("point")) {
						product_button[pp].setForeground(product_color[pp]);
						product_button[pp].setBackground(panelBackgroundColor);

					} else {
						product_button[pp].setForeground(Color.black);
						product_button[pp].setBackground(product_color[pp]);
					}
					// update interval is the smallest of all active products
					// update intervals
					if (updateIntervals[pp] < updateInterval) {
						updateInterval = updateIntervals[pp];
					}
				}

				// A product ends up checked only if its parameter marked it shown and it has data,
				// so each call overwrites the user's earlier selection.
				if (show_product[pp] && found == true) {
					product_button[pp].setSelected(true);
				} else {
					product_button[pp].setSelected(false);
				}

			}

			System.out.println("Starting timer at update interval "
					+ updateInterval);
			// With enabled intervals of 300 and 120 the timer runs every 120 s; with nothing
			// enabled it stays at 900.
			startTimer(updateInterval);
		} else {
			// The inactive path, taken after a short inventory read, restarts the timer at 5
			// seconds so updateMap checks the inventory again soon.
			startTimer(5);
		}
	}

	/**
	 * Asks the county layer for the ids of shapes meeting the rectangle and keys each one as state
	 * prefix plus county FIPS, so STATE_FIPS "01" with CNTY_FIPS "073" gives "ALC073". A state
	 * code not in st_fips_to_state is only logged, so its counties never count as in view.
	 */
	public void getFipsCodesInBoundingBox(GeoRectangle mpExtent) {
		String stateName = null;
		String stateFipsNumber = null;
		String countyFips = null;
		String key = null;

		validFipsHash = new Hashtable();
		int[] ids = ((MultiLayer) mapTheme.getLayer()).getIDs(mpExtent, 1);
		for (int i = 0; i < ids.length; i++) {
			stateFipsNumber = stateFips.getText(ids[i]);
			countyFips = geoFips.getText(ids[i]);

			if (st_fips_to_state.containsKey(stateFipsNumber)) {
				stateName = (String) st_fips_to_state.get(stateFipsNumber);
				key = stateName + countyFips;
				validFipsHash.put(key, "1");
			} else {
				System.out.println("Need to add state number:"
						+ stateFipsNumber
						+ " to the hashtable in the java code");
			}
		}

	}

	/**
	 * True as soon as one trimmed comma-separated entry is in view; an empty list gives false.
	 * validFipsHash must already be built.
	 */
	public boolean containsValidFips(String fipsList) {
		StringTokenizer st2 = new StringTokenizer(fipsList, ",", false);
		while (st2.hasMoreTokens()) {
			if (validFipsHash.containsKey(st2.nextToken().trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on a thread started by getRoads. Reads the interstate shapefile relative to the code
	 * base with its SIGN1 field, draws it 2 pixels wide in dark red and shows it. A failure while
	 * reading is printed and leaves interstateTheme unset, so the next getRoads starts another
	 * load.
	 */
	public void loadInterstates() {
		this.infoLabel
				.setText("DOWNLOADING INTERSTATE MAP MAY TAKE A MINUTE OR TWO");
		this.infoLabel.setForeground(new Color(200, 0, 0));
		if (interstate_path != null && !interstate_path.equals("")) {
			System.out.println("Need to download the interstate theme");
			try {
				URL url = new URL(getCodeBase() + interstate_path);
				ShapefileReader interstateShape = new ShapefileReader(url, -2);
				interstateNames = interstateShape.readData("SIGN1");
				interstateTheme = interstateShape.getTheme();
				interstateTheme.getShadeStyle().setLineWidth(2);
				interstateTheme.getShadeStyle()
						.setLineColor(new Color(200, 0, 0));

				System.out.println("Adding interstate theme to the view");
				if (interstateTheme != null) {
					view.addStaticTheme(interstateTheme);
					try {
						view.setThemeIsVisible(interstateTheme, true);
					} catch (Exception exc) {
					}
				}
				this.infoLabel
						.setText("Interstate map has been downloaded successfully!");
			} catch (Exception except) {
				System.out.println("Problem with interstate shapefiles:");
				except.printStackTrace();
			}
		}
	}

	/**
	 * Reads the interstate.png resource found beside this class into an Image and waits on a
	 * MediaTracker until it is loaded; on failure the stack trace is printed and null or the
	 * partly built image is returned.
	 */
	public Image getInterstateImage() {
		Image interstateImage = null;
		try {
			System.out.println("Trying to get interstate png image");
			MediaTracker tracker = new MediaTracker(this);
			InputStream inStream = this.getClass().getResourceAsStream(
					"interstate.png");
			BufferedInputStream bis = new BufferedInputStream(inStream);
			byte[] byteArray = new byte[10000];
			bis.read(byteArray, 0, 10000);
			bis.close();
			interstateImage = Toolkit.getDefaultToolkit().createImage(
					byteArray);
			tracker.addImage(interstateImage, 0);
			tracker.waitForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return interstateImage;

	}
	
	/**
	 * Loads hurricane.png the same way as getInterstateImage; getMaps hands the result to
	 * HurrLayer.
	 */
	public Image getHurricaneImage() {
		Image hurricaneImage = null;
		try {
			MediaTracker tracker = new MediaTracker(this);
			InputStream inStream = this.getClass().getResourceAsStream(
					"hurricane.png");
			BufferedInputStream bis = new BufferedInputStream(inStream);
			byte[] byteArray = new byte[10000];
			bis.read(byteArray, 0, 10000);
			bis.close();
			hurricaneImage = Toolkit.getDefaultToolkit().createImage(
					byteArray);
			tracker.addImage(hurricaneImage, 0);
			tracker.waitForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hurricaneImage;
		
	}

	/**
	 * Runs after loadInterstates on the same thread. Reads the name inventory once, builds a new
	 * point theme from it with the interstate image, and adds it to the view only when the rows
	 * were read.
	 */
	public void loadInterstateNames() {
		if (interstateImage == null) {
			interstateImage = this.getInterstateImage();
		}
		if (interstate_names_inventory != null
				&& !interstate_names_inventory.equals("")) {
			if (interstateNamesVector == null) {
				readInterstateNames();
			}
			PointLayer ptLayer = new PointLayer(true, interstateImage, this);
			interstateNamesTheme = new Theme(ptLayer);
			interstateNamesTheme.setName("interstate names");
			if (interstateNamesVector != null) {
				ptLayer.getGeoPoints(interstateNamesVector, Color.black, 9,
						true, 1);
				try {
					view.addStaticTheme(interstateNamesTheme);
				} catch (Exception e) {
				}
				try {
					view.setThemeIsVisible(interstateNamesTheme, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Runs on a thread started by getRoads. Reads the road shapefile with its SIGN1 field, draws
	 * roads 1 pixel wide in light red and shows them; a failure is printed and leaves the road
	 * theme unset for a later attempt.
	 */
	public void loadRoads() {
		this.infoLabel.setText("DOWNLOADING ROAD MAP MAY TAKE A MINUTE OR TWO");
		this.infoLabel.setForeground(new Color(200, 0, 0));
		if (road_path != null && !road_path.equals("")) {
			System.out.println("Need to download the road theme");
			try {
				URL url = new URL(getCodeBase() + road_path);
				ShapefileReader roadShape = new ShapefileReader(url, -2);
				roadTheme = roadShape.getTheme();
				roadNames = roadShape.readData("SIGN1");
				roadTheme.getShadeStyle().setLineWidth(1);
				roadTheme.getShadeStyle().setLineColor(new Color(255, 170, 170));

				System.out.println("Trying to add road theme to the view");
				if (roadTheme != null) {
					System.out.println("Adding road theme to the view now");
					try {
						view.addStaticTheme(roadTheme);
					} catch (Exception exp) {
					}
					try {
						view.setThemeIsVisible(roadTheme, true);
					} catch (Exception exc) {
					}
				}
				this.infoLabel
						.setText("Road map has been downloaded successfully!");
			} catch (Exception except) {
				System.out.println("Problem with road shapefiles:");
				except.printStackTrace();
			}
		}
	}

	/**
	 * Same steps as loadInterstateNames for road names, which reuse the interstate image and pass
	 * 0 instead of 1 as the last getGeoPoints argument.
	 */
	public void loadRoadNames() {
		if (interstateImage == null) {
			interstateImage = this.getInterstateImage();
		}
		if (road_names_inventory != null && !road_names_inventory.equals("")) {
			if (roadNamesVector == null) {
				readRoadNames();
			}
			PointLayer ptLayer = new PointLayer(true, interstateImage, this);

			roadNamesTheme = new Theme(ptLayer);
			roadNamesTheme.setName("road names");
			if (roadNamesVector != null) {
				ptLayer.getGeoPoints(roadNamesVector, Color.black, 9, true, 0);
				try {
					view.addStaticTheme(roadNamesTheme);
				} catch (Exception e2) {
				}
				try {
					view.setThemeIsVisible(roadNamesTheme, true);
				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * Interstates load or reappear on every call, but the road layer only when the view's scale
	 * factor is at most 0.005. Loading runs on new threads, so those themes appear later; themes
	 * already built are just made visible again.
	 */
	public void getRoads() {
		System.out.println("Getting road shapefile");

		double sf = view.getScale().getScaleFactor();
		double maxSF = .005;

		if (interstateTheme == null) {
			new Thread() {
				public void run() {
					loadInterstates();
					loadInterstateNames();
				}
			}.start();
		} else {
			System.out
					.println("interstate theme already constructed adding to view now");
			try {
				view.setThemeIsVisible(interstateTheme, true);
			} catch (Exception e) {
			}
			if (interstateNamesTheme != null) {
				try {
					view.setThemeIsVisible(interstateNamesTheme, true);
				} catch (Exception ee) {
				}
			}
		}

		if (roadTheme == null && sf <= maxSF) {
			new Thread() {
				public void run() {
					loadRoads();
					loadRoadNames();

				}
			}.start();
		} else if (sf <= maxSF) {
			System.out.println("road theme already constructed adding to view now");
			try {
				view.setThemeIsVisible(roadTheme, true);
			} catch (Exception e) {
			}
			if (roadNamesTheme != null) {
				try {
					view.setThemeIsVisible(roadNamesTheme, true);
				} catch (Exception ee) {
				}
			}
		}

	}

	public void getMaps() {
		try {
			URL url = new URL(getCodeBase() + map_path);

			// If the county shapefile cannot be read, mapLoader stays null and getTheme below
			// throws, which ends the loader thread's work.
			mapLoader = new ShapefileReader(url, -2);

		} catch (Exception exc) {
			System.out.println("Problem with county shapefiles");
		}

		if (view == null) {
			// The Viewer, its mouse handler and the drag tracker are created once and reused.
			view = new Viewer();
			viewerMouseHandler = new ViewerMouseHandler();
			view.addMouseListener(viewerMouseHandler);
			view.setTool(zoomTool);
			mouseStatus = new MouseStatus(view);
		}

		mapTheme = mapLoader.getTheme();
		mapTheme.getShadeStyle().setLineColor(new Color(100, 100, 100));
		
		countyShapeLayer = (MultiLayer) mapLoader.getLayer();
		geoFips = mapLoader.readData("CNTY_FIPS");
		stateFips = mapLoader.readData("STATE_FIPS");
		// For shape 12 with STATE_FIPS "01" and CNTY_FIPS "073" the entry is "ALC073" to "12"; an
		// unlisted state code yields a key starting with "null".
		idAtFips = new Hashtable();
		Enumeration it = geoFips.getIds();
		int id;
		String ids, key;
		String stateFipsSymbol;

		while (it.hasMoreElements()) {
			ids = it.nextElement().toString();
			id = Integer.parseInt(ids);
			stateFipsSymbol = (String) st_fips_to_state.get(stateFips
					.getText(id));
			key = stateFipsSymbol + geoFips.getText(id);
			idAtFips.put(key, ids);
		}

		geoCounty = mapLoader.readData("NAME");
		// Keyed by the shape id string so a shape id leads straight to its county name for the
		// name labels.
		countyNamesHash = new Hashtable();
		it = geoCounty.getIds();
		while (it.hasMoreElements()) {
			ids = it.nextElement().toString();
			id = Integer.parseInt(ids);
			key = new Integer(id).toString();
			countyNamesHash.put(key, geoCounty.getText(id));
		}

		if (geoShader == null) {
			// The shader is built once; ALC counties get a near-white background and the other
			// listed states light grey.
			geoShader = new GeoShader(st_fips_to_state, stateFips, geoFips,
					product_color, mapBackgroundColor);

			Hashtable cwaMapBackgroundColor = new Hashtable();
			cwaMapBackgroundColor.put("ALC", new Color(254, 254, 255));
			cwaMapBackgroundColor.put("FLC", new Color(230, 230, 230));
			cwaMapBackgroundColor.put("MSC", new Color(230, 230, 230));

			cwaMapBackgroundColor.put("TNC", new Color(230, 230, 230));

			cwaMapBackgroundColor.put("MOC", new Color(230, 230, 230));

			cwaMapBackgroundColor.put("LAC", new Color(230, 230, 230));

			cwaMapBackgroundColor.put("VAC", new Color(230, 230, 230));
			cwaMapBackgroundColor.put("ARC", new Color(230, 230, 230));
			cwaMapBackgroundColor.put("GAC", new Color(230, 230, 230));
			cwaMapBackgroundColor.put("NCC", new Color(230, 230, 230));

			geoShader.mapBgColorHash = cwaMapBackgroundColor;

			mapTheme.setShader(geoShader);
		}
		mapTheme.setName("Counties");
		mapTheme.setTipData(geoCounty);

		// Only the county theme is added here; the overlay themes below are just created, and
		// ThemeHandler or getGeoElements add them as static themes when they are switched on.
		view.addTheme(mapTheme);

		lsrLayer = new PointLayer(true);
		lsrLayerTheme = new Theme(lsrLayer);
		lsrLayerTheme.setName("points");

		expireTimeLayer = new CountyLayer(correctionFactors, "no_offset");
		expireTimeTheme = new Theme(expireTimeLayer);
		expireTimeTheme.setName("expire times");

		countyNamesLayer = new CountyLayer(correctionFactors, "offset");
		countyNamesTheme = new Theme(countyNamesLayer);
		countyNamesTheme.setName("county names");
		// County name label positions are computed once from the shapes, since the names do not
		// change between inventory reads.
		countyNamesLayer.getPointLocations(countyNamesHash, countyShapeLayer,
				geoCounty, new Color(75, 28, 28), new Font("Arial",
						Font.PLAIN, 9));

		cityNamesLayer = new PointLayer(false);
		cityNamesTheme = new Theme(cityNamesLayer);
		cityNamesTheme.setName("city names");
		cityNamesLayer.getGeoPoints(cityNamesVector, Color.gray, 9, true, 0);

		polyLayer = new PolyLayer();
		polyLayerTheme = new Theme(polyLayer);
		polyLayerTheme.setName("polygons");

		hurrLayer = new HurrLayer(this.getHurricaneImage(),this);
		hurrLayerTheme = new Theme(hurrLayer);
		hurrLayerTheme.setName("hurricane");
		
		// The starting extent covers the whole county theme, the same extent Reset returns to.
		view.setMapExtent(mapTheme);

		viewPanel = new JPanel(new BorderLayout());
		viewPanel.setBackground(panelBackgroundColor);
		Border productBorder = BorderFactory.createEtchedBorder();
		viewPanel.setBorder(productBorder);

		viewPanel.add(view, BorderLayout.CENTER);
		// The loading label gives way to the map panel before the inventory is read; the first
		// paint happens only if readDatabase accepts the read, otherwise it has already set the
		// 5-second timer.
		mainPanel.remove(loadingMaps);
		mainPanel.add(viewPanel, BorderLayout.CENTER);

		mainPanel.updateUI();
		if (readDatabase()) {
			paintMap(true);
		}
	}

	public void readCities() {
		// Reads AppletHome plus city_inventory; each line becomes a row of ':'-separated fields
		// with "1" appended. Errors end the read quietly and keep the rows read so far.
		cityNamesVector = new Vector();
		int j = 0;
		int linesRead = 0;

		BufferedReader br = null;

		try {

			URL url = new URL(getParameter("AppletHome") + city_inventory);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			InputStream inStream = con.getInputStream();
			br = new BufferedReader(new InputStreamReader(inStream));
			boolean ok = true;

			// Reading stops at an "EOF" line, at the end of the stream or after 10000 passes. A pass
			// waits 500 ms when the stream has nothing ready.
			while (ok) {
				if (j >= 10000) {
					ok = false;

				} else if (br.ready()) {
					try {
						// new String(null) throws when readLine hits the end of the stream; the
						// exception is swallowed and the next pass detects the end.
						String s = new String(br.readLine());

						if (s.equals("EOF")) {
							System.out.println("Found EOF in CityInventory. Stop now.");
							ok = false;
						} else {
							addToCityVector(s);
							linesRead++;
						}
					} catch (Exception ex2) {
					}
				} else {
					// read waits for more; a stream that has ended stops the reading
					br.mark(1);
					ok = br.read() != -1;
					br.reset();
					Thread.sleep(500);
				}
				j++;
			}

		} catch (Exception excep) {
		}
		try {
			br.close();
		} catch (Exception e) {
		}
		System.out.println("Read in " + linesRead +" cities from CityInventory.dat");
	}

	public void readRoadNames() {
		// Same reading as readCities for road_names_inventory, with stack traces printed on
		// failure; rows go to roadNamesVector.
		roadNamesVector = new Vector();
		int j = 0;
		int linesRead = 0;

		BufferedReader br = null;

		try {
			URL url = new URL(getParameter("AppletHome") + road_names_inventory);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			InputStream inStream = con.getInputStream();
			br = new BufferedReader(new InputStreamReader(
					inStream));
			boolean ok = true;

			// Same stop rules as readCities: an "EOF" line, the end of the stream or 10000 passes.
			while (ok) {
				if (j >= 10000) {
					ok = false;

				} else if (br.ready()) {
					try {
						String s = new String(br.readLine());

						if (s.equals("EOF")) {
							System.out.println("Found EOF in RoadInventory. Stop now.");
							ok = false;
						} else {
							addToRoadNamesVector(s);
							linesRead++;
						}
					} catch (Exception ex2) {
					}
				} else {
					// read waits for more; a stream that has ended stops the reading
					br.mark(1);
					ok = br.read() != -1;
					br.reset();
					Thread.sleep(500);
				}
				j++;
			}

		} catch (Exception excep) {
			excep.printStackTrace();
		}
		try {
			br.close();
		} catch (Exception e) {
		}
		System.out.println("Read in " + linesRead +" cities from RoadNamesInventory.dat");
	}

	public void readInterstateNames() {
		// Same reading as readCities for interstate_names_inventory; rows go to
		// interstateNamesVector.
		interstateNamesVector = new Vector();
		int j = 0;
		int linesRead = 0;

		BufferedReader br = null;

		try {
			URL url = new URL(getParameter("AppletHome") + interstate_names_inventory);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			InputStream inStream = con.getInputStream();
			br = new BufferedReader(
					new InputStreamReader(inStream));
			boolean ok = true;

			// Same stop rules as readCities: an "EOF" line, the end of the stream or 10000 passes.
			while (ok) {
				if (j >= 10000) {
					ok = false;

				} else if (br.ready()) {
					try {
						String s = new String(br.readLine());

						if (s.equals("EOF")) {
							System.out.println("Found EOF in InterstateInventory. Stop now.");
							ok = false;
						} else {
							addToInterstateNamesVector(s);
							linesRead++;
						}
					} catch (Exception ex2) {
					}
				} else {
					// read waits for more; a stream that has ended stops the reading
					br.mark(1);
					ok = br.read() != -1;
					br.reset();
					Thread.sleep(500);
				}
				j++;
			}

		} catch (Exception excep) {
			excep.printStackTrace();
		}
		try {
			br.close();
		} catch (Exception e) {
		}
		System.out.println("Read in " + linesRead +" cities from InterstateNamesInventory.dat");
	}

	public boolean readDatabase() {
		// Reads the product inventory into a fresh sqlData and returns whether the read was
		// accepted. The Last-Modified time is stored before reading, for updateMap's change check.
		sqlData = new Vector();
		int j = 0;
		int linesRead = 0;

		BufferedReader br = null;
		Hashtable tempHash = new Hashtable();
		try {
			URL url = new URL(getParameter("AppletHome") + product_inventory);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			ProductInventoryModTime = con.getLastModified();

			InputStream inStream = con.getInputStream();
			br = new BufferedReader(new InputStreamReader(inStream));
			boolean ok = true;

			while (ok) {
				// Reading ends at the end of the stream or after 10000 passes whether or not EOF was
				// seen. A row that fails counts as an incomplete file, read again. A pass either
				// consumes one line or waits 500 ms for the stream to become ready.
				if (j >= 10000) {
					ok = false;

				} else if (br.ready()) {
					try {
						// Rows of 47 or more characters are kept once per distinct first 46
						// characters, except rows containing "HURR,", which are kept every time;
						// shorter rows are kept every time. Skipped rows still count in linesRead.
						String smallKey = "";
						String s = new String(br.readLine());
						if (s.length() >= 47) {
							smallKey = s.substring(0, 46);
						}
						if (!((smallKey != "" && s.length() >= 47)
								&& tempHash.containsKey(smallKey) && s
								.indexOf("HURR,") == -1)) {
							addToVector(s);
							tempHash.put(smallKey, "1");
							linesRead++;
						} else {
							System.out.println("line:" + s
									+ " already added skipping.");
							linesRead++;
						}
						// The EOF row is also passed to addToVector, which turns it into
						// clockSeconds instead of a data row. A row shorter than three characters
						// throws in addToVector and ends the read as a failure.
						if (s.substring(0, 3).equals("EOF")) {
							System.out.println("Found EOF in ProductInventory. Stop now.");
							ok = false;
						}

					} catch (Exception ex2) {
						System.out.println("An error occurred reading ProductInventory");
						ex2.printStackTrace();
						System.out.println("Try reading ProductInventory.dat again");
						ok = false;
						linesRead = 0;
					}
				} else {
					// read waits for more; a stream that has ended stops the reading
					br.mark(1);
					ok = br.read() != -1;
					br.reset();
					Thread.sleep(500);
				}
				j++;
			}

		} catch (Exception excep) {

			System.out.println("An error occurred reading ProductInventory");
			excep.printStackTrace();
			System.out.println("Try reading ProductInventory.dat again");
			linesRead = 0;

		}

		try {
			br.close();
		} catch (Exception ex) {
		}
		System.out.println("Read in " + linesRead +" lines from ProductInventory.dat");

		// Fewer than 4 counted lines, which includes any failed read, is treated as a bad read:
		// sqlData keeps the rows read, the buttons are not refreshed and the timer drops to 5
		// seconds. Otherwise the buttons are refreshed and the timer set to the product interval.
		int diff = (oldLineCount - linesRead);
		if ((linesRead) < 4) {
			System.out.println("Old line count of " + oldLineCount
					+ " is different than the new line count of " + linesRead
					+ " by " + diff + " lines ... reading database again");
			activateButtons(false);
			return false;

		} else {
			System.out
					.println("Old line count of "
							+ oldLineCount
							+ " is different than the new line count of "
							+ linesRead + " by " + diff
							+ " lines ... this is less than 10 so assume its ok");
			oldLineCount = linesRead;
			activateButtons(true);
			return true;
		}

	}

	/**
	 * Writes name=value through document.cookie with an expiry six months ahead, formatted by
	 * Date.toString. Any exception from the bridge is swallowed and nothing is saved.
	 */
	public void setCookie(String name, String value) {
		try {
			String expires;
			JSObject win;
			JSObject doc;
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, 6);
			expires = "; expires=" + cal.getTime().toString();
			win = JSObject.getWindow(this);
			doc = (JSObject) win.getMember("document");
			doc.setMember("cookie", name + "=" + value + expires);
		} catch (Exception cookie) {
		}
	}

	/**
	 * Splits document.cookie on ';' and returns the text after the first '=' of the entry whose
	 * name matches, so "a=1; mapBounds=1,2,3,4" gives "1,2,3,4" for mapBounds. An entry without
	 * '=' throws and ends the search; any failure gives "".
	 */
	public String getCookie(String mykey) {
		String allCook;
		JSObject win, doc;

		try {
			win = JSObject.getWindow(this);
			doc = (JSObject) win.getMember("document");
			allCook = (String) doc.getMember("cookie");
			StringTokenizer tok = new StringTokenizer(allCook, ";", false);
			while (tok.hasMoreTokens()) {
				String a = tok.nextToken().trim();
				int ii = a.indexOf("=");
				String key = a.substring(0, ii);
				if (key.equals(mykey)) {
					return a.substring(ii + 1);
				}
			}
		} catch (Exception cookie) {
			return "";
		}
		return "";
	}

	/**
	 * "EOF 1234" sets clockSeconds to "1234". Other rows are split on ':'; StringTokenizer skips
	 * empty fields, so "a::b" yields two fields and every later column shifts, which means the
	 * column numbers used elsewhere hold only when no field is empty.
	 */
	public void addToVector(String s) {
		if (s.substring(0, 3).equals("EOF")) {
			clockSeconds = s.substring(3).trim();
			System.out.println("clockSeconds=" + clockSeconds);
		} else {
			String st;

			StringTokenizer st2 = new StringTokenizer(s, ":", false);

			Vector eachVector = new Vector();
			while (st2.hasMoreTokens()) {
				st = st2.nextToken().trim();
				eachVector.addElement(st);
			}
			sqlData.addElement(eachVector);

		}
	}

	/**
	 * Rebuilds the set of current alert keys from the TOR, SVR, FFW, SLS and FFA rows, adds new
	 * keys to played, then prunes played.
	 */
	public void makeMasterPlayList() {
		String group;
		String targets;
		String targetType;
		String audioInitials = "";
		// New alerts start as "false", to be announced, when audio is on and as "true", silenced,
		// when it is off; existing entries keep their value, so switching audio on later does not
		// announce alerts already marked.
		if (audioCheckBox.isSelected()) {
			audioInitials = "false";
		} else {
			audioInitials = "true";
		}

		masterPL = new Hashtable();
		for (int k = 0; k < sqlData.size(); k++) {
			targetType = getSqlValueAt(k, 1).substring(3, 6);
			if (targetType.equals("SLS") || targetType.equals("TOR")
					|| targetType.equals("SVR") || targetType.equals("FFW")
					|| targetType.equals("FFA")) {
				targets = getSqlValueAt(k, 2).trim();
				// A comma-separated TOR, SVR or FFW target list gives one key per county, so
				// "ALC073,ALC089" with TOR gives "ALC073TOR" and "ALC089TOR"; SLS and FFA rows use
				// the type and the column 8 group, such as "SLS1"; other rows use target plus
				// type.
				if (targets.indexOf(",") != -1
						&& !targetType.equals("SLS")
						&& !targetType.equals("FFA")) {// fips codes specified
					StringTokenizer st = new StringTokenizer(targets, ",",
							false);
					while (st.hasMoreTokens()) {
						targets = st.nextToken().trim();
						masterPL.put(targets + targetType, "1");
						if (!played.containsKey(targets + targetType)) {
							played.put(targets + targetType, audioInitials);
						}
					}
				} else {
					if (targetType.equals("SLS") || targetType.equals("FFA")) {
						group = getSqlValueAt(k, 8);
						masterPL.put(targetType + group, "1");
						if (!played.containsKey(targetType + group)) {
							played.put(targetType + group, audioInitials);
						}
					} else {
						masterPL.put(targets + targetType, "1");
						if (!played.containsKey(targets + targetType)) {
							played.put(targets + targetType, audioInitials);
						}
					}
				}
			}
		}
		makePlayList();
	}

	public void makePlayList() {
		// Drops alerts no longer in the inventory, so a later alert with the same key starts fresh
		// as new.
		Enumeration e = played.keys();
		Object temp;
		while (e.hasMoreElements()) {// get the previous play list and make
										// sure they still exist
			temp = e.nextElement();
			if (!masterPL.containsKey(temp)) {
				played.remove(temp);
			}
		}
	}

	/**
	 * Runs on its own thread, passed in as waiter, and opens one audio window for each key still
	 * marked "false".
	 */
	public void playAudio(Thread waiter) {
		String fips, pil, value;
		Enumeration e = played.keys();
		while (e.hasMoreElements()) {
			String s = e.nextElement().toString();
			value = played.get(s).toString();
			if (value.equals("false")) {
				if (s.equals("SLS0")) {
					fips = "none";
					pil = "SLStor";
				} else if (s.equals("SLS1")) {
					fips = "none";
					pil = "SLSsvr";
				} else if (s.equals("FFA0")) {
					fips = "none";
					pil = "FFA";
				} else if (s.equals("FFA1")) {
					fips = "none";
					pil = "FFA";
				} else {
					// Other keys are county key plus type, so "ALC073TOR" gives fips "ALC073" and
					// pil "TOR"; the split at position 6 requires county keys of exactly six
					// characters.
					fips = s.substring(0, 6);
					pil = s.substring(6, 9).trim();
				}
				String url = getParameter("AppletHome");
				try {
					value = "true";// set it to true so we wont attempt to play
									// again
					played.put(s, value);

					execJavaScript("window.open('" + url
							+ "/audio.php?fips=" + urlParam(fips) + "&ccc=" + urlParam(pil)
							+ "','alertwin"
							+ "','width=150,height=150"
							+ ",status=no,toolbar=no,scrollbars=no,menubar=no,resizable=yes"
							+ ",screenX=0,screenY=0,left=0,top=0');");

					// Pauses 10 s before moving on while keys remain to scan.
					if (e.hasMoreElements()) {
						waiter.sleep(10000);
					}

				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * Percent-encodes a value as UTF-8 for the query strings built in playAudio and in the
	 * map-click popup.
	 */
	private static String urlParam(String value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Splits on ':' like addToVector and appends "1" as the last element; loadInterstateNames
	 * passes these rows to PointLayer.getGeoPoints.
	 */
	public void addToInterstateNamesVector(String s) {
		StringTokenizer st2;
		String st;
		st2 = new StringTokenizer(s, ":", false);

		Vector eachVector = new Vector();
		while (st2.hasMoreTokens()) {
			st = st2.nextToken().trim();
			eachVector.addElement(st);
		}
		eachVector.addElement("1");
		interstateNamesVector.addElement(eachVector);
	}

	/**
	 * Same row building as addToInterstateNamesVector, into roadNamesVector.
	 */
	public void addToRoadNamesVector(String s) {
		StringTokenizer st2;
		String st;
		st2 = new StringTokenizer(s, ":", false);

		Vector eachVector = new Vector();
		while (st2.hasMoreTokens()) {
			st = st2.nextToken().trim();
			eachVector.addElement(st);
		}
		eachVector.addElement("1");
		roadNamesVector.addElement(eachVector);
	}

	/**
	 * Same row building, into cityNamesVector, which getMaps passes to the city names layer.
	 */
	public void addToCityVector(String s) {
		StringTokenizer st2;
		String st;
		st2 = new StringTokenizer(s, ":", false);

		Vector eachVector = new Vector();
		while (st2.hasMoreTokens()) {
			st = st2.nextToken().trim();
			eachVector.addElement(st);
		}
		eachVector.addElement("1");
		cityNamesVector.addElement(eachVector);
	}

	/**
	 * reloadPoly true also selects the first enabled product when none is checked; with false an
	 * empty selection leaves the counties unshaded.
	 */
	public void paintMap(boolean reloadPoly) {
		if (validFipsHash == null) {
			getFipsCodesInBoundingBox(view.getScale().getMapExtent());
		}
		paintingMap = true;
		// Polygon and hurricane data are rebuilt on every paint even while their themes are
		// hidden, so switching Storm Tracks on shows current data. A failure in either is printed
		// and the paint goes on.
		try {
			getPolyVector();
		} catch (Exception e2) {
			System.out.println("The following exception was caught");
			e2.printStackTrace();
		}

		try {
			getHurrVector();
		} catch (Exception e2) {
			System.out.println("The following exception was caught");
			e2.printStackTrace();
		}

		boolean selected = false;
		int p;

		countyHash = new Hashtable();
		expireHash = new Hashtable();

		// Buttons are processed from last to first, so for a county hit by several checked
		// products the lowest-index button is written last and wins in countyHash.
		for (p = product_button.length - 1; p >= 0; p--) {
			if (product_button[p].isSelected()) {
				selected = true;
				getGeoElements(p, possible_pils[p], product_type[p]);
			}
		}

		if (selected == false && reloadPoly) {
			activateTopProduct();
		}

		Integer.parseInt(getParameter("width").toString());
		Integer.parseInt(getParameter("height").toString());

		// Both hashes are handed over only after every checked product has been merged into them.
		expireTimeLayer.getPointLocations(expireHash, countyShapeLayer,
				geoCounty, Color.black, new Font("Arial", Font.PLAIN, 9));

		geoShader.setColorHash(countyHash);
		try {
			view.setThemeIsVisible(mapTheme, true);
		} catch (Exception e15) {
		}

		paintingMap = false;
	}

	public boolean isProductSelected() {
		for (int p = product_button.length - 1; p >= 0; p--) {
			if (product_button[p].isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects the first button not greyed out, comparing by reference with the buttonDisabledFg
	 * object activateButtons assigns. doClick runs ProductCheckBoxHandler, which applies its
	 * exclusive rules and repaints, and setSelected keeps the box checked. If every button is
	 * greyed, none ends up selected.
	 */
	public void activateTopProduct() {
		int p = product_button.length - 1;
		int flag = 0;
		for (int pp = 0; pp < product_button.length; pp++) {
			if ((product_button[pp].getForeground() == buttonDisabledFg)
					|| flag != 0) {
				product_button[pp].setSelected(false);
			} else {
				product_button[pp].doClick();
				product_button[pp].setSelected(true);
				flag = 1;
			}
		}

		// Then merges the data of every checked button into the current countyHash and expireHash.
		for (; p >= 0; p--) {
			if (product_button[p].isSelected()) {
				getGeoElements(p, possible_pils[p], product_type[p]);
			}
		}
	}

	/**
	 * A column past the end of the row gives ""; a row index out of range throws, since the
	 * sqlData lookup sits outside the try.
	 */
	public String getSqlValueAt(int row, int column) {
		Vector rowVector = (Vector) sqlData.elementAt(row);
		try {
			return rowVector.elementAt(column).toString();
		} catch (Exception e17) {
		}

		return "";
	}

	/**
	 * Matches rows on characters 3 to 5 of column 1: multi_grp against the whole pil, single_grp
	 * against its first three letters, so SLSsvr and SLStor both take SLS rows and setSingleHash
	 * then filters by group.
	 */
	public void getGeoElements(int posButton, String pil, String theme_name) {
		if (theme_name.equals("multi_grp")) {
			for (int k = 0; k < sqlData.size(); k++) {
				if (getSqlValueAt(k, 1).substring(3, 6).equals(pil)) {
					setMultiHash(posButton, getSqlValueAt(k, 2),
							getSqlValueAt(k, 3), getSqlValueAt(k, 6), k);
				}
			}
		}

		if (theme_name.equals("single_grp")) {
			for (int k = 0; k < sqlData.size(); k++) {
				if (getSqlValueAt(k, 1).substring(3, 6).equals(
						pil.substring(0, 3))) {
					setSingleHash(posButton, getSqlValueAt(k, 2), pil, k,
							getSqlValueAt(k, 0), getSqlValueAt(k, 6));
				}
			}
		}

		if (theme_name.equals("point")) {
			// Point products rebuild pointVector from columns 4, 5, 7, 6 and 1 and redraw the
			// point theme in the product color; the old theme is removed first so it is not added
			// twice.
			Color proximityColorText = new Color(0, 0, 200);
			try {
				view.removeStaticTheme(lsrLayerTheme);
			} catch (Exception e) {
			}
			this.infoLabel.setForeground(proximityColorText);
			this.infoLabel
					.setText("*=Hail  ~=Flood  >=Wind  V=Tornado  O=Other Report");
			pointVector = new Vector();
			for (int k = 0; k < sqlData.size(); k++) {
				if (getSqlValueAt(k, 1).substring(3, 6).equals(pil)) {
					setPointVector(getSqlValueAt(k, 4), getSqlValueAt(k, 5),
							getSqlValueAt(k, 7), getSqlValueAt(k, 6),
							getSqlValueAt(k, 1));
				}
			}

			lsrLayer.getGeoPoints(pointVector, product_color[posButton], 16,
					false, 1);
			System.out.println("turing on lsr layer");
			view.addStaticTheme(lsrLayerTheme);
			view.setThemeIsVisible(lsrLayerTheme, true);
		}
	}

	/**
	 * Collects one [column 9, color] pair per distinct fips list for SVR, TOR and FFW rows in view
	 * whose column 9 is not "NONE"; a repeated row with the same fips list adds no second polygon.
	 */
	public void getPolyVector() {
		polyVector = new Vector();
		Vector tempPl = null;
		Hashtable tempHash = new Hashtable();
		String sub_pil, fips;

		for (int j = 0; j < sqlData.size(); j++) {
			sub_pil = getSqlValueAt(j, 1);
			fips = getSqlValueAt(j, 2);
			if (containsValidFips(fips)) {
				sub_pil = sub_pil.substring(3, 6);

				if (sub_pil.equals("SVR") || sub_pil.equals("TOR")
						|| sub_pil.equals("FFW")) {
					if (!getSqlValueAt(j, 9).equals("NONE")
							&& !tempHash.containsKey(fips)) {
						tempPl = new Vector();
						tempPl.addElement(getSqlValueAt(j, 9));
						if (sub_pil.equals("SVR")) {
							tempPl.addElement(SVR_polygonColor);
						}
						if (sub_pil.equals("TOR")) {
							tempPl.addElement(TOR_polygonColor);
						}
						if (sub_pil.equals("FFW")) {
							tempPl.addElement(FFW_polygonColor);
						}
						polyVector.addElement(tempPl);
						tempHash.put(fips, "1");
					}
				}
			}
		}

		polyLayer.setPolyVector(polyVector);

	}

	/**
	 * Collects [column 1, column 4, column 5] for each row whose column 1 starts with HURR and has
	 * both columns 4 and 5 filled; such a row also sets polyCookie to "true". A column 1 shorter
	 * than four characters throws, which paintMap catches.
	 */
	public void getHurrVector() {
		hurrVector = new Vector();
		String pil, fips;

		for (int j = 0; j < sqlData.size(); j++) {
			pil = getSqlValueAt(j, 1);
			fips = getSqlValueAt(j, 2);
			if (pil.substring(0, 4).equals("HURR")) {
				polyCookie = "true";
				if (!getSqlValueAt(j, 4).equals("")
						&& !getSqlValueAt(j, 5).equals("")) {
					Vector tempHurr = new Vector();
					tempHurr.addElement(getSqlValueAt(j, 1));
					tempHurr.addElement(getSqlValueAt(j, 4));
					tempHurr.addElement(getSqlValueAt(j, 5));
					hurrVector.addElement(tempHurr);
				}
			}
		}

		hurrLayer.setHurrVector(hurrVector);
	}

	/**
	 * The first "1" among the first five flag characters picks the symbol, so "01100" gives "*"
	 * because position 0 is "0" and position 1 is "1". The row is lat, lon, symbol, msgValue and
	 * the hour argument, which getGeoElements fills with column 1.
	 */
	public void setPointVector(String lat, String lon, String reportFlags,
			String msgValue, String hour) {
		Vector temp = new Vector();
		temp.addElement(lat);
		temp.addElement(lon);
		if (reportFlags.substring(0, 1).equals("1")) {
			temp.addElement("v");// tor
		} else if (reportFlags.substring(1, 2).equals("1")) {
			temp.addElement("*");// hail
		} else if (reportFlags.substring(2, 3).equals("1")) {
			temp.addElement(">");// MaxWind
		} else if (reportFlags.substring(3, 4).equals("1")) {
			temp.addElement(">");// Wind
		} else if (reportFlags.substring(4, 5).equals("1")) {
			temp.addElement("~");// Flood
		} else {
			temp.addElement("o");// other
		}

		temp.addElement(msgValue);

		temp.addElement(hour);
		pointVector.add(temp);
	}

	/**
	 * Synchronized so a timer tick and the retry thread from TimerHandler cannot run it at the
	 * same time.
	 */
	public synchronized void updateMap() {
		long newProductInventoryModTime = 0;
		try {
			URL url = new URL(getParameter("AppletHome") + product_inventory);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			newProductInventoryModTime = con.getLastModified();
			System.out.println("Updating map");
			// Opening the connection and asking for Last-Modified is enough to detect a change
			// without reading the body.
			if (ProductInventoryModTime != newProductInventoryModTime) {
				clockSeconds = "";
				System.out.println("File ProductInventory.dat has changed read it in again");
				readDatabase();
				System.out.println("clock seconds = " + clockSeconds);
				// clockSeconds is non-empty only when the new read reached EOF; a partial read
				// leaves the map unpainted. The point theme is dropped first because paintMap
				// re-adds it for a checked point product.
				if (clockSeconds != null && !clockSeconds.equals("")) {
					System.out.println("if paintingMap " + paintingMap +" is false ");
					if (!paintingMap) {
						try {
							System.out.println("Turning off lsr layer 3");
							view.setThemeIsVisible(lsrLayerTheme, false);
							view.removeStaticTheme(lsrLayerTheme);
						} catch (Exception e) {
						}
						paintMap(true);

					}
				}
				this.infoLabel.setText("New map data just arrived");
				this.infoLabel.setForeground(new Color(0, 0, 0));
			} else {
				// If the file hasn't been updated for a while there may be
				// a problem with the connection that delivers it.
				long seconds = (new Date().getTime() - newProductInventoryModTime) / 1000;
				if (seconds <= 1000) {
					this.infoLabel.setText("Map automatically updating every "
							+ updateInterval + " seconds");
					this.infoLabel.setForeground(new Color(0, 0, 0));
				} else {
					this.infoLabel
							.setText("Map update failure. Temporarily unable to retrieve map data.");
					this.infoLabel.setForeground(new Color(200, 0, 0));
				}
			}

		} catch (Exception exception1) {
			exception1.printStackTrace();
			System.out.println("Error reading ProductInventory URL");
		}

		// With audio on, every check rebuilds the play list and announces new alerts on a separate
		// thread, whether or not the file changed.
		if (audioCheckBox.isSelected()) {
			makeMasterPlayList();
			new Thread() {// play audio in this thread
				public void run() {
					playAudio(this);
				}
			}.start();
		}
	}

	/**
	 * Writes "button,vtec,-99,column 10,column 1" for each county in fipsList, so button 2 gives a
	 * value starting "2,"; a later row for the same county replaces the value.
	 */
	public void setSingleHash(int posButton, String fipsList, String pil,
			int k, String ident, String vtec) {
		String fipsCode = null;
		Object fipsNumber;
		String value;
		String countyName;
		if (pil.equals("SLSsvr")) {
			// SLS rows are split by column 8: group "1" shades for SLSsvr, and group "0" for
			// SLStor below.
			if (getSqlValueAt(k, 8).equals("1")) {
				StringTokenizer st2 = new StringTokenizer(fipsList, ",", false);
				while (st2.hasMoreTokens()) {
					fipsCode = st2.nextToken();
					countyHash.put(fipsCode.trim(), posButton + "," + vtec
							+ ",-99," + getSqlValueAt(k, 10) + ","
							+ getSqlValueAt(k, 1));
				}
			}
		} else if (pil.equals("SLStor")) {
			if (getSqlValueAt(k, 8).equals("0")) {
				StringTokenizer st2 = new StringTokenizer(fipsList, ",", false);
				while (st2.hasMoreTokens()) {
					fipsCode = st2.nextToken();
					countyHash.put(fipsCode.trim(), posButton + "," + vtec
							+ ",-99," + getSqlValueAt(k, 10) + ","
							+ getSqlValueAt(k, 1));
				}
			}
		} else if (pil.equals("SVR") || pil.equals("TOR") || pil.equals("FFW")
				|| pil.equals("FLS")) {
			// These types also label expire times. Without showAllExpireTimes each row replaces
			// the county's label with "County,ident"; with it, labels accumulate as
			// "County,SVR:ident,TOR:ident". Counties not in idAtFips are shaded but get no label.
			StringTokenizer st2 = new StringTokenizer(fipsList, ",", false);
			while (st2.hasMoreTokens()) {
				fipsCode = st2.nextToken();
				countyHash.put(fipsCode.trim(), posButton + "," + vtec
						+ ",-99," + getSqlValueAt(k, 10) + ","
						+ getSqlValueAt(k, 1));

				if (idAtFips.containsKey(fipsCode.trim())) {
					fipsNumber = idAtFips.get(fipsCode.trim());
					value = new String("");
					if (expireHash.containsKey(fipsNumber)
							&& showAllExpireTimes) {
						value = (String) expireHash.get(fipsNumber);
						value += "," + pil + ":" + ident;
						expireHash.put(fipsNumber, value);
					} else {
						int num = Integer.parseInt(fipsNumber.toString());
						countyName = geoCounty.getText(num).trim();
						if (showAllExpireTimes) {
							expireHash.put(fipsNumber, countyName + ","
									+ pil + ":" + ident);
						} else {
							expireHash.put(fipsNumber, countyName + "," + ident);
						}
					}
				}
			}
		} else if (pil.equals("SVS") || pil.equals("SPS") || pil.equals("FFS")) {
			StringTokenizer st2 = new StringTokenizer(fipsList, ",", false);
			// These types label expire times only when the row lists at most six counties, so a
			// seven-county row shades all seven and labels none.
			int totalToks = st2.countTokens();
			while (st2.hasMoreTokens()) {
				fipsCode = st2.nextToken();
				countyHash.put(fipsCode.trim(), posButton + "," + vtec
						+ ",-99," + getSqlValueAt(k, 10) + ","
						+ getSqlValueAt(k, 1));

				if (totalToks <= 6) {
					if (idAtFips.containsKey(fipsCode.trim())) {
						fipsNumber = idAtFips.get(fipsCode.trim());
						value = new String("");
						if (expireHash.containsKey(fipsNumber)
								&& showAllExpireTimes) {
							value = (String) expireHash.get(fipsNumber);
							value += "," + pil + ":" + ident;
							expireHash.put(fipsNumber, value);
						} else {
							int num = Integer.parseInt(fipsNumber.toString());// parses out the key
							countyName = geoCounty.getText(num).trim(); // get the countyName that belongs to the key
							if (showAllExpireTimes) {
								expireHash.put(fipsNumber, countyName + ","
										+ pil + ":" + ident);
							} else {
								expireHash.put(fipsNumber, countyName + ","
										+ ident);
							}
						}

					}
				}
			}
		} else {// regular products
			// Other products shade counties without expire labels.
			StringTokenizer st2 = new StringTokenizer(fipsList, ",", false);
			while (st2.hasMoreTokens()) {
				fipsCode = st2.nextToken();
				countyHash.put(fipsCode.trim(), posButton + "," + vtec
						+ ",-99," + getSqlValueAt(k, 10) + ","
						+ getSqlValueAt(k, 1));
			}
		}
	}

	/**
	 * groupList runs parallel to fipsList, so fips "A,B" with groups "1,2" gives A group 1 and B
	 * group 2; an empty groupList gives every county group "0", and a groupList with fewer entries
	 * than fipsList throws.
	 */
	public void setMultiHash(int posButton, String fipsList, String groupList,
			String label2, int k) {
		String t, temp, groupName;
		int j = 0;
		groupName = "0";

		StringTokenizer st21 = null;
		if (groupList != "") {
			st21 = new StringTokenizer(groupList, ",", false);
		}

		StringTokenizer st2 = new StringTokenizer(fipsList, ",", false);

		while (st2.hasMoreTokens()) {
			if (groupList != "") {
				t = st21.nextToken().trim();
			} else {
				t = groupName;
			}
			temp = st2.nextToken().trim();
			if (j == 0) {
				groupName = t;// get the first group
			}

			countyHash.put(temp, posButton + "," + label2 + "," + t + ","
					+ getSqlValueAt(k, 10) + "," + getSqlValueAt(k, 1));
			j++;// increment site number
		}
	}

	private class ActionHandler implements ActionListener {

		/**
		 * Handles Reset, Hide Controls and Print Map.
		 */
		public void actionPerformed(ActionEvent e) {

			// Reset hides the road themes, returns to the full county extent, rescans the visible
			// counties and saves the new bounds as the cookie getAllCookies restores.
			if (e.getSource() == unZoomButton) {
				if (roadsCheckBox != null && roadsCheckBox.isSelected()) {
					try {
						view.setThemeIsVisible(roadTheme, false);
					} catch (Exception e3) {
					}
					try {
						view.setThemeIsVisible(roadNamesTheme, false);
					} catch (Exception e2) {
					}
				}
				view.setMapExtent(mapTheme);
				GeoRectangle g = view.getScale().getMapExtent();
				getFipsCodesInBoundingBox(g);

				String mapX = new Double(g.getX()).toString();
				String mapY = new Double(g.getY()).toString();
				String mapWidth = new Double(g.getWidth()).toString();
				String mapHeight = new Double(g.getHeight()).toString();
				setCookie(mapBoundsCookieName, mapX + "," + mapY + ","
						+ mapWidth + "," + mapHeight);
				view.setThemeIsVisible(mapTheme, true);
				infoLabel.setForeground(Color.black);
				infoLabel.setText("Map zoomed out to maximum extent");
				activateButtons(true);
				if (isProductSelected() == false) {
					System.out.println("Selecting top product");
					activateTopProduct();
				} else {
					try {
						view.removeStaticTheme(lsrLayerTheme);
					} catch (Exception ee) {
					}
				}
				paintMap(false);
			}

			else if (e.getSource() == maximizeButton) {
				// Hide Controls removes the three control panels and keeps the current extent; the
				// right-button branch of ViewerMouseHandler puts them back.
				GeoRectangle g = view.getScale().getMapExtent();
				mainPanel.remove(buttonPanel);
				mainPanel.remove(bottomPanel);
				mainPanel.remove(topPanel);

				resetViewer(g);
				maximized = true;
				JOptionPane
						.showMessageDialog(ProductViewer.this,
								"Right click on map to restore controls");

			} else if (e.getSource() == printButton) {
				// Captures the screen area of the map between the two panels, so an applet of 800
				// by 600 with panels 40 and 90 high gives a 800 by 470 capture starting 40 pixels
				// down, then prints that image.
				try {
					Point p = getLocation();
					int top = topPanel.getHeight();
					int bottom = bottomPanel.getHeight();
					System.out.println("top Panel Height = " + top);
					System.out.println("bottom Panel Height = " + bottom);
					SwingUtilities.convertPointToScreen(p, ProductViewer.this);
					Rectangle r = new Rectangle(p.x, p.y + top,
							ProductViewer.this.getWidth(),
							ProductViewer.this.getHeight() - bottom - top);
					System.out.println("rectangle=" + r.toString());
					Robot robot = new Robot();
					BufferedImage mainImg = robot.createScreenCapture(r);
					new PrintUtilities(mainImg);
					PrintUtilities.printComponent(mainImg);

				} catch (Exception eee) {
					System.out.println("Caught This:");
					eee.printStackTrace();
				}
			}
		}
	}

	private class ViewerMouseHandler extends MouseAdapter {
		/**
		 * Reacts to mouse releases on the map: drags, resets, restoring hidden controls and county
		 * clicks.
		 */
		public void mouseReleased(MouseEvent e) {
			int mModifiers = e.getModifiers();// gets which mouse button was used
			// After a left drag the zoom tool has already changed the extent; this rescans the
			// visible counties, saves the bounds and loads roads when zoomed to a scale factor of
			// at most 0.005. With the point product checked the buttons are not refreshed and no
			// repaint happens.
			if (((mModifiers & InputEvent.BUTTON1_MASK) != 0)
					&& mouseStatus.isValidDrag()) {
				infoLabel.setForeground(new Color(200, 0, 0));
				infoLabel.setText("To zoom out...right click on the map");

				GeoRectangle g = view.getScale().getMapExtent();
				getFipsCodesInBoundingBox(g);

				String mapX = new Double(g.getX()).toString();
				String mapY = new Double(g.getY()).toString();
				String mapWidth = new Double(g.getWidth()).toString();
				String mapHeight = new Double(g.getHeight()).toString();
				setCookie(mapBoundsCookieName, mapX + "," + mapY + ","
						+ mapWidth + "," + mapHeight);

				double sf = view.getScale().getScaleFactor();
				System.out.println("Scale Factor=" + sf);
				double maxSF = .005;
				if (sf <= maxSF) {
					if (roadsCheckBox != null && roadsCheckBox.isSelected()) {
						if (roadTheme == null) {
							getRoads();
						}
						try {
							view.setThemeIsVisible(roadTheme, true);
						} catch (Exception ex) {
						}
						try {
							view.setThemeIsVisible(roadNamesTheme, true);
						} catch (Exception exc) {
						}
					}
				}

				if (!product_button[lsrNumber].isSelected()) {

					activateButtons(true);
					if (isProductSelected() == false) {
						activateTopProduct();
					}
					paintMap(false);
				}
			} else if (((mModifiers & InputEvent.BUTTON2_MASK) != 0)
					&& !maximized) {
				// Middle or right button while the controls are shown acts as a click on Reset.
				unZoomButton.doClick();
				infoLabel.setForeground(Color.black);
				infoLabel.setText("Map is zoomed out to full extent");

			} else if (((mModifiers & InputEvent.BUTTON3_MASK) != 0)
					&& !maximized) {
				unZoomButton.doClick();
				infoLabel.setForeground(Color.black);
				infoLabel.setText("Map is zoomed out to full extent");

			} else if (((mModifiers & InputEvent.BUTTON3_MASK) != 0)
					&& maximized) {
				// Right button while the controls are hidden puts the three panels back in their
				// usual places and keeps the extent.
				GeoRectangle g = view.getScale().getMapExtent();
				mainPanel.add(buttonPanel, BorderLayout.EAST);
				mainPanel.add(bottomPanel, BorderLayout.SOUTH);
				mainPanel.add(topPanel, BorderLayout.NORTH);

				resetViewer(g);
				maximized = false;

			} else if (((mModifiers & InputEvent.BUTTON3_MASK) != 0)
					&& maximized) {
				GeoRectangle g = view.getScale().getMapExtent();
				mainPanel.add(buttonPanel, BorderLayout.EAST);
				mainPanel.add(bottomPanel, BorderLayout.SOUTH);
				mainPanel.add(topPanel, BorderLayout.NORTH);

				resetViewer(g);
				maximized = false;
			} else if (((mModifiers & InputEvent.BUTTON1_MASK) != 0)
					&& !mouseStatus.isValidDrag()) {
				// A plain left click looks up the county under the pointer and opens products.php
				// in a popup with its PIL, group, FIPS, county name, state FIPS and date. With the
				// point product checked, the row numbers and PIL come from the point layer and
				// group and date stay "-99".
				int index = mapTheme.getID(view.getMapGeoPoint());
				String show_tip = geoShader.getPil(index).trim();

				String rowNumber;
				String groupNumber = "-99";
				String county = "-99";
				String fipsNumber = "-99";
				String stateFipsNumber = "-99";
				String timeStamp = "-99";
				if (lsrNumber >= 0 && product_button[lsrNumber].isSelected()) {
					GeoShape geoShape = countyShapeLayer.getGeoShape(index);
					try {
						rowNumber = lsrLayer.getRowNumbers(geoShape);
						show_tip = lsrLayer.getPil(geoShape);
						county = geoCounty.getText(index).trim();
						stateFipsNumber = stateFips.getText(index).trim();
						fipsNumber = geoFips.getText(index).trim();
					} catch (Exception exception) {
						rowNumber = "-99";
						show_tip = "-99";
					}

				} else {

					rowNumber = geoShader.getRowNumber(index).trim();
					groupNumber = geoShader.getGroupNumber(index).trim();
					county = geoCounty.getText(index).trim();
					stateFipsNumber = stateFips.getText(index).trim();
					fipsNumber = geoFips.getText(index).trim();
					timeStamp = geoShader.getTimeStamp(index).trim();
				}

				// A failed point lookup sets rowNumber to the "-99" literal, which keeps the popup
				// closed.
				if (rowNumber != "-99" && county != "-99" && fipsNumber != "-99") {
					try {

						String url = getParameter("AppletHome");
						String script = "window.open('" + url
								+ "/products.php?pil=" + urlParam(show_tip)
								+ "&group=" + urlParam(groupNumber)
								+ "&fips=" + urlParam(fipsNumber)
								+ "&county=" + urlParam(county)
								+ "&statefips=" + urlParam(stateFipsNumber)
								+ "&date=" + urlParam(timeStamp) 
								+ "','newwin','width="+ popupWidth + ",height=" + popupHeight + ",status=no,toolbar=no,scrollbars=yes,resizable=yes');";
						
						execJavaScript(script);												

					} catch (Exception e1) {
					}

				}
			}
		}
	}

	private class ProductCheckBoxHandler implements ActionListener {
		/**
		 * Applies the selection rules for product boxes: single_grp boxes can combine with each
		 * other but clear multi_grp boxes and the point product; a multi_grp or point box clears
		 * every other box. Every click repaints.
		 */
		public void actionPerformed(ActionEvent actionevent) {
			JCheckBox button = (JCheckBox) actionevent.getSource();
			String s = button.getName();
			if (s.equals("single_grp")) {
				try {
					view.setThemeIsVisible(lsrLayerTheme, false);
					view.removeStaticTheme(lsrLayerTheme);
					product_button[lsrNumber].setSelected(false);
				} catch (Exception e) {
				}
				for (int j = 0; j < product_button.length; j++) {
					String s1 = product_button[j].getName();
					if (s1.equals("multi_grp")) {
						product_button[j].setSelected(false);
					}
				}

			}
			if (s.equals("multi_grp")) {
				try {
					view.setThemeIsVisible(lsrLayerTheme, false);
					view.removeStaticTheme(lsrLayerTheme);
					product_button[lsrNumber].setSelected(false);
				} catch (Exception e16) {
					e16.printStackTrace();
				}
				for (int i = 0; i < product_button.length; i++) {
					product_button[i].setSelected(false);
				}

				if (s.equals("multi_grp")) {
					button.setSelected(true);
				}
			}
			if (s.equals("point")) {
				for (int i = 0; i < product_button.length; i++) {
					product_button[i].setSelected(false);
				}
				button.setSelected(true);
			}
			paintMap(false);
		}

	}

	private class TimerHandler implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			// Only ticks of the current timer count.
			if (arg0.getSource() == timer) {
				updateMap();
				// If the EOF row has not been seen, a thread off the event thread polls again
				// every 5 seconds and gives up after four extra attempts, about 20 s.
				new Thread() {
					public void run() {
						int count = 0;
						while (clockSeconds.equals("")) {
							try {
								Thread.sleep(5000);
							} catch (Exception ec) {
								ec.printStackTrace();
							}
							updateMap();
							count++;
							if (!clockSeconds.equals("") || count > 3) {
								return;
							}
							System.out.println("clockSeconds is empty...reread database");
						}
					}
				}.start();
			}
		}
	}

	private class ThemeHandler implements ActionListener {
		/**
		 * Each box writes its cookie and adds or removes its theme; getAllCookies replays these
		 * branches through doClick at startup.
		 */
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == audioCheckBox) {
				if (audioCheckBox.isSelected()) {
					setCookie("audioalerts", "true");
				} else {
					setCookie("audioalerts", "false");
				}

			}

			if (event.getSource() == expireTimesCheckBox) {
				if (expireTimesCheckBox.isSelected()) {
					setCookie("expiretimes", "true");
					view.addStaticTheme(expireTimeTheme);
					view.setThemeIsVisible(expireTimeTheme, true);
				} else {
					setCookie("expiretimes", "false");
					view.setThemeIsVisible(expireTimeTheme, false);
					try {
						view.removeStaticTheme(expireTimeTheme);
					} catch (Exception exce) {
					}
				}
			}

			if (event.getSource() == countyNamesCheckBox) {
				if (countyNamesCheckBox.isSelected()) {
					setCookie("countynames", "true");
					view.addStaticTheme(countyNamesTheme);
					view.setThemeIsVisible(countyNamesTheme, true);
				} else {
					setCookie("countynames", "false");
					view.setThemeIsVisible(countyNamesTheme, false);
					try {
						view.removeStaticTheme(countyNamesTheme);
					} catch (Exception exc) {
					}
				}
			}

			// Storm Tracks shows the warning polygon theme and the hurricane theme together.
			if (event.getSource() == polyCheckBox) {
				if (polyCheckBox.isSelected()) {
					setCookie("warningpoly", "true");
					view.addStaticTheme(polyLayerTheme);
					view.addStaticTheme(hurrLayerTheme);
					view.setThemeIsVisible(polyLayerTheme, true);
					view.setThemeIsVisible(hurrLayerTheme, true);
				} else {
					setCookie("warningpoly", "false");
					view.setThemeIsVisible(polyLayerTheme, false);
					view.setThemeIsVisible(hurrLayerTheme, false);
					try {
						view.removeStaticTheme(hurrLayerTheme);
					} catch (Exception ex_1) {
					}
					try {
						view.removeStaticTheme(polyLayerTheme);
					} catch (Exception ex_2) {
					}
				}
			}

			if (event.getSource() == citiesCheckBox) {
				if (citiesCheckBox.isSelected()) {
					setCookie("citynames", "true");
					view.addStaticTheme(cityNamesTheme);
					view.setThemeIsVisible(cityNamesTheme, true);
				} else {
					setCookie("citynames", "false");
					view.setThemeIsVisible(cityNamesTheme, false);
					try {
						view.removeStaticTheme(cityNamesTheme);
					} catch (Exception ex_1) {
					}
				}
			}

			// Switching roads on loads or reshows themes through getRoads; switching off hides the
			// four road and interstate themes, which stay built for reuse.
			if (event.getSource() == roadsCheckBox) {
				if (roadsCheckBox.isSelected()) {
					setCookie("showroads", "true");
					getRoads();
				} else {
					setCookie("showroads", "false");
					try {
						view.setThemeIsVisible(roadTheme, false);
					} catch (Exception exc) {
					}
					try {
						view.setThemeIsVisible(roadNamesTheme, false);
					} catch (Exception exc) {
					}
					try {
						view.setThemeIsVisible(interstateTheme, false);
					} catch (Exception exc) {
					}
					try {
						view.setThemeIsVisible(interstateNamesTheme, false);
					} catch (Exception exc) {
					}

				}
			}
		}
	}

	private class RadioListener implements ItemListener {
		/**
		 * Sets the viewer tool used for left drags to pan or zoom and shows the matching hint.
		 */
		public void itemStateChanged(ItemEvent e) {

			if (e.getSource() == panRadio) {
				view.setTool(panTool);
				infoLabel.setForeground(new Color(200, 0, 0));
				infoLabel.setText("Left click and hold and drag mouse to pan around the map");

			}
			if (e.getSource() == zoomRadio) {
				view.setTool(zoomTool);
				infoLabel.setForeground(new Color(200, 0, 0));
				infoLabel.setText("Left click and hold and drag a box with the mouse to zoom into selected area");

			}
		}
	}

}
