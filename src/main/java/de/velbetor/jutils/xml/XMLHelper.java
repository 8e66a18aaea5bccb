package de.velbetor.jutils.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Hilfsklasse für das Erzeugen, Lesen und Schreiben von DOM-Dokumenten
 */
public class XMLHelper {

	/**
	 * Erzeugt ein neues, leeres Dokument
	 * 
	 * @return Document
	 */
	public static Document newDoc() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hängt ein neues Element an den Elternknoten an
	 * 
	 * @param doc
	 *            Dokument
	 * @param parent
	 *            Elternknoten
	 * @param name
	 *            Name des Elements
	 * @param text
	 *            Textinhalt oder null
	 * @param attrName
	 *            Name des Attributs oder null
	 * @param attrValue
	 *            Wert des Attributs
	 * @return das neue Element
	 */
	public static Node appendNode(Document doc, Node parent, String name, String text, String attrName, String attrValue) {
		Element element = doc.createElement(name);
		if (attrName != null)
			element.setAttribute(attrName, attrValue);
		if (text != null)
			element.appendChild(doc.createTextNode(text));
		parent.appendChild(element);
		return element;
	}

	/**
	 * Sucht das erste Element mit dem Namen unterhalb des Knotens (alle Ebenen)
	 * 
	 * @param node
	 *            Startknoten
	 * @param name
	 *            Name des Elements
	 * @return gefundenes Element oder null
	 */
	public static Node getFirstNodeByName(Node node, String name) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
				return child;
			Node found = getFirstNodeByName(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Schreibt das Dokument in eine Datei
	 * 
	 * @param fileName
	 *            Dateiname
	 * @param doc
	 *            Dokument
	 * @param encoding
	 *            Zeichensatz, z.B. UTF-8
	 * @param indent
	 *            Einrücken, "yes" oder "no"
	 * @param method
	 *            Ausgabemethode, z.B. xml
	 * @throws Exception
	 */
	public static void toXmlFile(String fileName, Document doc, String encoding, String indent, String method) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		transformer.setOutputProperty(OutputKeys.INDENT, indent);
		transformer.setOutputProperty(OutputKeys.METHOD, method);
		try (OutputStream out = new FileOutputStream(fileName)) {
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		}
	}

	/**
	 * Liest ein Dokument aus einer XML-Datei
	 * 
	 * @param fileName
	 *            Dateiname
	 * @return Document
	 * @throws Exception
	 */
	public static Document fromFile(String fileName) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
	}
}
