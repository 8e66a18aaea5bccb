/*
 * Tests great-circle distance and course between points, and the FAI triangle check below and from
 * 500 km total.
 */
package de.velbetor.jutils.general;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FaiHelperTest {

	@Test
	void distanzUndKurs() {
		// One degree of latitude on a 6371 km sphere is about 111194 m.
		assertEquals(111194, FaiHelper.distanceF1(47, 48, 11, 11));
		assertEquals(0, FaiHelper.kurs(47, 48, 11, 11), 1e-9);
		assertEquals(180, FaiHelper.kurs(48, 47, 11, 11), 1e-9);
		// Courses are in degrees, with 0 north, 180 south, 90 east and west as -90 rather than
		// 270.
		assertEquals(90, FaiHelper.kurs(0, 0, 11, 12), 1e-6);
		assertEquals(-90, FaiHelper.kurs(0, 0, 12, 11), 1e-6);
	}

	@Test
	void faiRegelUnterUndAbFuenfhundertKilometern() {
		assertTrue(FaiHelper.isFAI3EckInt(100000, 100000, 100000));
		// The total is 400 km and the shortest side 104 / 400 = 26 %; from 500 km (185 + 185 +
		// 130) the same share passes.
		assertFalse(FaiHelper.isFAI3EckInt(148000, 148000, 104000)); // 26 % unter 500 km
		assertTrue(FaiHelper.isFAI3EckInt(185000, 185000, 130000)); // 26 % ab 500 km
		assertFalse(FaiHelper.isFAI3EckInt(210000, 210000, 120000)); // unter 25 %
		// The longest side 250 / 550 is about 45.5 %.
		assertFalse(FaiHelper.isFAI3EckInt(250000, 150000, 150000)); // ueber 45 %
	}
}
