/*
 * Tests Analysis on small arrays: the derivative, including a skipped invalid entry, transposing
 * and averaging matrices, and the exception when no predecessor exists.
 */
package de.velbetor.jutils.general;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AnalysisTest {

	@Test
	void ableitungUndMatrizen() throws TodayException {
		int[] f = { 0, 1, 4, -30001, 10 };
		assertEquals(1.0, Analysis.deviation(f, 1, 1, false));
		assertEquals(2.0, Analysis.deviation(f, 1, 1, true));
		// f[3] = -30001 is skipped, so f[4] is compared with f[2]: (10 - 4) / 2 = 3.
		assertEquals(3.0, Analysis.deviation(f, 4, 1, false)); // ungueltiger Wert uebersprungen
		assertArrayEquals(new int[][] { { 1, 3 }, { 2, 4 } }, Analysis.transponiere(new int[][] { { 1, 2 }, { 3, 4 } }));
		// der groessere Wert zaehlt dreifach
		assertArrayEquals(new int[][] { { 3, 3 }, { 2, 2 } },
				Analysis.average(new int[][] { { 4, 0 }, { 2, 2 } }, new int[][] { { 0, 4 }, { 2, 2 } }));
	}

	@Test
	void ableitungOhneVorgaengerWirftTodayException() {
		// At index 0 there is no earlier value, so TodayException is thrown.
		assertThrows(TodayException.class, () -> Analysis.deviation(new int[] { 1, 2 }, 0, 1, false));
	}
}
