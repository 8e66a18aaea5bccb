/*
 * Builds and runs the converter window, which turns IGC flight logs into KML files for Google
 * Earth. main creates the shell through getShell, which lays out the widgets, menus and listeners,
 * then runs the event loop. The user picks files with the File menu (open), which stores the names
 * and folder in fields. The Start button reads the option widgets into a color string, an option
 * bitmask and an encode type. convertFiles then packs these into a GuiInfo and hands them to an
 * IGCConverter on a new thread, so the selected files must be chosen before Start.
 */
package de.velbetor.igc;

import de.velbetor.jutils.general.Formatter;

import java.math.BigDecimal;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * GUI for the IGC Converter to create KML files for GoogleEarth.<br>
 * Starts a new Thread with the conversion process.
 */
public class ConverterGui {

	/**
	 * Main window; created in getShell and used as parent by every dialog, menu and message box,
	 * so getShell must run before any menu or dialog method.
	 */
	protected Shell shell;

	/**
	 * Icon of the expand item, loaded in getShell and released by dispose after the event loop
	 * ends.
	 */
	protected Image image;

	/**
	 * Window icon, loaded in getShell and released by dispose.
	 */
	protected Image appimage;

	protected int numNewCreds;

	/**
	 * Folder of the last file selection, taken from the file dialog's filter path; it reopens the
	 * next dialog there and is passed to the converter as the base of fileNames.
	 */
	private String filePath;

	/**
	 * Output folder chosen in the directory dialog; it stays null until chosen, and a cancelled
	 * dialog sets it back to null.
	 */
	private String destfilePath;

	/**
	 * Bare file names from the last selection, relative to filePath; null means nothing is waiting
	 * to be converted, and convertFiles resets it to null after starting a conversion.
	 */
	private String[] fileNames;

	private final String lineSep = System.getProperty("line.separator", "\n");

	private final String javaver = System.getProperty("java.version");

	/**
	 * Read-only message area shared by open, convertFiles and the converter's logger.
	 */
	private Text fText;

	/**
	 * Bit ORed into the optimisation mask when the FAI-OLC checkbox is ticked.
	 */
	private final int OPT_FAI = 1;

	private final int OPT_OLC = 4;

	/**
	 * 0 for plain output, 1 for timestamp color encoding, 2 for color encoding plus time circles,
	 * as documented in GuiInfo; it is set anew on each Start.
	 */
	private int encodeType = 0;

	/**
	 * True when timestamps are set by count (first spinner); false when set by IGC fixes per
	 * timestamp (second spinner); the radio listeners switch it.
	 */
	boolean tsByAnzahl = true;

	/**
	 * Copied from the Map Mode checkbox on each Start, before convertFiles reads it into GuiInfo.
	 */
	boolean mapMode = false;

	protected static ResourceBundle resCONV = ResourceBundle.getBundle("de.velbetor.igc.CONV_Ressourcen");

	/**
	 * Runs the SWT event loop until the shell is disposed, sleeping when no event is pending, then
	 * frees the display and the two images.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		ConverterGui converter = new ConverterGui();
		Shell shell = converter.getShell(display);
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
		converter.dispose();
		System.out.println("Dispose Converter GUI");		
	}

	/**
	 * Both images must exist, so this may only run after getShell has loaded them.
	 */
	private void dispose() {
		image.dispose();
		appimage.dispose();
	}

