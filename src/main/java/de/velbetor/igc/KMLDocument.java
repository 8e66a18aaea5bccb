/*
 * Builds a KML XML DOM for a flight track. The constructor makes the kml root and its Document
 * element, and genkmlBaseDocument then adds the shared styles (roadStyle, taskStyle, fpStyle and,
 * outside map mode, polyline). Placemarks refer to those styles through "#id" URLs.
 * genkmlBaseDocument also creates the section folder and, outside map mode, the extrusion
 * placemark; since folderAbschnitt and extrusionNode are set only there, appFlightPath and
 * addCoordinates rely on it having run first. Timestamp placemarks go into subfolders that are
 * created lazily and cached by an int id, and the finished tree is read back with getDoc.
 */
package de.velbetor.igc;

import de.velbetor.jutils.xml.XMLHelper;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class KMLDocument {
    private Document         doc           = null;
    private Element          documentNode  = null;
    /**
     * Parent of the flight-path placemarks, assigned only in genkmlBaseDocument.
     */
    private Node      folderAbschnitt = null;
    /**
     * Tasks and timestamps folders stay null until appTaskFolder or appTimeStamp first needs them.
     */
    private Node      folderTasks     = null;
    private Node      folderTStamps   = null;
    /**
     * Extrusion placemark, built only when mapMode is false; addCoordinates writes into its
     * coordinates element.
     */
    private Node      extrusionNode   = null;
    /**
     * Maps a section id, as its decimal string, to the timestamp subfolder created for it.
     */
    private Map              tsFolders     = new HashMap();
    private String           iconhref      = "http://maps.google.com/mapfiles/kml/pal2/icon26.png";
    /**
     * KML colours in aabbggrr hex order, written into the XML as given.
     */
    private String           linecolor     = "7fcf0064";
    private String           tsncolor      = "AAEEEEEE";
    private String           tshcolor      = "FF50d0ed";
    private String           extrcolor     = "5fffffff";
    /**
     * Scales are kept as strings because they are copied verbatim into scale elements.
     */
    private String           iconScaleNormal = "0.7";
    private String           iconScaleHigh = "1.2";
    private String           labelScaleNormal = "0.9";
    private String           labelScaleHigh = "1.2";
    private String           xmlns         = "http://www.opengis.net/kml/2.2";
    private  boolean		 mapMode = false;

    /**
     * When mapMode is true, the point style is a single plain Style, the line widths are thinner
     * and no extrusion placemark is made.
     */
    public KMLDocument(boolean mapMode) {
    	this.mapMode = mapMode;
        doc = XMLHelper.newDoc(); 
        Element kmlNode = doc.createElement("kml");
        kmlNode.setAttribute("xmlns", xmlns);
        doc.appendChild(kmlNode);
        documentNode = doc.createElement("Document");
        kmlNode.appendChild(documentNode);
    }
    
    /**
     * Appends a Style with a LineStyle under Document and returns the Style, so callers can add
     * more children to it (genkmlBaseDocument adds a PolyStyle this way).
     */
    private  Node appStyleNode(String id, String color, String width) {
        Node styleNode = XMLHelper.appendNode(doc, documentNode, "Style", null, "id", id);
        Node linestyleNode = XMLHelper.appendNode(doc, styleNode, "LineStyle", null, null, null);
        XMLHelper.appendNode(doc, linestyleNode, "color", color, null, null);
        XMLHelper.appendNode(doc, linestyleNode, "width", width, null, null);
        return styleNode;

    }

    public void setIconhref(String href) {
		this.iconhref = href;
	}
    
    /**
     * Overwrites iconhref, tsncolor and tshcolor on the instance, so every later
     * appPointStyleNode(id) call keeps using these values too.
     */
    public Node appPointStyleNode(String id, String icon, String lcol, String hcol ) {
      this.setIconhref(icon);
      tsncolor = lcol;
      tshcolor = hcol;
      return appPointStyleNode(id);  
    }

    public Node appPointStyleNode(String id, String icon ) {
        this.setIconhref(icon);
        return appPointStyleNode(id);  
    }

    
    /**
     * Returns the node whose id placemarks reference. In map mode that is a Style with an empty
     * IconStyle and no icon, colour or scale set.
     */
    public Node appPointStyleNode(String id) {
    	
    	if (mapMode) {
			Node styleNormal = XMLHelper.appendNode(doc, documentNode, "Style", null, "id", id);
			XMLHelper.appendNode(doc, styleNormal, "IconStyle", null, null, null);
    		return styleNormal;
    	}
    	else { 
	        // Outside map mode, a StyleMap switches between two Styles derived from the id. For
	        // example, id "fpStyle" yields pairs pointing to "#fpStylenormal" and "#fpStylehigh",
	        // and both Styles are appended below.
	        Node styleMapNode = XMLHelper.appendNode(doc, documentNode, "StyleMap", null, "id", id);
	        Node pairNode = XMLHelper.appendNode(doc, styleMapNode, "Pair", null, null, null);
	        XMLHelper.appendNode(doc, pairNode, "key", "normal", null, null);
	        XMLHelper.appendNode(doc, pairNode, "styleUrl", "#" + id + "normal", null, null);
	        pairNode = XMLHelper.appendNode(doc, styleMapNode, "Pair", null, null, null);
	        XMLHelper.appendNode(doc, pairNode, "key", "highlight", null, null);
	        XMLHelper.appendNode(doc, pairNode, "styleUrl", "#" + id + "high", null, null);
	
	        // normal style
	        Node styleNormal = XMLHelper.appendNode(doc, documentNode, "Style", null, "id", id + "normal");
	        Node iconstyleNode = XMLHelper.appendNode(doc, styleNormal, "IconStyle", null, null, null);
	        XMLHelper.appendNode(doc, iconstyleNode, "scale", this.iconScaleNormal, null, null);
	        // The normal and highlight styles differ only in scale and colour; both use the
	        // current iconhref.
	        XMLHelper.appendNode(doc, iconstyleNode, "color", tsncolor, null, null);
	        Node icon = XMLHelper.appendNode(doc, iconstyleNode, "Icon", null, null, null);
	        XMLHelper.appendNode(doc, icon, "href", iconhref, null, null);
	        Node labelstyleNode = XMLHelper.appendNode(doc, styleNormal, "LabelStyle", null, null, null);
	        XMLHelper.appendNode(doc, labelstyleNode, "scale", this.labelScaleNormal, null, null);
	
	        // Highlighted Style
	        Node styleHigh = XMLHelper.appendNode(doc, documentNode, "Style", null, "id", id + "high");
	        iconstyleNode = XMLHelper.appendNode(doc, styleHigh, "IconStyle", null, null, null);
	        XMLHelper.appendNode(doc, iconstyleNode, "scale", this.iconScaleHigh, null, null);
	        XMLHelper.appendNode(doc, iconstyleNode, "color", tshcolor, null, null);
	        icon = XMLHelper.appendNode(doc, iconstyleNode, "Icon", null, null, null);
	        XMLHelper.appendNode(doc, icon, "href", iconhref, null, null);
	        labelstyleNode = XMLHelper.appendNode(doc, styleHigh, "LabelStyle", null, null, null);
	        XMLHelper.appendNode(doc, labelstyleNode, "scale", this.labelScaleHigh, null, null);
	
	        return styleMapNode;
    	}
    }

    /**
     * The description always goes in a CDATA section so markup in it is not escaped. A null
     * styleUrl leaves the placemark with no styleUrl element.
     */
    public Node appPlacemarkNode(Node node, String name, String desc, String styleUrl) {
        Node placemarkNode = XMLHelper.appendNode(doc, node, "Placemark", null, null, null);
        XMLHelper.appendNode(doc, placemarkNode, "name", name, null, null);
        Node descNode = XMLHelper.appendNode(doc, placemarkNode, "description", null, null, null);
        descNode.appendChild(doc.createCDATASection(desc));

        if (styleUrl != null)
            XMLHelper.appendNode(doc, placemarkNode, "styleUrl", styleUrl, null, null);
        return placemarkNode;
    }

    public void appDescription(Node node, String desc) {
        Node descNode = XMLHelper.appendNode(doc, node, "description", null, null, null);
        descNode.appendChild(doc.createCDATASection(desc));
    }

    /**
     * Only the name "Extrusion" has an effect; any other name is ignored, and a null name throws
     * NullPointerException. It needs extrusionNode, which exists only after genkmlBaseDocument ran
     * outside map mode.
     */
    public void addCoordinates(String name, StringBuffer coordinaten) {
        if (name.equals("Extrusion")) {
            // The coordinates element was created with a single space, so the new text is appended
            // after that space.
            XMLHelper.getFirstNodeByName(extrusionNode, "coordinates").appendChild(doc.createTextNode(coordinaten.toString()));
        }
    }

    /**
     * Adds one placemark per call to the section folder, styled by roadStyle, with an
     * absolute-altitude LineString wrapped in MultiGeometry.
     */
    public void appFlightPath(String name, String desc, StringBuffer coordinaten) {
        Node placemarkNode = appPlacemarkNode(folderAbschnitt, name, desc, "#roadStyle");
        Node multigeomNode = XMLHelper.appendNode(doc, placemarkNode, "MultiGeometry", null, null, null);
        Node linestringNode = XMLHelper.appendNode(doc, multigeomNode, "LineString", null, null, null);
        XMLHelper.appendNode(doc,linestringNode,"altitudeMode","absolute",null,null);
        // The element starts with " " text, and the coordinate text is added as a second text node
        // after it.
        Node coordinatenNode = XMLHelper.appendNode(doc, linestringNode, "coordinates", " ", null, null);
        coordinatenNode.appendChild(doc.createTextNode(coordinaten.toString()));
    }

    public void appTaskFolder(String name, String desc, StringBuffer coordinaten) {
        // Created on the first call; later tasks share the same folder.
        if (folderTasks == null) {
            folderTasks = XMLHelper.appendNode(doc, documentNode, "Folder", null, "ID", "Tasks");
            XMLHelper.appendNode(doc, folderTasks, "name", "Tasks", null, null);
        }
        Node placemarkNode = appPlacemarkNode(folderTasks, name, desc, "#taskStyle");
        Node linestringNode = XMLHelper.appendNode(doc, placemarkNode, "LineString", null, null, null);
        // tessellate is set while altitudeMode stays at the KML default, so the task line follows
        // the ground.
        XMLHelper.appendNode(doc,linestringNode,"tessellate","1",null,null);
        Node coordinatenNode = XMLHelper.appendNode(doc, linestringNode, "coordinates", " ", null, null);
        coordinatenNode.appendChild(doc.createTextNode(coordinaten.toString()));
    }
   
    /**
     * Places a timestamped point in the subfolder for folderId, with an optional inline icon
     * colour and a Camera. All TsInfo strings are written verbatim.
     */
    public void appTimeStamp(TsInfo ts, int folderId) {
    	 if (folderTStamps == null) {
             folderTStamps = XMLHelper.appendNode(doc, documentNode, "Folder", null, "ID", "timestamps");
             XMLHelper.appendNode(doc, folderTStamps, "name", "TimeStamps", null, null);
             XMLHelper.appendNode(doc, folderTStamps, "open", "0", null, null);

         }
    	 // Must come after the block above, because new subfolders are appended to folderTStamps.
    	 Node folderTsAbschnitt = getAbschnittFolder(folderId);
    	 Node pmNode = appPlacemarkNode(folderTsAbschnitt, ts.name, ts.desc, "#fpStyle");
    	 if (ts.iconcolor != null) {
    		  // An inline Style on the placemark overrides only the icon colour; the rest comes
    		  // from #fpStyle.
    		  Node style = XMLHelper.appendNode(doc, pmNode, "Style", null, null, null);
              Node istyle = XMLHelper.appendNode(doc, style, "IconStyle", null, null, null);
              XMLHelper.appendNode(doc, istyle, "color", ts.iconcolor, null, null);
    	 }
    	 Node point = XMLHelper.appendNode(doc, pmNode, "Point", null, null, null);
         XMLHelper.appendNode(doc,point,"altitudeMode","absolute",null,null);
         XMLHelper.appendNode(doc,point,"coordinates", ts.coordinaten,null,null);
         Node tsNode = XMLHelper.appendNode(doc,pmNode,"TimeStamp",null,null,null);
         XMLHelper.appendNode(doc,tsNode,"when", ts.timestamp,null,null);
         Node cameraNode = XMLHelper.appendNode(doc,pmNode, "Camera",null,null,null);
         XMLHelper.appendNode(doc, cameraNode, "longitude", ts.camLongitude, null,null);
         XMLHelper.appendNode(doc, cameraNode, "latitude", ts.camLatitude, null,null);
         XMLHelper.appendNode(doc, cameraNode, "altitude", ts.camAltitude, null,null);
         XMLHelper.appendNode(doc, cameraNode, "heading", ts.camHeading, null,null);
         XMLHelper.appendNode(doc, cameraNode, "tilt", ts.camTilt, null,null);
         XMLHelper.appendNode(doc, cameraNode, "roll", ts.camRoll, null,null);
         XMLHelper.appendNode(doc, cameraNode, "altitudeMode", "absolute", null, null);
    }
        

    /**
     * A null lcolor keeps the current linecolor. Styles are appended first, then the extrusion
     * placemark, then the section folder, so they appear in that order under Document.
     */
    public void genkmlBaseDocument(String lcolor) {
        // basic Document Styles 
        // Create base Style Nodes
       if (lcolor != null)
            linecolor = lcolor;
        if (!mapMode) {
			appStyleNode("roadStyle",linecolor,"5");
			appStyleNode("taskStyle","ff0000ff","3");
			appPointStyleNode("fpStyle");
			// The polyline style adds a PolyStyle in extrcolor, which colours the extruded walls
			// of the extrusion placemark.
			Node styleNod2 = appStyleNode("polyline","00ff0000","1");
			Node polystyleNode2 = XMLHelper.appendNode(doc, styleNod2, "PolyStyle",null,null, null);
			XMLHelper.appendNode(doc, polystyleNode2,"color",extrcolor,null, null);
        }
        else {
			appStyleNode("roadStyle",linecolor,"3");
			appStyleNode("taskStyle","ff0000ff","2");
			appPointStyleNode("fpStyle");
        }
        
        if (!mapMode) {
			// extrusion path
			extrusionNode = appPlacemarkNode(documentNode,"Extrusion","Extrusion Anzeige","#polyline");
			Node linestringNode = XMLHelper.appendNode(doc,  extrusionNode, "LineString", null, null, null);
			XMLHelper.appendNode(doc, linestringNode,"extrude","1",null, null);
			XMLHelper.appendNode(doc, linestringNode,"altitudeMode","absolute",null, null);
			XMLHelper.appendNode(doc, linestringNode,"coordinates"," ",null, null);
        }
        
        folderAbschnitt = XMLHelper.appendNode(doc, documentNode, "Folder", null,"ID","abschnitte");
        XMLHelper.appendNode(doc, folderAbschnitt, "name", "Flugabschnitte", null, null);
    }

    /**
     * Returns the live DOM, so later app calls still change what the caller holds.
     */
    public Document getDoc() {
        return doc;
    }

	public Node getDocumentNode() {
		return documentNode;
	}
	
	/**
	 * The key is String.valueOf(i), so id 3 maps to "3". The first call creates the folder
	 * "Flugabschnitt 3", closed by default, and caches it; later calls return that same node.
	 * Subfolders are ordered by first use.
	 */
	private  Node getAbschnittFolder(int i) {
		String index = String.valueOf(i);
		if (tsFolders.containsKey(index))
			return (Node)tsFolders.get(index);
	    Node newFolder = XMLHelper.appendNode(doc, folderTStamps, "Folder", null,"ID","Flugabschnitt " +i);
	    XMLHelper.appendNode(doc, newFolder, "name", "Flugabschnitt " + i, null, null);
	    XMLHelper.appendNode(doc, newFolder, "open", "0", null, null);
	    tsFolders.put(index,newFolder);
	    return newFolder;
	}
	
	    
    
 }
