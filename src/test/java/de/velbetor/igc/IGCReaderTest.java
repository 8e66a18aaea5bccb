/*
 * Tests the IGC reader on single B and H records, on a generated flight crossing midnight, and on
 * a too-short flight and a missing file. Flight files come from TestFlug in a per-test temp
 * directory, and the description percentages are pulled out with a regex.
 */
package de.velbetor.igc;

import static org.junit.jupiter.api.Assertions.*;

import de.velbetor.jutils.general.Const;
import de.velbetor.jutils.general.TodayException;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IGCReaderTest {

	@TempDir
	File dir;

	@Test
	void bUndHRecords() {
		IGCReader reader = new IGCReader();
		// 34°12.345' gives 34 + 12.345 / 60 = 34.20575, and S and W make latitude and longitude
		// negative.
		reader.parseBRecord("B1200003412345S05812345WA0050000600");
		// This record carries V instead of A, and the size check below shows it is not stored.
		reader.parseBRecord("B1200024712345N01112345EV0050000600");
		reader.parseHRecord("HFDTE150826");
		reader.parseHRecord("HFGTYGLIDERTYPE:ASW 20");
		assertEquals(1, reader.getCoordinates().size());
		FixInfo fix = reader.getCoordinates().get(0);
		assertEquals(new BigDecimal("-34.20575"), fix.lat);
		assertEquals(new BigDecimal("-58.20575"), fix.lon);
		assertEquals(500, fix.pressAlt);
		assertEquals(600, fix.elipsAlt);
		FixInfo kopie = fix.copy();
		assertNotSame(fix, kopie);
		assertEquals(fix.lat, kopie.lat);
		Calendar tag = reader.getIgcDate();
		assertEquals("15.08.2026", Const.pureDateFormat.format(tag.getTime()));
		// H records turn into readable lines, such as the glider type as key = value.
		assertEquals(java.util.List.of("Datum: 15.08.2026", "GLIDERTYPE = ASW 20"), reader.getHeader());
	}

	/**
	 * Takes the number before " %" that follows the title and a colon, and fails the test if none
	 * is found.
	 */
	static double anteil(String beschreibung, String titel) {
		Matcher m = Pattern.compile(titel + "\\s*: ([0-9.]+) %").matcher(beschreibung);
		assertTrue(m.find(), beschreibung);
		return Double.parseDouble(m.group(1));
	}

	@Test
	void flugUeberMitternacht() throws Exception {
		IGCReader reader = new IGCReader();
		// The start second is 85800 (23:50); bRecord wraps at 86400, so later fixes carry hour 00
		// and the reader must move them to the next day.
		reader.readIGCFile(TestFlug.write(dir, "nacht.igc", 6000, 23 * 3600 + 50 * 60).getPath(), true);
		Vector<FixInfo> fixe = reader.getCoordinates();
		assertEquals("15.08.2026 23:50", Const.dateFormat.format(fixe.firstElement().date).substring(0, 16));
		assertEquals("16.08.2026 00:", Const.dateFormat.format(fixe.lastElement().date).substring(0, 14));

		// Start und Landung nach der Geschwindigkeit, nicht der erste und letzte Fix
		assertEquals("23:50:44", Const.timeFormat.format(reader.getStartDate()));
		// The last 20 fixes stand still at the origin, so landing comes before them.
		assertTrue(reader.getEndDate().before(fixe.get(fixe.size() - 15).date));

		String beschreibung = reader.getFlightDescription();
		assertTrue(beschreibung.startsWith("Datum des Fluges: 15.08.2026"));
		// Each circle has 36 fixes × 2 s = 72 s of about 2090 s in total, near 3.4 %; two right
		// circles against one left give roughly twice the share.
		double links = anteil(beschreibung, "Linkskreise"), rechts = anteil(beschreibung, "Rechtskreise");
		assertTrue(links > 2 && links < 5, beschreibung);
		assertEquals(2 * links, rechts, 1.5, beschreibung);
		assertEquals(links + rechts, anteil(beschreibung, "Kreisfluganteil"), 0.6, beschreibung);
	}

	@Test
	void kurzerFlugUndFehlendeDatei() throws Exception {
		// Only 15 fixes, 20 m apart; the description for such a flight is a single space.
		StringBuilder igc = new StringBuilder("HFDTE150826\n");
		for (int t = 0; t < 15; t++)
			igc.append(TestFlug.bRecord(36000 + t, t * 20, 0, 1000));
		File kurz = new File(dir, "kurz.igc");
		Files.writeString(kurz.toPath(), igc);
		IGCReader reader = new IGCReader();
		reader.readIGCFile(kurz.getPath(), true);
		assertEquals(" ", reader.getFlightDescription());

		assertThrows(TodayException.class, () -> new IGCReader().readIGCFile(new File(dir, "fehlt.igc").getPath(), true));
	}
}
