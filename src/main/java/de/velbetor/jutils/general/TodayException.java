/*
 * A checked exception whose four constructors each pass their message and cause unchanged to
 * Exception, so callers must catch or declare it.
 */
package de.velbetor.jutils.general;

/**
 * Allgemeine interne Exception
 * 
 * 
 */
public class TodayException extends Exception {

	public TodayException() {
		super();
	}

	public TodayException(String message) {
		super(message);
	}

	public TodayException(Throwable cause) {
		super(cause);
	}

	public TodayException(String message, Throwable cause) {
		super(message, cause);
	}

}
