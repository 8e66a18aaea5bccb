/*
 * Contract for objects that convert themselves to and from a DOM Document.
 */
package de.velbetor.jutils.bo;

import org.w3c.dom.Document;

public interface SimpleBusinessObject 
{
	public Document toDocument();
	
	public void fromDocument(Document doc);
}
