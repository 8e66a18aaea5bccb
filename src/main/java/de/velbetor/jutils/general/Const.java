/*
 * Shared constants: date formats for file names, German display, numeric dates, timestamps and
 * times, plus separators for files, platform lines, XML and HTML.
 */
package de.velbetor.jutils.general;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface Const
{
	/**
	 * SSSSS pads milliseconds to five digits, so 7 ms prints as 00007.
	 */
	public final static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss_SSSSS");
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm 'Uhr'", Locale.GERMANY);
	public final static SimpleDateFormat pureDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
	
	public final static SimpleDateFormat pureNumericDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.GERMANY);
	
	public final static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS");
	
	/**
	 * The Z is a quoted literal, so the local time of the default zone is printed, not converted
	 * to UTC.
	 */
	public final static SimpleDateFormat geTimestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
	public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Fall back to / and \n when the system properties are absent.
	 */
	public final static String fileSep = System.getProperty("file.separator","/");
	public final static String lineSep = System.getProperty("line.separator","\n");
	public final static String lineSepXml = "\n";
	public final static String lineSepHtml = "<br>";
}
