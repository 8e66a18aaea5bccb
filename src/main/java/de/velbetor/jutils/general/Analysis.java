/*
 * Numeric helpers on int arrays: a one-sided slope at index x of a series, optionally averaged
 * over both sides, transposition of a square matrix, and an element-wise average biased toward the
 * larger value.
 */
package de.velbetor.jutils.general;

public class Analysis
{
	public static double deviation(int[] f, int x, int direction, boolean smooth) throws TodayException
	{
		if(x < 1) throw new TodayException("Falscher Startpunkt");
		
		double f0 = 0,f1;
		double dx = 0;
		try
		{
			f1 = f[x]; 
			// Searches from x in steps of direction for the nearest value above -30000; an index
			// that leaves the array is rethrown as TodayException.
			for(int i = x-direction;i >= 0;i -= direction)
			{
				if(f[i] > -30000)
				{
					f0 = f[i];
					dx = x - i;
					break;
				}
			}
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			throw new TodayException(ex);
		}
		
		double dev1 = (f1 - f0)/dx;
		if(smooth)
		{
			// The recursive call passes false, so smoothing recurses only once.
			dev1 = ((dev1 + Analysis.deviation(f,x, -direction, false)))/2;
		}
		return dev1;
	}
	
	public static int[][] transponiere(int[][] in)
	{
		int length = in.length;
		int[][] out = new int[length][length];
		
		for (int x=0; x<length; x++)
			for (int y=0; y<length; y++)
				out[x][y] = in[y][x];
			
		return out;
	}
	
	public static int[][] average(int[][] first, int[][] second)
	{
		int length = first.length;
		int[][] out = new int[length][length];
		
		for (int x=0; x<length; x++)
			for (int y=0; y<length; y++)
			{
				int m = 1;
				int n = 1;
				if(first[x][y] > second[x][y])
					m = 3;
				else
					n = 3;
				
				// The larger value is weighted 3 and the smaller 1: 8 and 4 give (24+4)/4 = 7.
				out[x][y] = (first[x][y]*m + second[x][y]*n)/(m+n);
			}
			
		return out;
	}

}
