/*
 * Builds a small document with appendNode, writes it as indented UTF-8 and reads it back. It then
 * checks the Server attribute, the depth-first order of the name search, and null for a name that
 * is absent.
 */
package de.velbetor.jutils.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XMLHelperTest {

	@Test
	void schreibenLesenSuchen(@TempDir File dir) throws Exception {
		Document doc = XMLHelper.newDoc();
		Element root = doc.createElement("Ftp");
		doc.appendChild(root);
		Node server = XMLHelper.appendNode(doc, root, "Server", null, "id", "s1");
		XMLHelper.appendNode(doc, server, "Name", "Höhe", null, null);
		XMLHelper.appendNode(doc, root, "Name", "zweiter", null, null);
		String file = new File(dir, "ftp.xml").getPath();
		XMLHelper.toXmlFile(file, doc, "UTF-8", "yes", "xml");

		Document gelesen = XMLHelper.fromFile(file);
		Node s = XMLHelper.getFirstNodeByName(gelesen, "Server");
		assertEquals("s1", ((Element) s).getAttribute("id"));
		// The search is depth-first, so the Name nested in Server is found before the root's later
		// Name, and the umlaut survives the UTF-8 round trip.
		assertEquals("Höhe", XMLHelper.getFirstNodeByName(gelesen.getDocumentElement(), "Name").getTextContent());
		assertNull(XMLHelper.getFirstNodeByName(s, "Password"));
	}
}
