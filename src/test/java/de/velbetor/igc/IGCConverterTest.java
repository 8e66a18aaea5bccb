/*
 * Runs the IGC converter end to end on a generated triangle flight and inspects the written KML
 * through XMLHelper. One SWT display and shell serve all tests. Each conversion runs on a worker
 * thread that logs into a Text widget, while the test thread pumps SWT events until a done or
 * error text appears. Helpers count placemarks by name prefix and find folders by their ID
 * attribute. The last test calls the FAI search directly, without a logger.
 */
package de.velbetor.igc;

import static org.junit.jupiter.api.Assertions.*;

import de.velbetor.jutils.xml.XMLHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class IGCConverterTest {
	/**
	 * Created once in open and disposed in close; each Text widget made by convert stays a child
	 * of this shell until then.
	 */
	static Display display;
	static Shell shell;

	@TempDir
	File dir;

	@BeforeAll
	static void open() {
		display = new Display();
		shell = new Shell(display);
	}

	@AfterAll
	static void close() {
		display.dispose();
	}

	/** Konvertiert wie der Start-Button im eigenen Thread und gibt das Message-Fenster zurück */
	String convert(GuiInfo guiInfo) throws Exception {
		// Each call rewrites the same flight into the temp directory, so successive conversions in
		// one test overwrite both the input and the default output file.
		TestFlug.write(dir, "flug.igc", 6000, 36000);
		// The widget belongs to the test thread, which is why the loop below keeps dispatching
		// events while the worker logs.
		Text text = new Text(shell, SWT.MULTI);
		Thread t = new Thread(new IGCConverter(new String[] { "flug.igc" }, guiInfo, new SwtLogger(display, text)));
		t.start();
		String fertig = IGCConverter.ressourcen.getString("Log_File_Written");
		// Waits at most 60 seconds and stops early on the success text or the error marker,
		// whichever shows first; when no event is pending the thread sleeps until one arrives.
		long ende = System.currentTimeMillis() + 60000;
		while (!text.getText().contains(fertig) && !text.getText().contains("--Fehler --") && System.currentTimeMillis() < ende)
			if (!display.readAndDispatch()) display.sleep();
		// Joining makes sure the worker has finished before the log and the KML file are examined.
		t.join();
		return text.getText();
	}

	static NodeList all(Document doc, String name) {
		return doc.getElementsByTagName(name);
	}

	/**
	 * A node without a name element makes getFirstNodeByName return null, and this count then
	 * fails with a NullPointerException.
	 */
	static int placemarks(NodeList pms, String prefix) {
		int n = 0;
		for (int i = 0; i < pms.getLength(); i++)
			if (XMLHelper.getFirstNodeByName(pms.item(i), "name").getTextContent().startsWith(prefix)) n++;
		return n;
	}

	/**
	 * Returns the first Folder whose ID attribute equals id exactly, or null if none does.
	 */
	static Element folder(Document doc, String id) {
		NodeList folders = all(doc, "Folder");
		for (int i = 0; i < folders.getLength(); i++)
			if (((Element) folders.item(i)).getAttribute("ID").equals(id)) return (Element) folders.item(i);
		return null;
	}

	@Test
	void startKonvertiertIgcZuKml() throws Exception {
		// No target directory is given, so the KML lands beside the input as flug.igc.kml.
		String log = convert(new GuiInfo(dir.getPath(), null, "7fcf0064", 1, 20, true, 0, false));
		File kml = new File(dir, "flug.igc.kml");
		// The log must end with the written-file message followed by the full path, so nothing may
		// be logged after it.
		assertTrue(log.trim().endsWith(IGCConverter.ressourcen.getString("Log_File_Written") + kml.getPath()), log);
		assertTrue(log.contains(IGCConverter.ressourcen.getString("Log_FAI_Ready")));

		Document doc = XMLHelper.fromFile(kml.getPath());
		assertEquals("kml", doc.getDocumentElement().getNodeName());
		assertEquals("http://www.opengis.net/kml/2.2", doc.getDocumentElement().getAttribute("xmlns"));
		// TestFlug writes ground fixes at 11E 47N with a second altitude of 1000 + 50 = 1050,
		// which shows up as the third coordinate value.
		String extrusion = XMLHelper.getFirstNodeByName(all(doc, "Placemark").item(0), "coordinates").getTextContent();
		assertTrue(extrusion.contains("11.00000,47.00000,1050"));
		// A side of 6000 m gives 300 + 299 + 299 leg fixes, plus 3 × 36 circling fixes and 40
		// ground fixes, about 1046 lines.
		assertTrue(extrusion.trim().split("\n").length > 1000);
		assertEquals(6, placemarks(all(doc, "Placemark"), "Flugabschnitt "));
		NodeList when = all(doc, "when");
		assertTrue(when.getLength() >= 19);
		// The flight starts at second 36000, which is 10:00, so the first timestamp falls in hour
		// 10.
		assertTrue(when.item(0).getTextContent().startsWith("2026-08-15T10:"));
		String beschreibung = all(doc, "description").item(1).getTextContent();
		assertTrue(beschreibung.startsWith("Datum des Fluges: 15.08.2026<br>Start  : 10:00:"), beschreibung);
		assertTrue(beschreibung.contains("PILOT = Hans Muster"));
		// With FAI enabled, the Tasks folder holds exactly one placemark named FAI-OLC.
		assertEquals(1, placemarks(folder(doc, "Tasks").getElementsByTagName("Placemark"), "FAI-OLC"));
	}

	@Test
	void optionen() throws Exception {
		// Zielverzeichnis, Farbe, ohne FAI, ein Timestamp je 50 Fixe, Farbe nach Vario
		File ziel = new File(dir, "ziel");
		ziel.mkdir();
		// A target directory is set here, so nothing may be written beside the input.
		GuiInfo gi = new GuiInfo(dir.getPath(), ziel.getPath(), "ff00ff00", 0, 50, false, 1, false);
		convert(gi);
		assertFalse(new File(dir, "flug.igc.kml").exists());
		Document doc = XMLHelper.fromFile(new File(ziel, "flug.igc.kml").getPath());
		assertEquals("ff00ff00", XMLHelper.getFirstNodeByName(all(doc, "Style").item(0), "color").getTextContent());
		assertNull(folder(doc, "Tasks"));
		IGCReader reader = new IGCReader();
		reader.readIGCFile(new File(dir, "flug.igc").getPath(), true);
		// The expected timestamp count follows from the reader's fix count: with 1046 fixes, (1046
		// - 51) / 50 = 19 by integer division.
		int fixe = reader.getCoordinates().size();
		NodeList ts = folder(doc, "timestamps").getElementsByTagName("Placemark");
		assertEquals((fixe - 51) / 50, ts.getLength());
		for (int i = 0; i < ts.getLength(); i++)
			assertNotNull(XMLHelper.getFirstNodeByName(ts.item(i), "IconStyle"));

		// Map Mode ohne Timestamps
		gi = new GuiInfo(dir.getPath(), null, "ff00ff00", 1, 0, true, 0, true);
		String log = convert(gi);
		assertTrue(log.contains(IGCConverter.ressourcen.getString("Log_NoTs")));
		doc = XMLHelper.fromFile(new File(dir, "flug.igc.kml").getPath());
		assertEquals(0, placemarks(all(doc, "Placemark"), "Extrusion"));
		assertEquals(1, placemarks(all(doc, "Placemark"), "Flugabschnitt "));
		assertNull(folder(doc, "timestamps"));

		// jeder Fix ein Timestamp, Farbe nach Kreisrichtung
		gi = new GuiInfo(dir.getPath(), null, null, 0, 1, false, 2, false);
		convert(gi);
		doc = XMLHelper.fromFile(new File(dir, "flug.igc.kml").getPath());
		Set<String> farben = new HashSet<>();
		ts = folder(doc, "timestamps").getElementsByTagName("Placemark");
		for (int i = 0; i < ts.getLength(); i++)
			farben.add(XMLHelper.getFirstNodeByName(ts.item(i), "color").getTextContent());
		// TestFlug flies circles in both directions, so neutral, left and right colours must all
		// occur, the same values TsInfoTest checks.
		assertTrue(farben.containsAll(Set.of("7fffffff", "7f0000ff", "7f00ff00")), farben.toString());

		// Zielverzeichnis fehlt: Fehler statt Erfolgsmeldung
		gi = new GuiInfo(dir.getPath(), new File(dir, "fehlt").getPath(), null, 0, 0, true, 0, false);
		// A target directory that does not exist must end with the error marker and never with the
		// success text.
		log = convert(gi);
		assertTrue(log.contains("--Fehler --"), log);
		assertFalse(log.contains(IGCConverter.ressourcen.getString("Log_File_Written")), log);
	}

	@Test
	void faiAuswertung() throws Exception {
		TestFlug.write(dir, "flug.igc", 6000, 36000);
		GuiInfo gi = new GuiInfo(dir.getPath(), null, "7fcf0064", 1, 20, true, 0, false);
		// No logger is passed; test() returns the turn points found.
		Vector wp = new IGCConverter(new String[] { "flug.igc" }, gi, null).test();
		assertEquals(3, wp.size());
		PathOptimizerTest.assertEcken(TestFlug.ecken(6000), wp);
	}
}
