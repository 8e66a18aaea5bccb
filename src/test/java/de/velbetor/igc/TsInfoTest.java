/*
 * Checks the icon colour TsInfo derives from a fix. Encode type 1 colours by vario, type 2 by the
 * circling value, and type 0 leaves the colour null. farbe builds a fix at a fixed position
 * stamped with the current time.
 */
package de.velbetor.igc;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

class TsInfoTest {

	static String farbe(double vario, int cycling, int encodeType) {
		FixInfo fix = new FixInfo(new BigDecimal("47.00000"), new BigDecimal("11.00000"), 1000, 1050);
		fix.setTime("10", "00", "00");
		fix.date = new Date();
		fix.vario = vario;
		fix.cycling = cycling;
		// Only vario, cycling and encodeType differ between calls; the colour is read straight
		// from the iconcolor field.
		return new TsInfo(fix, fix.date, encodeType).iconcolor;
	}

	@Test
	void farbenNachVarioUndKreisrichtung() {
		assertEquals("7f0000ff", farbe(-5, 0, 1)); // starkes Sinken: rot
		assertEquals("7f80ff80", farbe(2, 0, 1)); // Steigen: gruen, je schwaecher desto blasser
		assertEquals("7fffffff", farbe(0, 0, 1));
		assertEquals("7f0000ff", farbe(0, -1, 2)); // links
		assertEquals("7f00ff00", farbe(0, 1, 2)); // rechts
		assertEquals("7fff0000", farbe(0, 2, 2)); // unbekannt
		assertEquals("7fffffff", farbe(0, 0, 2)); // kein Kreis
		assertNull(farbe(4, 1, 0));
	}
}
