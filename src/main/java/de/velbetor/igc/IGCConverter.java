/*
 * Turns each selected IGC flight log into a KML file. run walks the file list, and convertFile
 * reads the log with IGCReader and builds a KMLDocument. It then adds the coloured flight path,
 * optional time stamps and an optional FAI triangle, and writes the XML. The reader, its fix
 * vector and the KML document are kept in fields, so convertFile must set them before
 * writeFlightPath, addTimeStamps and writeFAI use them. Progress goes to the SwtLogger using texts
 * from the resource bundle, and timings go to standard output.
 */
package de.velbetor.igc;

import de.velbetor.jutils.general.Const;
import de.velbetor.jutils.general.TodayException;
import de.velbetor.jutils.xml.XMLHelper;

import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * IGCConverter hauptsächliches Hilfs-Objekt
 */
public class IGCConverter implements Runnable {
	/**
	 * Fixes of the file being converted, taken from the reader's own vector and replaced by each
	 * convertFile call.
	 */
	private Vector<FixInfo> coordinates;
	/**
	 * Number of coloured flight sections: 6 by default, 1 in map mode.
	 */
	private int numFlightPoints = 6;
	private String descriptionText = null;
	private KMLDocument kmldoc = null;
	private SwtLogger logger;
	private String fileNames[];
	private String destfilePath;
	private String infilePath;
	private GuiInfo guiInfo = null;
	private IGCReader igcReader;

	/**
	 * Localised log texts, looked up by keys such as Log_Flugweg.
	 */
	protected static ResourceBundle ressourcen = ResourceBundle
			.getBundle("de.velbetor.igc.CONV_Ressourcen");

	/**
	 * Konstruktor
	 * 
	 * @param filenames
	 * @param guiInfo
	 * @param logger
	 */
	public IGCConverter(String[] filenames, GuiInfo guiInfo, SwtLogger logger) {
		super();
		fileNames = filenames;
		this.logger = logger;
		infilePath = guiInfo.filePath;
		destfilePath = guiInfo.destfilePath;
		this.guiInfo = guiInfo;
		// Map mode draws the path as one section, and writeFlightPath also skips the extruded full
		// track.
		if (guiInfo.mapMode) {
			numFlightPoints = 1;
		}
	}

