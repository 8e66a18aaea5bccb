/*
 * Turns one track fix into the strings for a map placemark: a name from the altitude, an HTML
 * description table, a timestamp, a camera view 30 m above the fix and, optionally, an icon
 * colour. All work happens in the constructor, which rounds velocity, vario and omega to two
 * decimals before passing them as text to the description builder.
 */
package de.velbetor.igc;

import de.velbetor.jutils.general.Const;
import de.velbetor.jutils.general.Formatter;

import java.math.BigDecimal;
import java.util.Date;

public class TsInfo
{
	public String name = null;
	public String desc = null;
	public String coordinaten = null;
	public String timestamp = null;
	
	public String camLongitude = null;
	public String camLatitude = null;
	public String camAltitude = null;
	public String camHeading = null;
	public String camTilt = null;
	public String camRoll = null;
	public String iconcolor = null;
	/**
	 * Alpha byte 0x7F is added to every colour so icons are about half transparent; red, green and
	 * blue sit in the low, middle and high byte.
	 */
	private static int transparency = 0x7F000000;
	private static int red = 255;
	private static int green = 255<<8;
	private static int blue = 255<<16;
	
	public TsInfo(FixInfo fix, Date igc, int encodeType)
	{
		coordinaten = fix.getCoordinatenText();
		camLatitude = fix.lat.toString();
		camLongitude = fix.lon.toString();
		camAltitude = String.valueOf(fix.elipsAlt + 30);
		int heading = (int)fix.kurs;
		camHeading = String.valueOf(heading);
		camTilt = "70";
		camRoll = "0";
		
		BigDecimal velocity = new BigDecimal(fix.velocity);
		velocity = velocity.setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal vario = new BigDecimal(fix.vario);
		vario = vario.setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal omega = new BigDecimal(fix.omega);
		omega = omega.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		// Below a velocity of 5 the turn rate becomes a plain 0, so the description shows "0"
		// instead of a rounded value.
		if(fix.velocity < 5)
			omega = new BigDecimal(0); 
		// Tilt grows by 2 per unit of rounded vario: 2.50 gives 75.0 and -5.00 gives 60.0,
		// overwriting the fixed 70 set above.
		double tilt = 70.0 + vario.doubleValue() * 10.0 / 5.0;
		camTilt = String.valueOf(tilt); 

		desc = getDescriptionText(fix, velocity.toString(), String.valueOf(heading), vario.toString(), omega.toString());
		timestamp = Const.geTimestampFormat.format(fix.date);
		name = String.valueOf(fix.elipsAlt) + " m ";
		
		// Any encodeType other than 1 or 2 leaves iconcolor null.
		if(encodeType == 1)
			iconcolor = getVarioEncode(fix.vario);
		else if(encodeType == 2)
			iconcolor = getCircleEncode(fix);
	}
	
	// Colour in aabbggrr order: red for sink, green for climb, paler the weaker the vario
	private String getVarioEncode(double vario)
	{
		// Strength saturates at |vario| 4: vario -2 gives ratio 127, so 128 is added to green and
		// blue, giving 0x7F8080FF, a pale red; vario 4 adds nothing and gives pure green
		// 0x7F00FF00.
		double dratio = 255.0 * Math.min(Math.abs(vario) / 4.0, 1.0);
		int ratio = (int)dratio;
		int farbe = transparency; 
	    if(vario <= 0)
	    	farbe += red + 0x010100 * (255 - ratio);
	    else
	    	farbe += green + 0x010001 * (255 - ratio);
	            
        return Formatter.asHex(farbe,8);
	}
	
	private String getCircleEncode(FixInfo fix)
	{
		String color = null;
	    // Any cycling value other than 0, -1, 1 or 2 returns null.
	    if(fix.cycling == 0)
	    	color = Formatter.asHex(transparency + 0xFFFFFF,8);
	    else if(fix.cycling == -1)
	    	color = Formatter.asHex(transparency + red,8);
	    else if(fix.cycling == 1)
	    	color = Formatter.asHex(transparency + green,8);
	    else if(fix.cycling == 2)
	    	color = Formatter.asHex(transparency + blue,8);
	            
	    return color;	
	}
	
	private String getDescriptionText(FixInfo fix, String v, String kurs, String vario, String om)
	{
		StringBuffer desc = new StringBuffer();
		desc.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
		desc.append("<tr><td>Zeit:</td>");
		// Time parts are joined without padding, so 9, 5 and 3 print as 9:5:3.
		desc.append("<td>" + fix.hour + ":" + fix.minute + ":" + fix.second + "</td></tr>"); 
		desc.append("<tr><td>H&ouml;he:</td><td>" + fix.elipsAlt + " m</td></tr>"); 
		desc.append("<tr><td>Latitude:</td><td>" + fix.lat.toString() + " Grad</td></tr>"); 
		desc.append("<tr><td>Longitude:</td><td>" + fix.lon.toString() + " Grad</td></tr>"); 
		desc.append("<tr><td>V :</td><td>" + v + " km/h</td></tr>"); 
		desc.append("<tr><td>Kurs:</td><td>" + kurs + " Grad</td></tr>"); 
		desc.append("<tr><td>Vario:</td><td>" + vario + " m/sec</td></tr>"); 
		desc.append("<tr><td>&omega;:</td><td>" + om + " Grad/sec</td></tr></table>"); 
		
		return desc.toString();
	}
	
}
