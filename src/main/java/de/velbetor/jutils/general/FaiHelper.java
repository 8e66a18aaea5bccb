/*
 * Spherical geometry on degree coordinates: great-circle distance in metres, initial course in
 * degrees, and a check of three leg lengths against share-of-total rules. distance applies the
 * spherical law of cosines and expects radians, so distanceF1 and kurs convert degrees before
 * calling it.
 */
package de.velbetor.jutils.general;

public class FaiHelper
{
	public static double gradToRad = Math.PI/180;
	
	public static int distanceF1(double lat1, double lat2, double lon1, double lon2)
	{
		lat1 *= gradToRad;
		lat2 *= gradToRad;
		lon1 *= gradToRad;
		lon2 *= gradToRad;
		
		// great-circle angle times earth radius in metres
		double dist = FaiHelper.distance(lat1, lat2, lon1, lon2) * 6371e3;
		return (int)dist;
	}
	
	public static double distance(double lat1, double lat2, double lon1, double lon2)
	{
		double f1 = Math.sin(lat1)*Math.sin(lat2);
		double f2 = Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon1-lon2);
		return Math.acos(f1+f2);
	}
	
	public static double kurs(double lat1, double lat2, double lon1, double lon2)
	{
		lat1 *= gradToRad;
		lat2 *= gradToRad;
		// Longitudes are negated, so the sign test below treats east as a negative difference.
		lon1 *= -gradToRad;
		lon2 *= -gradToRad;
		
		double dist = distance(lat1, lat2, lon1, lon2);
		double kurs = 0;
		
		if (lon2 == lon1)
		{
			if (lat2 < lat1) kurs = Math.PI;
			else kurs = 0;
		}
		else if (Math.sin(lon2 - lon1) < 0)
			{
				kurs = Math.acos((Math.sin(lat2)-Math.sin(lat1)*Math.cos(dist))/(Math.sin(dist)*Math.cos(lat1)));
			}
			else
			{
				kurs = 2*Math.PI - Math.acos((Math.sin(lat2)-Math.sin(lat1)*Math.cos(dist))/(Math.sin(dist)*Math.cos(lat1)));
			}
			
		// Maps the course into -180..180 degrees, so 270 becomes -90.
		if (kurs > Math.PI) kurs -= 2*Math.PI;
		return kurs/FaiHelper.gradToRad;
	}
	
				
	public static boolean isFAI3EckInt(int s1, int s2, int s3)
	{
		int laenge = s1 + s2 + s3;
		// Below 500000, each leg needs at least 28% of the total; a total of 400000 gives faimin
		// 112000.
		if(laenge < 500000)
		{
			int faimin = laenge * 28 / 100; 
			if(s1 < faimin) return false; 
			if(s2 < faimin) return false; 
			if(s3 < faimin) return false; 
		}
		else
		{
			// From 500000 up, each leg must lie between 25% and 45% of the total; integer division
			// rounds both bounds down.
			int faimin = laenge / 4; 
			int faimax = laenge * 45 / 100; 
			if(s1 < faimin || s1 > faimax) return false; 
			if(s2 < faimin || s2 > faimax) return false; 
			if(s3 < faimin || s3 > faimax) return false; 
		}
        return true;
	}
}