	/**
	 * Hauptbearbeitungsmethode
	 */
	public void run() {
		System.out.println("START Konverter");
		this.logger.init();
		try {
			// The try encloses the whole loop, so an exception in one file ends the run and the
			// remaining files are not converted.
			for (int i = 0; i < fileNames.length; i++) {
				String inf = infilePath + Const.fileSep + fileNames[i];
				// Without a destination folder the KML lands beside the input, so flight.igc
				// becomes flight.igc.kml.
				String outf = (destfilePath == null ? inf + ".kml"
						: destfilePath + Const.fileSep + fileNames[i] + ".kml");
				logger.logMessage("IGC-Datei: " + inf);
				System.out.println("File: " + outf);
				convertFile(inf, outf);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.logMessage("  --Fehler -- " + e.getMessage());
		}
	}

	/**
	 * Testweise Auswertung
	 * 
	 * @return
	 * @throws TodayException
	 */
	public Vector test() throws TodayException {
		System.out.println("START Konverter");
		String inf = infilePath + Const.fileSep + fileNames[0];
		System.out.println("File: " + inf);
		igcReader = new IGCReader();
		// Reads without the extra passes, so the fixes get no date, course or speed before the FAI
		// optimisation.
		igcReader.readIGCFile(inf, false);
		coordinates = igcReader.getCoordinates();
		PathOptimizer faiOptimizer = new PathOptimizer(coordinates);
		Vector wendepunkte = faiOptimizer.processFAI();
		return wendepunkte;
	}

	/**
	 * Hauptmethode
	 * 
	 * @param infileName
	 * @param outfileName
	 * @throws TodayException
	 */
	public void convertFile(String infileName, String outfileName)
			throws TodayException {
		long perf = System.currentTimeMillis();
		igcReader = new IGCReader();
		// Passing true fills in dates, course, speeds and the start and landing statistics when
		// the log has more than 15 fixes.
		igcReader.readIGCFile(infileName, true);

		coordinates = igcReader.getCoordinates();
		long perf1 = System.currentTimeMillis();
		System.out.println("Dauer für Einlesen IGC: "
				+ ((perf1 - perf) / 1000.0));

		kmldoc = new KMLDocument(guiInfo.mapMode);
		kmldoc.genkmlBaseDocument(guiInfo.lcolor);
		// The description is a single space unless those statistics were computed.
		kmldoc.appDescription(kmldoc.getDocumentNode(),
				igcReader.getFlightDescription());
		writeFlightPath();

		logger.logMessage(Const.lineSep + ressourcen.getString("Log_Flugweg"));
		perf = System.currentTimeMillis();
		System.out
				.println("Dauer für Flugweg: " + ((perf - perf1) / 1000.0));
		// Uses the same more-than-15-fixes threshold that the reader applies before assigning
		// dates to the fixes.
		if (coordinates.size() > 15) {
			addTimeStamps();
		}
		perf1 = System.currentTimeMillis();
		System.out.println("Dauer für Timestamps: "
				+ ((perf1 - perf) / 1000.0));

		// Bit 1 of flagOptimierung switches on the FAI-OLC triangle search; no other bit is
		// checked here.
		if ((guiInfo.flagOptimierung & 1) == 1) {
			logger.logMessage(Const.lineSep
					+ ressourcen.getString("Log_FAI_OLC") + coordinates.size()
					+ " ");
			PathOptimizer faiOptimizer = new PathOptimizer(coordinates);
			Vector wendepunkte = faiOptimizer.processFAI();
			logger.logMessage(Const.lineSep
					+ ressourcen.getString("Log_FAI_Ready"));
			writeFAI("FAI-OLC", wendepunkte);
		}

		try {
			XMLHelper.toXmlFile(outfileName, kmldoc.getDoc(), "UTF-8", "yes",
					"xml");
		} catch (Exception e) {
			e.printStackTrace();
			// A write failure is rethrown as TodayException naming the file, and run then logs it
			// and stops.
			throw new TodayException("Datei konnte nicht geschrieben werden: " + outfileName, e);
		}
		perf = System.currentTimeMillis();
		System.out.println("Dauer für Optimierung: "
				+ ((perf - perf1) / 1000.0));

		logger.logMessage(Const.lineSep
				+ ressourcen.getString("Log_File_Written") + outfileName
				+ Const.lineSep);
	}

	/**
	 * Schreibt den eigentlichen Flugweg oder setzt an einzelnen Stellen
	 * Google-Earth-Marker
	 */
	private void writeFlightPath() {
		try {
			// txt collects the full track for the extruded line, one "lon,lat,altitude" row per
			// fix.
			StringBuffer txt = new StringBuffer();
			StringBuffer desb = new StringBuffer();
			txt.append("\n");
			if (descriptionText != null) {
				desb.append(descriptionText);
			}
			if (!guiInfo.mapMode) {
				Enumeration e = coordinates.elements();
				while (e.hasMoreElements()) {
					FixInfo fix = (FixInfo) e.nextElement();
					txt.append("   " + fix.lon.toString() + "," + fix.lat.toString()
							+ "," + fix.elipsAlt);
					txt.append("\n");
				}
				kmldoc.addCoordinates("Extrusion", txt);
			}
			// Darstellung des Fluges in verschiedenen Farben
			int numElements = coordinates.size();
			// For example, 20 fixes and 6 sections give fpSteps 3. Section 1 takes fixes 0–3 and
			// section 2 takes 3–6, each sharing its end fix with the next so the coloured lines
			// join. Section 6 runs from 15 to the last fix, taking the remainder of the integer
			// division.
			int fpSteps = (numElements / numFlightPoints);
			for (int step = 0; step < numFlightPoints; step++) {
				String name = "Flugabschnitt " + (step + 1);
				StringBuffer coString = new StringBuffer();
				for (int i = step * fpSteps; (i <= (step + 1) * fpSteps || step == numFlightPoints - 1)
						&& (i < numElements); i++) {
					FixInfo fix = coordinates.elementAt(i);
					coString.append("   " + fix.lon.toString() + ","
							+ fix.lat.toString() + "," + fix.elipsAlt);
					coString.append("\n");
				}
				kmldoc.appFlightPath(name, igcReader.getFlightDescription(),
						coString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fügt Zeitstempel ein
	 */
	private void addTimeStamps() {
		// Header day of the flight, passed to every TsInfo.
		Date igcTag = igcReader.getIgcDate().getTime();
		int numElements = coordinates.size();
		int fpSteps = (numElements / numFlightPoints);
		// With fewer fixes than sections the integer division gives 0, and i / fpSteps below would
		// divide by zero.
		if (fpSteps == 0)
			fpSteps = 1;
		int tsSteps = 2; // Standardwert für Timestamps
		if (guiInfo.anzahlTS == 0) { // keine TS
			logger.logMessage(Const.lineSep
					+ ressourcen.getString("Log_NoTs"));
			return;
		}
		// When tsByAnzahl is set, anzahlTS is a count of timestamps; otherwise it is the spacing
		// in fixes. For example, 1000 fixes with 9 requested give a spacing of 100, and stamps go
		// on fixes 100 to 800 because the loop stops one spacing before the end.
		if (guiInfo.tsByAnzahl)
			tsSteps = numElements / (guiInfo.anzahlTS + 1);
		else
			tsSteps = guiInfo.anzahlTS;
		if (tsSteps < 1)
			tsSteps = 1; // wenn weniger Punkte, als angefordert
		// This is only a warning; all stamps are still written.
		if (numElements / tsSteps > 2000) { // dann wird die Datei zu gross
			logger.logMessage(Const.lineSep
					+ ressourcen.getString("Log_ManyTs"));
		}
		for (int i = tsSteps; i < numElements - tsSteps; i += tsSteps) {
			FixInfo fix = coordinates.elementAt(i);
			// Index of the coloured section the fix falls in, passed 1-based like the section
			// names in writeFlightPath.
			int abschnitt = i / fpSteps;
			TsInfo timestamp = new TsInfo(fix, igcTag, guiInfo.encodeTsColors);
			kmldoc.appTimeStamp(timestamp, (abschnitt + 1));
		}
	}

	/**
	 * Schreibt das FAI-Dreieck
	 * 
	 * @param folderName
	 * @param cood
	 */
	private void writeFAI(String folderName, Vector cood) {
		// Expects at least three turnpoints whose varPath values are the leg lengths, shown in km
		// after division by 1000.
		int laenge_s1 = ((FixInfo) cood.elementAt(0)).varPath;
		int laenge_s2 = ((FixInfo) cood.elementAt(1)).varPath;
		int laenge_s3 = ((FixInfo) cood.elementAt(2)).varPath;
		int laenge_fai = (laenge_s1 + laenge_s2 + laenge_s3);
		// A total of zero or less writes no folder.
		if (laenge_fai > 0) {
			String folderDescription = "FAI-OLC Dreieck der L&auml;nge "
					+ laenge_fai / 1000.0 + " km";
			folderDescription += "<br> 1.Schenkel: " + laenge_s1 / 1000.0
					+ " km";
			folderDescription += "<br> 2.Schenkel: " + laenge_s2 / 1000.0
					+ " km";
			folderDescription += "<br> 3.Schenkel: " + laenge_s3 / 1000.0
					+ " km";

			StringBuffer coStr = new StringBuffer();
			Enumeration e = cood.elements();
			while (e.hasMoreElements()) {
				FixInfo fix = (FixInfo) e.nextElement();
				coStr.append("   " + fix.lon.toString() + "," + fix.lat
						.toString() + "," + "0" + "\n");
			}
			// Repeats the first turnpoint so the triangle line closes; altitudes are fixed at 0.
			FixInfo fix = (FixInfo) cood.elementAt(0);
			coStr.append("   " + fix.lon.toString() + "," + fix.lat.toString()
					+ "," + "0" + "\n");

			kmldoc.appTaskFolder(folderName, folderDescription, coStr);
		}
	}

}
