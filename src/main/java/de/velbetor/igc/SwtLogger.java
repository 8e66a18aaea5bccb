/*
 * Buffers log text from any thread and, on a thread started by init, flushes it into an SWT Text
 * widget about once a second until the thread that called init ends.
 */
package de.velbetor.igc;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/*
 * Implements a Logger for SWT Applications
 */
public class SwtLogger implements Runnable {
	private Display display;
	private Text    text;
	private Thread   parent;
	private StringBuffer msg;
	private final String lineSep =  System.getProperty("line.separator");

	class Swtrun implements Runnable {
		String log;
        public Swtrun( String log ){this.log = log;}
        public void run() {
               text.append(log);
        }
    }

	public SwtLogger( Display display, Text text) {
		this.display = display;
		this.text = text;
		msg = new StringBuffer();
	}

	public void run() {
		while (parent.isAlive()) {
			try {
				parent.join(1000);
			} catch (InterruptedException e) {
				System.out.println("Logger Interrupted Exception: " + e.getMessage());
			}
			String logStr;
			if (msg.length() > 0) {
				logStr = msg.toString();
				msg.delete(0,logStr.length());
			}
			else {
				// An empty round appends the marker "-." instead of nothing.
				logStr = "-.";
			}

			log(logStr);
        }
	}

	/**
	 * The calling thread becomes parent, whose lifetime bounds the logging loop.
	 */
	public void init() {
		parent = Thread.currentThread();
		Thread t = new Thread(this);
		t.start();
	}
	
	public void logMessage(String message) {
		msg.append(message);
	}
	
	private void log(String logStr) {
		   // asyncExec runs the append on the SWT UI thread.
		   display.asyncExec(new Swtrun(logStr));
	}
}
