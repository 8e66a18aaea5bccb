package de.velbetor.jutils.general;

import java.math.BigDecimal;

public class NumberHelper {

	public static BigDecimal stripText(String text) {
		// SONDERFALL: ALLE 'EUR' ZEICHEN ENTFERNEN
		text = text.replaceAll("EUR", "");

		// SONDERFALL: ALLE '%', '-' UND ',' ZEICHEN ENTFERNEN
		text = text.replace('%', ' ');
		text = text.replace('-', ' ');
		text = text.replace(',', ' ');
		text = text.replaceAll(" ", "");
		text = text.trim();
		
		return new BigDecimal(text);
	}
	
}
