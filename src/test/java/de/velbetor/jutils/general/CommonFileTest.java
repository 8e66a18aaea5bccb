/*
 * Runs CommonFile operations on text files in a temp directory, one after another, so each step
 * works on the files the previous one left. The chain covers copy, replace, merge, archive into an
 * existing Archive folder and delete. A second test expects exceptions for missing files.
 */
package de.velbetor.jutils.general;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonFileTest {

	@TempDir
	File dir;

	File file(String name, String text) throws IOException {
		File f = new File(dir, name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	@Test
	void kopierenUmformenMischenArchivierenLoeschen() throws IOException {
		File a = file("a.txt", "Start Berg\nLandung Tal\n");
		File ziel = new File(dir, "ziel");
		ziel.mkdir();
		// The copy keeps the file name inside the target directory.
		CommonFile.copyFile(a.getPath(), ziel.getPath());
		assertEquals("Start Berg\nLandung Tal\n", Files.readString(new File(ziel, "a.txt").toPath()));

		CommonFile.transformFile(a.getPath(), "Tal", "Wiese");
		assertEquals("Start Berg\nLandung Wiese\n", Files.readString(a.toPath()));

		File ins = file("ins.txt", "Kreis\n");
		// Writes a's lines into ins with ins's own line placed right after the line starting with
		// Start.
		CommonFile.mergeFile(a.getPath(), ins.getPath(), "Start");
		assertEquals("Start Berg\nKreis\nLandung Wiese\n", Files.readString(ins.toPath()));

		File archiv = new File(dir, "Archive");
		// The Archive folder must already exist beside the file; the archived name only has to
		// begin with the original name.
		archiv.mkdir();
		CommonFile.archiveFile(a.getPath());
		assertFalse(a.exists());
		assertTrue(archiv.list()[0].startsWith("a.txt"));

		CommonFile.deleteFile(ins.getPath());
		assertFalse(ins.exists());
	}

	@Test
	void fehlendeDateien() {
		String fehlt = new File(dir, "fehlt.txt").getPath();
		assertThrows(IOException.class, () -> CommonFile.copyFile(fehlt, dir.getPath()));
		// A missing source throws IOException on copy but IllegalArgumentException on delete.
		assertThrows(IllegalArgumentException.class, () -> CommonFile.deleteFile(fehlt));
	}
}
