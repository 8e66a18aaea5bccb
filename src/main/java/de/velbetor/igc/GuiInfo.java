package de.velbetor.igc;

/**
 * 
 * Container Object to transfer Informations from GUI to the converter
 *
 */
public class GuiInfo {		

	/** filePath to load from */
	public String filePath = null;
	/** optional destination path */
	public String destfilePath = null;

	/**
	 *  color of converted linepaths in GE
	 *  hex string in the form aabbggrr
	 *  set by the converter gui 
	 */
	public String lcolor = null;
	/** bitmask of path optimisation options */
	public int flagOptimierung = 0;
	/** requested number of timestamps  */
	public int anzahlTS = 0;
	/** flag to inforce timestamps paths from user input */
	boolean tsByAnzahl = true;
	/** simplified display */
	boolean mapMode = false;
	/** select encode mode - 0 = default, 1 encode_ts_colors (line color),
	 *  2 = encode_ts_colors and drawing of time circles 
	 */
	int encodeTsColors = 0;
	
	/**
	* 
	* @param filePath Source file or filemask Pattern
	* @param destfilePath
	* @param lcolor line color
	* @param flagOptimierung bitmask for Path optimisation
	* @param anzahlTS 
	* @param tsByAnzahl
	* @param encodeTsColors
	* @param mapMode
	* 
	*/
	public GuiInfo(String filePath, String destfilePath, String lcolor, int flagOptimierung, int anzahlTS, boolean tsByAnzahl, int encodeTsColors, boolean mapMode) {
		this.filePath = filePath;
		this.destfilePath = destfilePath;
		this.lcolor = lcolor;
		this.flagOptimierung = flagOptimierung;
		this.anzahlTS = anzahlTS;
		this.tsByAnzahl = tsByAnzahl;
		this.encodeTsColors = encodeTsColors;
		this.mapMode = mapMode;
	}

}
