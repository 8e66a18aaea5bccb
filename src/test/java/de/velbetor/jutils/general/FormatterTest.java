/*
 * Checks text output of Formatter and its neighbours: amounts, percent, decimals, hex, padding and
 * merging, HTML umlaut entities, number parsing and a date round trip.
 */
package de.velbetor.jutils.general;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class FormatterTest {

	@Test
	void zahlenUndTexte() {
		assertEquals("1,234,567.50", Formatter.asBetrag(new BigDecimal("1234567.5")));
		// Whole amounts end in ".-" instead of ".00".
		assertEquals("1,234.-", Formatter.asBetrag(new BigDecimal("1234")));
		assertEquals("-123.45", Formatter.asBetrag(new BigDecimal("-123.45")));
		assertEquals("12.35 %", Formatter.asProzent(new BigDecimal("12.345")));
		assertEquals("1.235", Formatter.asDecimal(1.23456, 3));
		assertEquals("0f", Formatter.asHex(15, 2));
		assertEquals("00", Formatter.asHex(0, 2));
		// 300 does not fit two hex digits and comes out as ff.
		assertEquals("ff", Formatter.asHex(300, 2));
		assertEquals("  ab", Formatter.padLeft("ab", 4));
		assertEquals("ab  ", Formatter.padRight("ab", 4));
		// Each placeholder character in the first string is filled from the same position in the
		// second.
		assertEquals("1234", Formatter.stringMerge("12__", "xx34", '_'));
		assertEquals("H&ouml;he &Uuml;ber &auml;&Auml;&uuml;&Ouml;", CommonHtml.encode("Höhe Über äÄüÖ"));
		assertEquals(new BigDecimal("1234.50"), NumberHelper.stripText("1,234.50 EUR"));
		assertEquals("05.03.2026", CalendarHelper.getDateString(CalendarHelper.fromDateString("05.03.2026")));
	}
}
