package de.velbetor.igc;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * IGC Fix format: B 113647 5151216 N 00715885 E A002880030379
 * 
 * Date and Time for Fix has to be filled in later with value from
 * Date filed in file header
 *
 */
public class FixInfo {

	/**
	 * Positions are BigDecimal so they can be written out in KML without floating point rounding.
	 */
	public BigDecimal lat,lon;
	public int pressAlt,elipsAlt;		
	public String hour, minute, second;
	public int varPath;	
		
	public double kurs = 0;
	public Date date;	
	public double  vario = 0;
	public double  velocity = 0;
	public double omega = 0;
	public int cycling = 0;
	public double deltak = 0;
	public double thermicAltWin = 0;
	
	/**
	 * Create Fix Infos
	 * @param lat BigDecimal
	 * @param lon BigDecimal
	 * @param ipA int
	 * @param epA int
	 */
	public FixInfo(BigDecimal lat, BigDecimal lon, int ipA, int epA) {
		this.lat = lat;
		this.lon = lon;
		pressAlt = ipA;
		elipsAlt = epA;
		varPath = 0; //default wert - immer level				
	}

	/**
	 * @param hour hour
	 * @param minute minute
	 * @param second second
	 */
	public void setTime(String hour, String minute, String second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/**
	 * TextRep for lon,lat,altitude
	 * @return String represenation
	 */
	public String getCoordinatenText() {
		// KML order is longitude, latitude, altitude. The GPS (ellipsoid) altitude is used, not
		// the pressure altitude.
		return lon.toString()+","+lat.toString()+","+elipsAlt;
	}

	/**
	 * @param kurs The kurs to set.
	 */
	public void setKurs(double kurs) {
		this.kurs = kurs;
	}
		
	/**
	 * @param inday Date of flight
	 */
	public void setDate(Date inday) {
		// setTime must be called first, because a null hour, minute or second makes parseInt
		// throw. The date part and milliseconds come from inday, the time from the fix, and
		// Calendar uses the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(inday);
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		cal.set(Calendar.MINUTE, Integer.parseInt(minute));
		cal.set(Calendar.SECOND, Integer.parseInt(second));
		date = cal.getTime();
	}		

	/**
	 * Fixinfo duplizieren
	 */
	public FixInfo copy() {
		// Only date, kurs, omega, varPath and vario are copied. Velocity, cycling, deltak,
		// thermicAltWin and the time strings go back to their defaults.
		FixInfo retfix = new FixInfo(lat, lon, pressAlt, elipsAlt);
		retfix.date = date;
		retfix.kurs = kurs;		
		retfix.omega = omega;
		retfix.varPath = varPath;
		retfix.vario = vario;		
		return retfix;
	}	
}
