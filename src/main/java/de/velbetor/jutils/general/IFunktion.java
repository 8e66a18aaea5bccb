package de.velbetor.jutils.general;

/**
 * Interface zur Definition von Funktionen
 * 
 * 
 */
public interface IFunktion {
	/**
	 * @param x
	 *            Argument
	 * @return Funktionswert
	 */
	double func(double x);
}
