/*
 * Replaces German umlauts with their named HTML entities; all other characters pass through
 * unchanged.
 */
package de.velbetor.jutils.general;

public class CommonHtml
{	
	public static String encode(String instr)
	{
		// subSequence yields the whole literal here, so each line is a plain replace of every
		// occurrence.
		instr = instr.replace("\u00E4".subSequence(0,1),"&auml;".subSequence(0, 6));
		instr = instr.replace("\u00FC".subSequence(0,1),"&uuml;".subSequence(0, 6));
		instr = instr.replace("\u00F6".subSequence(0,1),"&ouml;".subSequence(0, 6));
		
		instr = instr.replace("\u00C4".subSequence(0,1),"&Auml;".subSequence(0, 6));
		instr = instr.replace("\u00DC".subSequence(0,1),"&Uuml;".subSequence(0, 6));
		instr = instr.replace("\u00D6".subSequence(0,1),"&Ouml;".subSequence(0, 6));
		
		return instr;
	}

}
