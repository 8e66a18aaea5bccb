package de.velbetor.jutils.general;

import java.math.BigDecimal;

/**
 * Hilfsklasse für die Textformatierung von numerischen Datentypen
 * 
 */
public class Formatter {

	/**
	 * Formatiert einen BigDecimal als Betrag
	 * 
	 * @param nb
	 *            BigDecimal
	 * @return String
	 */
	public static String asBetrag(BigDecimal nb) {
		BigDecimal betrag = nb.setScale(2, BigDecimal.ROUND_HALF_UP);

		String strBetrag = betrag.toString();
		String result = "";

		int strlen = strBetrag.length();

		// Cent
		if ((betrag.intValue() * 100) == (betrag.unscaledValue().intValue())) {
			result = ".-";
		} else {
			result = strBetrag.substring(strlen - 3, strlen);
		}

		strlen -= 3;
		result =
				strBetrag.substring(Math.max(strlen - 3, 0), strlen) + result;
		strlen -= 3;

		// Tausendergruppen
		for (; strlen > 0; strlen -= 3) {
			result =
					strBetrag.substring(Math.max(strlen - 3, 0), strlen) + (strBetrag.charAt(strlen - 1) == '-' ? "" : ",")
							+ result;
		}

		return result;
	}

	/**
	 * Formatiert einen BigDecimal als Prozent
	 * 
	 * @param nb
	 *            BigDecimal
	 * @return String
	 */
	public static String asProzent(BigDecimal nb) {
		BigDecimal betrag = nb.setScale(2, BigDecimal.ROUND_HALF_UP);

		String strBetrag = betrag.toString();
		String result = strBetrag + " %";

		return result;
	}

	/**
	 * Formatiert einen double als Dezimalzahl mit der angegebenen Anzahl
	 * Nachkommastellen
	 * 
	 * @param number
	 *            Zahl
	 * @param scale
	 *            Anzahl Nachkommastellen
	 * @return String
	 */
	public static String asDecimal(double number, int scale) {
		// Uses the exact binary value of the double, so 2.675 rounds to "2.67".
		BigDecimal out = new BigDecimal(number);
		out = out.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return out.toPlainString();
	}

	/**
	 * Formatiert eine Zahl als Hex-String mit fester Stellenanzahl
	 * 
	 * @param number
	 *            Zahl
	 * @param anzStellen
	 *            Anzahl Stellen
	 * @return Hex-String
	 */
	public static String asHex(int number, int anzStellen) {

		String result = "";

		// Needed because log(0) is negative infinity, which would make anz0 infinite and the
		// padding loop endless.
		if (number == 0) {
			for (int i = 0; i < anzStellen; i++) {
				result += "0";
			}
			return result;
		}

		// Both logs carry the same ln(10) factor, which cancels, so hexlog is the base-16 log of
		// number: 255 gives about 2.0, so 4 places yields "00ff".
		double log16 = Math.log(16) * Math.log(10);
		double lognumber = Math.log(number * 1.0) * Math.log(10);
		double hexlog = lognumber / log16;
		double anz0 = anzStellen - hexlog;

		// Values with more hex digits than anzStellen are clamped to all "f", e.g. 0x10000 with 4
		// places gives "ffff".
		if (hexlog >= anzStellen) {
			for (int i = 0; i < anzStellen; i++) {
				result += "f";
			}
			return result;
		}

		result = Integer.toHexString(number);
		for (int i = 1; i < anz0; i++) {
			result = "0" + result;
		}

		return result;
	}

	/**
	 * Füllt einen String rechts mit Leerzeichen auf
	 * 
	 * @param s
	 *            String
	 * @param n
	 *            Länge
	 * @return aufgefüllter String
	 */
	public static String padRight(String s, int n) {
		return String.format("%1$-" + n + "s", s);
	}

	/**
	 * Füllt einen String links mit Leerzeichen auf
	 * 
	 * @param s
	 *            String
	 * @param n
	 *            Länge
	 * @return aufgefüllter String
	 */
	public static String padLeft(String s, int n) {
		return String.format("%1$" + n + "s", s);
	}

	/**
	 * Ersetzt in s1 jedes Zeichen kz durch das Zeichen an gleicher Stelle in
	 * s2
	 * 
	 * @param s1
	 *            Vorlage
	 * @param s2
	 *            Ersatzzeichen
	 * @param kz
	 *            Platzhalterzeichen
	 * @return zusammengeführter String
	 */
	public static String stringMerge(String s1, String s2, char kz) {
		StringBuffer retString = new StringBuffer();
		// The result has the length of s1, and s2 must reach every placeholder position.
		for (int i = 0; i < s1.length(); i++) {
			if (s1.charAt(i) != kz)
				retString.append(s1.charAt(i));
			else
				retString.append(s2.charAt(i));
		}

		return retString.toString();
	}

}
