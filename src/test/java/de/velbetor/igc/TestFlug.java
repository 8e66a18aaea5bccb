/*
 * Builds the IGC text in memory from an A line, date and pilot headers, B records every 2 s, and a
 * closing G line, then writes it to dir/name. Positions are worked out in metres east and north of
 * the origin, and lat and lon turn them into degrees on a sphere.
 */
package de.velbetor.igc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Schreibt IGC-Testflüge: Dreieck ab 47N 11E, Rechtskreise auf dem 1. und 3.
 * Schenkel, ein Linkskreis auf dem 2., je 20 Fixe am Boden vor und nach dem Flug.
 */
class TestFlug {
	/**
	 * R is the mean earth radius in metres.
	 */
	static final double LAT0 = 47.0, LON0 = 11.0, R = 6371e3;

	/** Eckpunkte in Metern Ost/Nord */
	static double[][] ecken(int seite) {
		// A height of seite × 0.866, about √3/2, makes the triangle equilateral.
		return new double[][] { { 0, 0 }, { seite, 0 }, { seite / 2.0, seite * 0.866 } };
	}

	static File write(File dir, String name, int seite, int startSec) throws IOException {
		StringBuilder b = new StringBuilder("AXXX001\nHFDTE150826\nHFPLTPILOT:Hans Muster\n");
		// t and alt run on through all sections; alt grows only while circling.
		int t = startSec, alt = 1000;
		for (int i = 0; i < 20; i++)
			b.append(bRecord(t += 2, 0, 0, alt));
		double[][] tri = ecken(seite);
		for (int leg = 0; leg < 3; leg++) {
			double[] a = tri[leg], e = tri[(leg + 1) % 3];
			// One fix per 20 m: a 6000 m leg gives 300 fixes.
			int n = (int) (Math.hypot(e[0] - a[0], e[1] - a[1]) / 20);
			double hd = Math.atan2(e[1] - a[1], e[0] - a[0]);
			for (int k = 0; k < n; k++) {
				double x = a[0] + (e[0] - a[0]) * k / n, y = a[1] + (e[1] - a[1]) * k / n;
				b.append(bRecord(t += 2, x, y, alt));
				// At mid-leg, 36 steps of π/9 (20°) turn 720°, two full turns, ending back at (x,
				// y) and 108 m higher.
				if (k == n / 2) {
					int drehung = leg == 1 ? 1 : -1; // mathematisch positiv = Linkskreis
					for (int c = 1; c <= 36; c++) {
						double w = hd + drehung * c * Math.PI / 9;
						b.append(bRecord(t += 2, x + 60 * (Math.cos(w) - Math.cos(hd)), y + 60 * (Math.sin(w) - Math.sin(hd)), alt += 3));
					}
				}
			}
		}
		for (int i = 0; i < 20; i++)
			b.append(bRecord(t += 2, 0, 0, alt));
		File f = new File(dir, name);
		Files.writeString(f.toPath(), b + "GABC\n");
		return f;
	}

	static double lat(double y) {
		return LAT0 + y / R * 180 / Math.PI;
	}

	static double lon(double x) {
		return LON0 + x / (R * Math.cos(Math.toRadians(LAT0))) * 180 / Math.PI;
	}

	static String bRecord(int t, double x, double y, int alt) {
		// Wraps past midnight, so 86442 becomes 42.
		t %= 86400;
		double lat = lat(y), lon = lon(x);
		// Minutes are written in thousandths, so the fraction of a degree is multiplied by 60000;
		// 47.0 gives 47 and 00000. The second altitude is alt + 50.
		return String.format("B%02d%02d%02d%02d%05dN%03d%05dEA%05d%05d\n", t / 3600, t % 3600 / 60, t % 60,
				(int) lat, Math.round((lat - (int) lat) * 60000), (int) lon, Math.round((lon - (int) lon) * 60000), alt, alt + 50);
	}
}
