/*
 * Builds the converter window on a fresh SWT display and checks its title and first menu entry. It
 * then clicks Start with no file chosen and expects the message box to end with the second default
 * message. The display is disposed in a finally block, so a failed assertion does not leave it
 * open.
 */
package de.velbetor.igc;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ConverterGuiTest {

	@Test
	void startOhneDateiMeldetFehlendeAuswahl() {
		Display display = new Display();
		try {
			Shell shell = new ConverterGui().getShell(display);
			assertEquals("Converter", shell.getText());
			assertEquals("Datei", shell.getMenuBar().getItem(0).getText());
			Text text = null;
			Button start = null;
			for (Control c : shell.getChildren()) {
				if (c instanceof Text) text = (Text) c;
				if (c instanceof Button && ((Button) c).getText().equals("Start")) start = (Button) c;
			}
			assertTrue(text.getText().startsWith(ConverterGui.resCONV.getString("Default_Message")));
			// Selection listeners fire here just as on a real click, so the handler runs on this
			// thread before the next assertion reads the text.
			start.notifyListeners(SWT.Selection, new Event());
			assertTrue(text.getText().endsWith(ConverterGui.resCONV.getString("Default_Message2") + System.lineSeparator()));
		} finally {
			display.dispose();
		}
	}
}
