/*
 * Before each test, starts an in-memory fake FTP server with one account and an empty root
 * directory, and stops it afterwards. The test uploads a file through CommonFtp and downloads it
 * back using an XML settings file. It then checks that a wrong password, a missing remote file and
 * a missing remote directory each give false.
 */
package de.velbetor.jutils.general;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

class CommonFtpTest {
	FakeFtpServer server;

	@TempDir
	File dir;

	@BeforeEach
	void start() {
		server = new FakeFtpServer();
		server.setServerControlPort(21); // CommonFtp verbindet auf den Standard-Port
		// The account's home is the root, which is the only entry in the fake file system.
		server.addUserAccount(new UserAccount("pilot", "geheim", "/"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/"));
		server.setFileSystem(fs);
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void hochladenUndHerunterladen() throws Exception {
		File kml = new File(dir, "flug.kml");
		Files.writeString(kml.toPath(), "<kml>\n</kml>\n");
		assertTrue(CommonFtp.putFile("localhost", "pilot", "geheim", "/flug.kml", kml.getPath()));

		File ini = new File(dir, "ftp.xml");
		// The settings file gives server, user name and password as child elements of Ftp.
		Files.writeString(ini.toPath(), "<Ftp><Server>localhost</Server><Username>pilot</Username><Password>geheim</Password></Ftp>");
		File zurueck = new File(dir, "zurueck.kml");
		assertTrue(CommonFtp.getFile(ini.getPath(), "/flug.kml", zurueck.getPath()));
		assertEquals("<kml>\n</kml>\n", Files.readString(zurueck.toPath()));

		// Failures come back as false rather than as exceptions.
		assertFalse(CommonFtp.getFile("localhost", "pilot", "falsch", "/flug.kml", zurueck.getPath()));
		assertFalse(CommonFtp.getFile("localhost", "pilot", "geheim", "/fehlt.kml", zurueck.getPath()));
		assertFalse(CommonFtp.putFile("localhost", "pilot", "geheim", "/fehlt/flug.kml", kml.getPath()));
	}
}
