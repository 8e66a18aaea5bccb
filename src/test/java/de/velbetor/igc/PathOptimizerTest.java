/*
 * Checks that PathOptimizer's FAI search finds turn points near the corners of the TestFlug
 * triangle, both for a path of just the three corners and for a flight long enough for the coarse
 * and fine search. assertEcken is shared with IGCConverterTest.
 */
package de.velbetor.igc;

import static org.junit.jupiter.api.Assertions.*;

import de.velbetor.jutils.general.FaiHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathOptimizerTest {

	/** Jede Ecke des geflogenen Dreiecks hat einen gefundenen Wendepunkt im Umkreis von 200 m */
	static void assertEcken(double[][] ecken, Vector wendepunkte) {
		for (double[] e : ecken) {
			// Corners are stored as east/north metres, so e[1] becomes latitude and e[0]
			// longitude.
			double lat = TestFlug.lat(e[1]), lon = TestFlug.lon(e[0]);
			int min = Integer.MAX_VALUE;
			for (Object o : wendepunkte) {
				FixInfo wp = (FixInfo) o;
				// Keeps the smallest whole-metre distance from this corner to any returned point.
				min = Math.min(min, FaiHelper.distanceF1(lat, wp.lat.doubleValue(), lon, wp.lon.doubleValue()));
			}
			assertTrue(min < 200, "Ecke " + e[0] + "/" + e[1] + " verfehlt um " + min + " m");
		}
	}

	@Test
	void dreieckAusDenLetztenDreiFixen() {
		Vector<FixInfo> fixe = new Vector<>();
		for (double[] e : TestFlug.ecken(6000))
			fixe.add(new FixInfo(new BigDecimal(TestFlug.lat(e[1])), new BigDecimal(TestFlug.lon(e[0])), 0, 0));
		assertEcken(TestFlug.ecken(6000), new PathOptimizer(fixe).processFAI());
	}

	@Test
	void grobeUndFeineSucheAbZweitausendFixen(@TempDir File dir) throws Exception {
		IGCReader reader = new IGCReader();
		reader.readIGCFile(TestFlug.write(dir, "gross.igc", 14000, 36000).getPath(), false);
		Vector<FixInfo> fixe = reader.getCoordinates();
		// Makes sure the file really reaches the size at which the coarse and fine search applies.
		assertTrue(fixe.size() >= 2 * PathOptimizer.DIMGUESS);
		Vector wp = new PathOptimizer(fixe).processFAI();
		assertEcken(TestFlug.ecken(14000), wp);
		int summe = 0;
		for (Object o : wp)
			summe += ((FixInfo) o).varPath;
		// The varPath values of the three points must add up to about the perimeter, 3 × 14000 =
		// 42000 m, within 600 m.
		assertEquals(3 * 14000, summe, 600);
	}
}
