/*
 * Reads an IGC flight log into a vector of FixInfo fixes and derives flight statistics from it.
 * readIGCFile hands each line, by its first character, to a public parse<letter>Record method
 * found by reflection; B records become fixes, while H records fill the header list and the flight
 * day. When asked, and with more than 15 fixes, three passes then run in a fixed order.
 * completeFixInfos adds date and course, addVelos uses these for speed, climb and turn rate, and
 * computeStartEnd uses those to find take-off, landing and circling shares. getFlightDescription
 * formats the results as an HTML fragment.
 */
package de.velbetor.igc;

import de.velbetor.jutils.general.Const;
import de.velbetor.jutils.general.FaiHelper;
import de.velbetor.jutils.general.Formatter;
import de.velbetor.jutils.general.TodayException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * IGCReader ließt 1 IGC-Datei ein, ermittelt einige Infos zur den Kreisen und
 * Start und Landung und stellt ein Vector von FixInfo zur Verfügung.
 * 
 */
public class IGCReader {
	/**
	 * Valid fixes in file order; getCoordinates returns this vector itself, so callers see later
	 * changes.
	 */
	private Vector<FixInfo> coordinates = null;
	/**
	 * One display line per understood H record.
	 */
	private Vector<String> header = null;
	/**
	 * Holds the time of construction until an H DTE record sets the flight day.
	 */
	private Calendar igcDate = Calendar.getInstance(); // Tag aus IGC-Header
	private Date startDate; // Startdatum-/Zeit, aus dem Flugpfad
	private Date endDate; // Landedatum-/Zeit, aus dem Flugpfad
	private double percentCircle = 0d; // Prozentual geflogene Kreise
	private double percentLeftCircle = 0d; // Prozentual geflogene Linkskreise
	private double percentRightCircle = 0d; // Prozentual geflogene Rechtskr.
	private double percentUnknownCircle = 0d; // Prozentual geflogene Kreise,
	// Richtung nicht feststellbar
	private double percentSinkCircle = 0d; // Prozentual geflogene Sinkkreise
	private double avgClimbInCircles = 0d; // Mittleres Steigen in Kreisen

	/**
	 * Multiplier that makes southern latitudes and western longitudes negative.
	 */
	private BigDecimal minus = new BigDecimal("-1");

	/**
	 * Konstruktor
	 */
	public IGCReader() {
		super();
		coordinates = new Vector<>();
		header = new Vector<>();
	}