	/**
	 * returns Main Shell
	 * @param display Display
	 * @return Main Shell
	 */
	public Shell getShell(Display display) {
		// Farbe für Flugwegdarstellung
		final RGB rgbVal = new RGB(100, 0, 207);
		// Message String wird angezeigt wenn Java Version < 1.5
		String versionWarning = null;
		
		//angezeigte Java Version = System.getProperty("java.version");
		BigDecimal jver;
		// Parses the first three characters of the version as a number, e.g. "1.4.2" gives 1.4,
		// which is below 1.5 and sets the warning; "1.8.0" gives 1.8 and no warning; text that
		// does not parse is ignored and no warning is shown.
		try {
			jver = new BigDecimal(javaver.substring(0, Math.min(3, javaver.length())));
			if (jver.floatValue() < 1.5) versionWarning = "Installierte Java-Version : "+javaver+lineSep+"Es wird empfohlen Java 1.5 oder höher zu installieren !"; 
		} catch (NumberFormatException nfe) {			
		}
		
		/// APPLICATION LOGO
		appimage = new Image(display, ConverterGui.class.getResourceAsStream("logo.ico"));
		
		// The FillLayout set here is later replaced by the FormLayout below, which places the
		// widgets.
		shell = new Shell(display);
		FillLayout fl = new FillLayout();
		shell.setLayout(fl);
		shell.setText("Converter");
		//Application Logo setzen
		shell.setImage(appimage);
		// Label wird verwendet um die automatische Anpassung der Ansicht an die aktuelle Fenstergroesse zu demonstrieren
		final Label label = new Label(shell, SWT.WRAP);
		label.setText("IGC-Datei Converter. Erzeugt eine KML Datei fuer Google Earth");

		//// BUTTON START
		final Button button = new Button(shell, SWT.PUSH);
		button.setText("Start");		
		button.setToolTipText("Konvertierung starten");
		/////AUSGABE : Text Fenster 
		final Text text = new Text(shell, SWT.V_SCROLL | SWT.MULTI | SWT.H_SCROLL | SWT.BORDER | SWT.READ_ONLY | SWT.LEFT);
		text.setText(resCONV.getString("Default_Message") + lineSep);
		if (versionWarning != null) text.append(versionWarning + lineSep + lineSep);
		text.setToolTipText("Message Fenster");
		////EXPANDABLE BAR
		//erstellen
		final ExpandBar bar = new ExpandBar(shell, SWT.NONE);
		// Image for Expanded Bar
		image = new Image(display, ConverterGui.class.getResourceAsStream("eclipse.png"));
		final Composite composite = new Composite(bar, SWT.NONE);
		// Four grid columns: the timestamp group spans four rows in the first column, and each
		// following row holds a spacer, a label or checkbox, and its button.
		GridLayout bgl = new GridLayout(4, false);
		composite.setLayout(bgl);
		//Zeitstempel GroupBox 		
		Group tsGroup = new Group(composite, SWT.NONE);
		GridLayout glayout = new GridLayout(2, false);
		tsGroup.setLayout(glayout);
		tsGroup.setText("Timestamps");
		tsGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 4));
		tsGroup.setToolTipText(resCONV.getString("totipTimestamp"));
		//MESSBILD TIMESTAMP Elemente
		//RADIO TIMESTAMP 		
		final Button radioTs1 = new Button(tsGroup, SWT.RADIO);
		radioTs1.setText(resCONV.getString("LabelAnzahlTS"));
		radioTs1.setToolTipText(resCONV.getString("totipTimestamp"));		
		// Count mode is the initial choice, which is why the second spinner is disabled at the end
		// of getShell.
		radioTs1.setSelection(true);
		final Spinner spinner = new Spinner(tsGroup, SWT.BORDER);
		spinner.setSelection(20); // Default Wert
		spinner.setMinimum(0);
		spinner.setMaximum(99);
		spinner.setToolTipText(resCONV.getString("totipTimestamp"));
		final Button radioTs2 = new Button(tsGroup, SWT.RADIO);
		radioTs2.setText("IGC-Fixe je Timestamp");
		radioTs2.setToolTipText(resCONV.getString("totipTimestamp2"));
		final Spinner spinner2 = new Spinner(tsGroup, SWT.BORDER);
		spinner2.setSelection(1); // Default Wert
		spinner2.setMinimum(1);
		spinner2.setMaximum(50);
		spinner2.setToolTipText(resCONV.getString("totipTimestamp2"));
		//CHECK ENCODE COLOR
		final Button chencode = new Button(tsGroup, SWT.CHECK);
		chencode.setText(resCONV.getString("LabelCE"));
		chencode.setToolTipText(resCONV.getString("totipCE"));

		final Button chCircleEncode = new Button(tsGroup, SWT.CHECK);
		chCircleEncode.setText(resCONV.getString("LabelCCE"));
		chCircleEncode.setToolTipText(resCONV.getString("totipCCE"));
		//SPACER
		Label filler = new Label(composite, SWT.NONE);
		filler.setText("  ");		
		//AUSWAHL FARBE
		Label label4 = new Label(composite, SWT.NONE);
		label4.setText("Farbe des Flugpfades");
		label4.setToolTipText(resCONV.getString("totipFarbe"));
		final Button colorButton = new Button(composite, SWT.PUSH);
		colorButton.setText("...");
		colorButton.setToolTipText(resCONV.getString("totipFarbe"));
		//Spacer
		filler = new Label(composite, SWT.NONE);
		filler.setText("  ");				
		//AUSWAHL PFAD
		Label label3 = new Label(composite, SWT.NONE);
		label3.setText("Zielverzeichnis");
		label3.setToolTipText(resCONV.getString("totipZieldir"));
		final Button dird = new Button(composite, SWT.PUSH | SWT.LEFT);
		dird.setText("...");
		dird.setToolTipText(resCONV.getString("totipZieldir"));
		//Spacer
		filler = new Label(composite, SWT.NONE);
		filler.setText("  ");		//SPACER
		//FAI OPTIMIERUNG		
		final Button chkfai = new Button(composite, SWT.CHECK);
		chkfai.setText("FAI-OLC Optimierung");
		chkfai.setToolTipText(resCONV.getString("totipFai"));
		chkfai.setSelection(true);	
		//Spacer
		filler = new Label(composite, SWT.NONE);
		filler.setText("  ");		//SPACER
		filler = new Label(composite, SWT.NONE);
		filler.setText("  ");		//SPACER
		final Button chmapMode = new Button(composite, SWT.CHECK);
		chmapMode.setText("Map Mode");
		chmapMode.setToolTipText("Vereinfachte Darstellung");
		chmapMode.setEnabled(true);
		
		
		final ExpandItem item0 = new ExpandItem(bar, SWT.NONE, 0);
		// Preferred height of the options panel, measured once here; the expand listener adds it
		// to the collapsed height when the item opens.
		final int barheight = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
		// Fixed distance from the label to the bottom of the bar while the item is collapsed.
		final int barheight0 = 62;
		item0.setText("Optionen fuer die Google Earth Anzeige ");
		item0.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item0.setControl(composite);
		item0.setImage(image);
		
		//LAYOUT KONFIGURATION ANFANG

		int marginw = 10;
		int marginh = 10;				
		int right = -10;
		FormLayout layout = new FormLayout();
		layout.marginWidth = marginw;
		layout.marginHeight = marginh;
		shell.setLayout(layout);

		final Point size = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);	

		//Layout label
		final FormData labelData = new FormData(size.x, SWT.DEFAULT);
		labelData.left = new FormAttachment(0, 0);
		labelData.right = new FormAttachment(100, 0);
		label.setLayoutData(labelData);
		//Layout button
		FormData buttonData = new FormData();
		// Keeps the Start button in the bottom-right corner, 10 pixels in from the right edge.
		buttonData.right = new FormAttachment(100, right);
		buttonData.bottom = new FormAttachment(100, 0);
		button.setLayoutData(buttonData);
		//Layout bar
		final FormData barData = new FormData();
		barData.left = new FormAttachment(0, 0);
		barData.right = new FormAttachment(100, 0);
		barData.top = new FormAttachment(label, 10);
		// The bar's bottom is measured from the label, not the window, so its height depends only
		// on the expand state.
		barData.bottom = new FormAttachment(label, barheight0);
		bar.setLayoutData(barData);
		bar.setSpacing(8);  // SPACIG between bars;
		//Layout Text Ausgabe Fenster
		final FormData textData = new FormData();
		textData.left = new FormAttachment(0, 0);
		textData.right = new FormAttachment(100, 0);
		// The text area fills the space between the bar and the Start button and takes up any
		// change of window size.
		textData.top = new FormAttachment(bar, 10);
		textData.bottom = new FormAttachment(button, -10);
		text.setLayoutData(textData);
		//LAYOUT Ende

		filePath = null;
		//Prepare Application menu
		createMenuBar();

		// On resize, the label width follows the client area, e.g. a client width of 550 gives 550
		// - 2*10 = 530, and the form is laid out again so the label rewraps.
		shell.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				Rectangle rect = shell.getClientArea();
				labelData.width = rect.width - 2 * marginw;
				shell.layout();
			}
		});
		/*
		 * Erlaubt das Schliessen des Konverter Dialogs
		 */
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				e.doit = true;
			}
		});

		/*
		 * Start Button Listener
		 */
		button.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Takes the count from whichever spinner belongs to the active timestamp mode.
				int anz = 0;
				if (tsByAnzahl) anz = spinner.getSelection();
				else anz = spinner2.getSelection();
				//Farbe der Track Linien
				String colorstr = "7f";				//im Map mode aktuell keine transparenz = 0xff
				mapMode = chmapMode.getSelection();
				if (mapMode) colorstr = "ff";
				// Components are added blue, green, red after the alpha, giving the aabbggrr order
				// GuiInfo documents for the line color.
				colorstr = colorstr + Formatter.asHex(rgbVal.blue, 2);
				colorstr = colorstr + Formatter.asHex(rgbVal.green, 2);
				colorstr = colorstr + Formatter.asHex(rgbVal.red, 2);
				int optimierung = 0x00000000;
				// Only the FAI bit can be set here, so the mask is either 0 or OPT_FAI.
				if (chkfai.getSelection()) optimierung = optimierung | OPT_FAI;								

				//set encode TYPE
				if (chencode.getSelection()) encodeType = 1;
				else if (chCircleEncode.getSelection()) encodeType = 2;
				else encodeType = 0;

				convertFiles(tsByAnzahl, anz, colorstr, optimierung, encodeType);
			}
		});

		/*
		 * Color Selector 
		 */
		colorButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				try {					
					ColorDialog cd = new ColorDialog(shell, SWT.APPLICATION_MODAL);
					// The dialog opens on the current color; if it is cancelled, getRGB gives null
					// and rgbVal stays unchanged.
					cd.setRGB(rgbVal);
					cd.open();
					RGB rgb1 = cd.getRGB();
					if (rgb1 != null) {
						// The components are copied into the shared rgbVal object because the
						// Start listener reads that object, and the final local cannot be
						// reassigned.
						rgbVal.red   = rgb1.red;
						rgbVal.green = rgb1.green;
						rgbVal.blue  = rgb1.blue;

					}
					System.out.println("FARBE: " + rgbVal.toString());
				} catch (Exception colEx) {					
					System.out.println("Farbauswahl Exception: " + colEx.getMessage());
				}			
			}
		});

		/*
		 * ExpandableBar Listener
		 */
		bar.addExpandListener(new ExpandListener() {
			public void itemExpanded(ExpandEvent e) {
				// When expanded, the bar ends the fixed collapsed height plus the panel height
				// below the label, e.g. 62 + 120 = 182 pixels for a 120-pixel panel.
				barData.bottom = new FormAttachment(label, barheight0 + barheight);
				shell.layout();
			}

			public void itemCollapsed(ExpandEvent e) {
				barData.bottom = new FormAttachment(label, barheight0);
				shell.layout();
			}
		});

		/*
		 * Destination path selection
		 */
		dird.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dd = new DirectoryDialog(shell);				
				dd.setMessage("kml Zielverzeichnis auswählen");
				// Stores null when the dialog is cancelled, so a later conversion gets no
				// destination path.
				destfilePath = dd.open();
				System.out.println("Zielverzeichnis: " + destfilePath);
			}
		});
		/*
		 *  Add radio selection listeners
		 */
		radioTs1.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Switches to count mode and enables only its spinner.
				tsByAnzahl = true;
				spinner.setEnabled(true);
				spinner2.setEnabled(false);
			}
		});
		radioTs2.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Switches to fixes-per-timestamp mode and enables only its spinner.
				tsByAnzahl = false;
				spinner.setEnabled(false);
				spinner2.setEnabled(true);
			}
		});

		/*
		 * Listener für Checkboxen - automatische De/Aktivierung von TS
		 */
		chencode.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Only ticking reacts; unticking leaves the timestamp mode as it is.
				if (chencode.getSelection()) {
					radioTs2.setSelection(true);
					radioTs1.setSelection(false);	
					chCircleEncode.setSelection(false);	
					// Setting a selection from code fires no SWT event, so the radio listener is
					// invoked by hand to update tsByAnzahl and the spinners.
					radioTs2.notifyListeners(SWT.Selection, new Event());
				}
			}
		});

		chCircleEncode.addSelectionListener(new SelectionAdapter() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Same as the color checkbox: ticking forces fixes-per-timestamp mode and clears
				// the other encode checkbox.
				if (chCircleEncode.getSelection()) {
					radioTs2.setSelection(true);
					radioTs1.setSelection(false);
					chencode.setSelection(false);
					radioTs2.notifyListeners(SWT.Selection, new Event());
				}

			}
		});


		// Kept in a field so open and convertFiles, which run outside this method, can write to
		// the message area.
		fText = text;
		//Setze Minimale Größe zur Anzeige aller Menues
		shell.setMinimumSize(new Point(500, 330));
		shell.pack();
		shell.open();
		// After packing and opening, the window is given a fixed position and a size that depends
		// on the operating system: larger on Linux.
		if (System.getProperty("os.name").startsWith("Lin")) {
			System.out.println("Running on Linux");
			shell.setBounds(100, 100, 600, 500);			
		} else {
			System.out.println(System.getProperty("os.name"));
			shell.setBounds(100, 100, 550, 400);
		}
		// Block TS2 spinner if not selected
		spinner2.setEnabled(false);		
		return shell;
	}

	/**
	 * Builds the File and Help menus in that order and attaches the bar to the shell; it needs
	 * shell to be set already.
	 */
	private Menu createMenuBar() {
		Menu mBar = new Menu(shell, SWT.BAR);
		createFileMenu(mBar);
		createHelpMenu(mBar);		
		shell.setMenuBar(mBar);
		return mBar;
	}

	/*
	 * Create File Menu
	 */
	private void createFileMenu(Menu parent) {
		final Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		MenuItem fileHeader = new MenuItem(parent, SWT.CASCADE);
		fileHeader.setText(resCONV.getString("File_Menu_L"));
		fileHeader.setMenu(fileMenu);

		// Each time the menu is shown or hidden, it enables the items at positions 1 and 2, which
		// here are the separator and Exit.
		fileMenu.addMenuListener(new MenuListener() {			
			public void menuShown(MenuEvent e) {
				Menu men = (Menu) e.widget;
				MenuItem[] mis = men.getItems();								
				mis[1].setEnabled(true);
				mis[2].setEnabled(true);
			}
			public void menuHidden(MenuEvent e) {
				Menu men = (Menu) e.widget;
				MenuItem[] mis = men.getItems();
				mis[1].setEnabled(true);
				mis[2].setEnabled(true);
			}
		});
		
		MenuItem fileItem = new MenuItem(fileMenu, SWT.NONE);
		fileItem.setText(resCONV.getString("Select"));
		// MOD1 is the platform's main modifier key, so this is Ctrl+N or Command+N.
		fileItem.setAccelerator(SWT.MOD1 + 'N');
		fileItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				open();
			}
		});
		
		new MenuItem(fileMenu, SWT.SEPARATOR);		
		MenuItem subItem5 = new MenuItem(fileMenu, SWT.NONE);
		subItem5.setText("Exit");
		subItem5.setAccelerator(SWT.MOD1 + 'Q');
		subItem5.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closing goes through the shell listener, which allows it, and ends the event
				// loop in main.
				shell.close();
			}
		});
	}

	/*
	 * Create Help Menu
	 */
	private void createHelpMenu(Menu parent) {
		Menu helpMenu = new Menu(parent);
		MenuItem helpHeader = new MenuItem(parent, SWT.CASCADE);
		helpHeader.setText(resCONV.getString("Help_Menu_L"));
		helpHeader.setMenu(helpMenu);
		MenuItem helpItem3 = new MenuItem(helpMenu, SWT.PUSH);
		helpItem3.setText(resCONV.getString("Help_Menu_I"));
		helpItem3
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// About box text combines the bundle description with a version string,
						// the operating system name and the Java version.
						MessageBox mb = new MessageBox(shell,
								SWT.ICON_INFORMATION | SWT.OK);
						mb.setText(resCONV.getString("About.title"));
						mb.setMessage(resCONV.getString("About.description")
								+ lineSep
								+ "Version 1.3" 
								+ lineSep
								+ "Laeuft auf : "
								+ System.getProperty("os.name")
								+lineSep
								+" mit Java Version: "
								+ javaver
								+ lineSep
								+ "Web: http://igc-converter.example"
								+ lineSep
								+ "Lizenz: Gnu GPL http://www.gnu.org/copyleft/gpl.html"
						);
						mb.open();
					}
				});
	}

	/**
	 * @param msg Message to display in MessageBox
	 * @param style style parameter MessageBox 
	 */
	protected void displayMessage(String msg, int style) {
		// Shows msg in a message box whose icon and buttons come from the given SWT style bits.
		MessageBox mb = new MessageBox(shell, style);
		mb.setMessage(msg);
		mb.open();
	}

	/**
	 * Konvertiere Dateien
	 * @param tsModus 
	 * @param anz
	 * @param colorstr
	 * @param flgopti
	 * @param encodeTs
	 */
	private void convertFiles(boolean tsModus, int anz, String colorstr, int flgopti, int encodeTs) {
		
		// With no files selected, it only prints a prompt and starts nothing.
		if (fileNames == null) {
			fText.append(resCONV.getString("Default_Message2") + lineSep);			
		} else {
						
			// Collects all settings into one object for the converter thread, so later changes in
			// the window do not affect a running conversion.
			GuiInfo guiInfo = new GuiInfo(filePath, destfilePath, colorstr, flgopti, anz, tsModus, encodeTs, mapMode);
			// The logger gets the display along with the text area, so the converter can write
			// progress to the window from its own thread.
			SwtLogger logger = new SwtLogger(shell.getDisplay(), fText);
			Thread t = new Thread(new IGCConverter(fileNames, guiInfo, logger));
			t.start();
			
			// Cleared right away so that pressing Start again does not convert the same files a
			// second time.
			fileNames = null;
		}			
	}

	/**
	 * Select files to convert
	 */
	private boolean open() {		
		// Opens a file dialog that allows choosing several files, filtered to IGC files by
		// default.
		FileDialog dlg = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
		String[] filterExtensions = { "*.igc;", "*.*" };
		dlg.setFilterExtensions(filterExtensions);
		String[] filterNames = { resCONV.getString("Save_Dialog_Filter"),
				resCONV.getString("Save_Dialog_Filter_All") };
		dlg.setFilterNames(filterNames);
		// Reopens in the folder of the previous selection when there was one.
		if (filePath != null)
			dlg.setFilterPath(filePath);

		String name = dlg.open();
		// Cancel returns null and leaves the earlier selection and path unchanged.
		if (name == null) return false;
		// Names are given without folder; the folder is taken from the filter path on the next
		// line.
		fileNames = dlg.getFileNames();
		filePath = dlg.getFilterPath();
		fText.append("Konvertiere Datei(en):" + lineSep);
		int max = fileNames.length;
		for (int i = 0; i < max; i++) {
			fText.append(fileNames[i] + lineSep);
		}
		return true;
	}			
}
