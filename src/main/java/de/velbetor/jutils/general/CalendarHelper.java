/*
 * Converts between a Calendar and a zero-padded DD.MM.YYYY string, shifting the month by one
 * because Calendar months count from zero.
 */
package de.velbetor.jutils.general;

import java.util.Calendar;

public class CalendarHelper 
{
	public static String getDateString(Calendar c)
	{
		int mon = c.get(Calendar.MONTH) + 1;
		return ( (c.get(Calendar.DAY_OF_MONTH) < 10) ? "0"  : "") + c.get(Calendar.DAY_OF_MONTH)
				 + ((mon < 10) ? ".0" : ".") + mon + "." + c.get(Calendar.YEAR);
	}
	
	public static Calendar fromDateString(String date)
	{
		Calendar c = Calendar.getInstance();
		// Reads fixed character positions, so the input must use exactly that padded layout; time
		// fields keep the current time.
		c.set(new Integer(date.substring(6,10)).intValue(),new Integer(date.substring(3,5)).intValue()-1,new Integer(date.substring(0,2)).intValue());
		return c;
	}	
}