	/**
	 * Liest ein IGC-File generisch ein -> Reflektion
	 * 
	 * @param infileName -
	 *            Pfad
	 * @param addInfos -
	 *            Informationen zum Flugdatum hinzufügen
	 * @throws TodayException
	 */
	public void readIGCFile(String infileName, boolean addInfos)
			throws TodayException {
		try (FileReader fFile = new FileReader(new File(infileName));
				BufferedReader bFile = new BufferedReader(fFile)) {
			String row = bFile.readLine();
			StringBuffer noparseRecs = new StringBuffer();

			// Reading stops at the end of the file or at the first line with at most one
			// character, so anything after an empty line is ignored.
			while (row != null && row.length() > 1) {
				// For example, a line starting with B calls parseBRecord(String); getMethod only
				// finds public methods.
				String methodname = "parse" + row.substring(0, 1) + "Record";
				Class[] parameterTypes = { row.getClass() };
				String[] arguments = { row };

				try {
					Method parser = this.getClass().getMethod(methodname,
							parameterTypes);
					parser.invoke(this, arguments);
				} catch (java.lang.NoSuchMethodException e) {
					// Each letter without a parser is reported once; noparseRecs remembers the
					// letters already reported.
					if (noparseRecs.indexOf(row.substring(0, 1), 0) < 0) {
						System.out
								.println("Methode nicht gefunden: " + methodname);
						noparseRecs.append(row.substring(0, 1));
					}
				} catch (Exception e) {
					// Exceptions thrown inside a parser, such as NumberFormatException on a
					// malformed B record, arrive wrapped by invoke; they are printed and the line
					// is skipped.
					e.printStackTrace();
				}

				row = bFile.readLine();
			}

			bFile.close();
			fFile.close();
			// The order matters: addVelos needs date and kurs from completeFixInfos, and
			// computeStartEnd needs velocity, vario and deltak from addVelos.
			if (addInfos && (coordinates.size() > 15)) {
				this.completeFixInfos();
				this.addVelos();
				this.computeStartEnd();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new TodayException("Datei nicht gefunden.", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new TodayException("IOFehler.", e);
		}
	}

	/**
	 * Gives each fix the course towards its successor and a date built from the header day and the
	 * fix time. Once an hour-23 fix is followed by an hour-00 fix, that fix and every later one
	 * are moved to the next day. The final fix has no successor and is removed, so the vector
	 * shrinks by one.
	 */
	private void completeFixInfos() {
		// Datum hinzufuegen, kurs ermitteln
		Enumeration<FixInfo> e = coordinates.elements();
		FixInfo currentfix = e.nextElement();
		Calendar cfix;
		boolean dateChangeDetected = false;
		while (e.hasMoreElements()) {
			FixInfo nextfix = e.nextElement();
			double kurs = FaiHelper.kurs(currentfix.lat.doubleValue(),
					nextfix.lat.doubleValue(), currentfix.lon.doubleValue(),
					nextfix.lon.doubleValue());
			// DatumsWechsel?
			cfix = (Calendar) igcDate.clone();
			if (dateChangeDetected) {
				cfix.add(Calendar.DATE, 1);
			}
			setCalendarTime(cfix, currentfix);
			if (currentfix.hour.equals("23") && nextfix.hour.equals("00")) {
				dateChangeDetected = true;
			}
			currentfix.setKurs(kurs);
			currentfix.date = cfix.getTime();
			currentfix = nextfix;
		}
		// entfernt den letzten Fix, der kein Datum erhalten hat
		coordinates.remove(coordinates.size() - 1);

	}

	/**
	 * Estimates speed, climb and turn for each fix except the first and last from its two
	 * neighbours, so each value spans two fix intervals.
	 */
	private void addVelos() {
		// Geschwindigkeiten, Steigraten hinzufügen
		Enumeration<FixInfo> e = coordinates.elements();
		FixInfo pastfix = e.nextElement();
		FixInfo currentfix = e.nextElement();
		double kmh = 3.6; // Umrechnungsfaktor m/s -> km/h

		while (e.hasMoreElements()) {
			FixInfo nextfix = e.nextElement();
			double distance = FaiHelper.distanceF1(pastfix.lat.doubleValue(),
					nextfix.lat.doubleValue(), pastfix.lon.doubleValue(),
					nextfix.lon.doubleValue());
			// Climb uses pressure altitude, not GNSS altitude.
			double dAltitude = nextfix.pressAlt - pastfix.pressAlt;
			double nextHeading = nextfix.kurs;
			double currHeading = currentfix.kurs;
			// When the courses have opposite signs and differ by more than 180 degrees, 360 is
			// added to the lower one so the turn takes the short way round. For example, current
			// -170 and next 170 make current 190, giving a turn of -20 rather than +340.
			if (Math.signum(nextHeading) != Math.signum(currHeading)) {
				if (nextHeading > 0 && (nextHeading - currHeading > 180)) {
					currHeading += 360;
				} else if (currHeading > 0
						&& (currHeading - nextHeading > 180)) {
					nextHeading += 360;
				}
			}
			long deltaT = nextfix.date.getTime() - pastfix.date.getTime();
			double deltaHead = nextHeading - currHeading;
			double deltaTSec = (double) deltaT / 1000;

			// Chord-to-arc factor θ/(2 sin(θ/2)) for a turn θ capped at π. The 1e-5 keeps the sine
			// away from zero when the heading is unchanged, giving a factor of about 1. At θ = π
			// the straight distance grows by π/2, about 1.57.
			double deltaHeadAbs = Math.min(Math.abs(deltaHead
					* Math.PI / 180), Math.PI) + 1e-5;
			double curveCorrection = deltaHeadAbs / (2 * Math.sin(deltaHeadAbs / 2));
			distance *= curveCorrection;

			currentfix.vario = dAltitude / deltaTSec;
			currentfix.velocity = kmh * distance / deltaTSec;
			// omega is twice deltaHead over the two-interval time. deltak stores the turn on the
			// next fix, and the circling window in computeStartEnd sums it.
			currentfix.omega = 2 * deltaHead / deltaTSec;
			nextfix.deltak = deltaHead;

			pastfix = currentfix;
			currentfix = nextfix;
		}
	}

	/**
	 * Finds take-off and landing, then marks circling fixes and computes the circling shares shown
	 * in the description.
	 */
	private void computeStartEnd() {
		int length = coordinates.size();
		int start = 0;
		int end = length - 1;
		double avveloc = 0d; // Mittlere Geschwindigkeit

		// Start-Landung ermitteln
		for (int i = 0; i < length; i++) {
			FixInfo current = coordinates.get(i);
			avveloc += current.velocity;
		}

		avveloc /= length;
		// If the mean speed over all fixes exceeds 20 km/h, take-off is the first fix faster than
		// 20 and landing is the last fix faster than 15; otherwise the whole track counts.
		if (avveloc > 20) { // darueber erkennen wir Flug
			for (int i = 0; i < length; i++) {
				FixInfo current = coordinates.get(i);
				if (current.velocity > 20) {
					start = i;
					break;
				}
			}

			// Landung ermitteln
			length = coordinates.size();
			for (int i = length - 1; i > 0; i--) {
				FixInfo current = coordinates.get(i);
				if (current.velocity > 15) {
					end = i;
					break;
				}
			}
		}
		startDate = coordinates.get(start).date;
		endDate = coordinates.get(end).date;
		long duration = endDate.getTime() - startDate.getTime();
		// secPerFix is only printed.
		double secPerFix = (0.001 * duration) / (end - start);

		// Kreise bzw. Wendungen ermitteln
		int circletime = 50; // Zeitspanne in Sekunden
		// 25000 ms, so the window reaches 25 s before and after each fix, 50 s in total.
		long halfCircletime = 1000 * (circletime / 2); // halbe Zeitspanne in Millisekunden

		System.out.println("Circletime : " + circletime);
		System.out.println("SecPerFix : " + secPerFix);

		// 1. Pass, Kreise erkennen
		int lowbound = start + 1;
		int highbound = start;
		double sumKursPerMin = 0d;
		FixInfo c;
		// Sliding window: the upper edge moves forward over fixes at most 25 s ahead, adding their
		// turn, and the lower loop subtracts the turns of fixes more than 25 s behind.
		// sumKursPerMin is thus the heading change around fix i.
		for (int i = start; i < end; i++) {
			c = coordinates.get(i);
			long actTime = c.date.getTime();
			for (int j = highbound + 1; j <= end; j++) {
				FixInfo high = coordinates.get(j);
				long deltaTime = high.date.getTime() - actTime;
				if (j == end) {
					highbound = end + 1;
				} else if (deltaTime > halfCircletime) {
					highbound = j - 1;
					break;
				} else {
					sumKursPerMin += high.deltak;
				}
			}
			for (int j = lowbound; j <= i; j++) {
				FixInfo low = coordinates.get(j);
				long deltaTime = actTime - low.date.getTime();
				if (deltaTime < halfCircletime) {
					lowbound = j;
					break;
				}
				sumKursPerMin -= low.deltak;
			}
			// A total turn of more than 350 degrees within the window marks a right circle (1),
			// and less than -350 a left circle (-1). Otherwise a single turn above 160 degrees
			// marks circling of unknown direction (2).
			if (sumKursPerMin > 350)
				c.cycling = 1;
			else if (sumKursPerMin < -350)
				c.cycling = -1;
			else if (Math.abs(c.deltak) > 160)
				c.cycling = 2;
		}

		// 2. Pass, fehlende Kreisrichtungen interpolieren
		FixInfo last = coordinates.get(start);
		FixInfo curr = coordinates.get(start + 1);
		FixInfo next = coordinates.get(start + 2);
		for (int i = start + 3; i < end; i++) {
			// An unknown-direction fix takes the direction of the previous fix if that one
			// circles, else that of the next. A fix that differs from two equal neighbours takes
			// their value. Because last already holds corrected values, corrections carry forward.
			if (curr.cycling == 2) {
				if (last.cycling == 1 || last.cycling == -1) {
					curr.cycling = last.cycling;
				} else {
					if (next.cycling == 1 || next.cycling == -1) {
						curr.cycling = next.cycling;
					}
				}
			} else {
				if (last.cycling != curr.cycling
						&& (last.cycling == next.cycling)) {
					curr.cycling = last.cycling;
				}
			}
			last = curr;
			curr = next;
			next = coordinates.get(i);
		}

		// 3. Pass, prozentualer Anteil des Kreisens feststellen
		int leftCircles = 0;
		int rightCircles = 0;
		int sinkCircles = 0;
		int unknownCircles = 0;
		double varioSum = 0d;
		for (int i = start; i < end; i++) {
			c = coordinates.get(i);
			// Every non-zero mark counts as circling; climb is averaged over those fixes, and sink
			// circles are those with negative vario.
			if (c.cycling != 0) {
				varioSum += c.vario;
				if (c.cycling == 1)
					rightCircles++;
				else if (c.cycling == -1)
					leftCircles++;
				else if (c.cycling == 2)
					unknownCircles++;
				if (c.vario < 0)
					sinkCircles++;
			}
		}
		int totalCircles = leftCircles + rightCircles + unknownCircles;
		int totalFixes = end - start;
		// Shares are percentages of the fixes from take-off up to, but excluding, the landing fix.
		percentCircle = 100.0 * totalCircles / totalFixes;
		percentLeftCircle = 100.0 * leftCircles / totalFixes;
		percentRightCircle = 100.0 * rightCircles / totalFixes;
		percentUnknownCircle = 100.0 * unknownCircles / totalFixes;
		percentSinkCircle = 100.0 * sinkCircles / totalFixes;
		// With no circling, avgClimbInCircles stays at 0.
		if (totalCircles > 0)
			avgClimbInCircles = varioSum / totalCircles;
	}

	/**
	 * B Record Fixes
	 * 
	 * @param record
	 */
	public void parseBRecord(String record) {
		// Fixed columns: time HHMMSS at 1–6, latitude degrees at 7–8 with minutes in thousandths
		// at 9–13, and hemisphere at 14. Longitude follows with three degree digits, then validity
		// at 24, pressure altitude at 25–29 and GNSS altitude at 30–34.
		String latgrad = record.substring(7, 9);
		String latmin = record.substring(9, 14);
		String latrose = record.substring(14, 15);
		String longgrad = record.substring(15, 18);
		String longmin = record.substring(18, 23);
		String longrose = record.substring(23, 24);
		String valid = record.substring(24, 25);
		String pAlt = record.substring(25, 30);
		String eAlt = record.substring(30, 35);

		String hours = record.substring(1, 3);
		String minute = record.substring(3, 5);
		String second = record.substring(5, 7);

		// Minutes in thousandths divided by 60000 give degrees. For example, 48 and 07123 yield 48
		// + 0.1187166, rounded to 48.11872.
		BigDecimal latitude = new BigDecimal(latgrad).add(
				new BigDecimal(Integer.parseInt(latmin) / 60000.0)).setScale(5,
				BigDecimal.ROUND_HALF_UP);
		BigDecimal longitude = new BigDecimal(longgrad).add(
				new BigDecimal(Integer.parseInt(longmin) / 60000.0)).setScale(5,
				BigDecimal.ROUND_HALF_UP);
		if (latrose.equals("S"))
			latitude = latitude.multiply(minus);
		if (longrose.equals("W"))
			longitude = longitude.multiply(minus);
		FixInfo fix = new FixInfo(latitude, longitude, Integer
				.parseInt(pAlt), Integer.parseInt(eAlt));
		fix.setTime(hours, minute, second);
		// Only fixes flagged A are kept; others are parsed and dropped.
		if (valid.equals("A"))
			coordinates.add(fix);
	}

	/**
	 * H Record Header
	 * 
	 * @param record
	 */
	public void parseHRecord(String record) {
		int len = record.length();
		int colon = record.lastIndexOf(':');
		// The subtype is the three characters after H and the source letter.
		String recSubType = record.substring(2, 5);
		String title = null;
		String value = null;
		// A line with a colon is stored as "title = value", the title being the text from index 5
		// up to the last colon.
		if (colon > 0) {
			title = record.substring(5, colon);
			value = title + " = " + record.substring(colon + 1, len);
		} else if (recSubType.equalsIgnoreCase("DTE")) {
			String d = record.substring(5, len);
			int tag = Integer.parseInt(d.substring(0, 2));
			int monat = Integer.parseInt(d.substring(2, 4));
			int jahr = Integer.parseInt(d.substring(4, 6));
			if (jahr < 50)
				jahr += 2000;
			else
				jahr += 1900;
			// Monat - 1, da Calendar-Monate bei 0 beginnen
			igcDate.set(jahr, monat - 1, tag, 0, 0, 0);
			value = "Datum: " + d.substring(0, 2) + "." + d.substring(2, 4) +
					"." + jahr;
		}
		// Other H records without a colon are ignored.
		if (value != null)
			header.add(value);
	}

	/**
	 * Sets only the time fields and leaves the day that completeFixInfos has already chosen.
	 */
	private void setCalendarTime(Calendar cfix, FixInfo fix) {
		cfix.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fix.hour));
		cfix.set(Calendar.MINUTE, Integer.parseInt(fix.minute));
		cfix.set(Calendar.SECOND, Integer.parseInt(fix.second));
	}

	public Vector<FixInfo> getCoordinates() {
		return coordinates;
	}

	public Vector<String> getHeader() {
		return header;
	}

	public Calendar getIgcDate() {
		return igcDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Returns a single space unless computeStartEnd ran, which needs addInfos and more than 15
	 * fixes.
	 */
	public String getFlightDescription() {
		if (startDate != null && endDate != null) {
			StringBuffer description = new StringBuffer();
			description.append("Datum des Fluges: "
					+ Const.pureDateFormat.format(startDate));
			description.append("<br>");
			description.append("Start  : " + Const.timeFormat.format(startDate));
			description.append("<br>");
			description
					.append("Landung: " + Const.timeFormat.format(endDate));
			description.append("<br>");
			description.append("Kreisfluganteil: "
					+ Formatter.asProzent(new BigDecimal(percentCircle)));
			description.append("<br>");
			description.append("Linkskreise : "
					+ Formatter.asProzent(new BigDecimal(percentLeftCircle)));
			description.append("<br>");
			description
					.append("Rechtskreise: "
							+ Formatter
									.asProzent(new BigDecimal(percentRightCircle)));
			description.append("<br>");
			// The unknown-direction share is shown only above 0.01 percent.
			if (percentUnknownCircle > 0.01) {
				description
						.append("Unbekannte Kreisrichtung: "
								+ Formatter
										.asProzent(new BigDecimal(percentUnknownCircle)));
				description.append("<br>");
			}
			description.append("Kreise im Fallen: "
					+ Formatter.asProzent(new BigDecimal(percentSinkCircle)));
			description.append("<br>");
			description.append("Durchsch. Steigen im Kreisflug: "
					+ Formatter.asDecimal(avgClimbInCircles, 2) + " m/sec");
			description.append("<br>");
			description.append("<br>");
			description.append("-----------  IGC-HEADER  -----------");
			description.append("<br>");
			description.append("<br>");
			Enumeration e = header.elements();
			while (e.hasMoreElements()) {
				description.append((String) e.nextElement());
				description.append("<br>");
			}
			return description.toString();
		} else
			return " ";
	}

}
