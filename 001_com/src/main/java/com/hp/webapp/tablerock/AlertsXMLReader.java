package com.hp.webapp.tablerock;

import java.util.LinkedList;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class handles SAX events and builds an alerts collection from an open XML document stream.
 */
public class AlertsXMLReader extends DefaultHandler {

	public AlertsXMLReader() { 
	}

	/**
	 * All state is reset at each document start, so one reader can parse several documents.
	 * getAlerts returns only the last document's set.
	 */
	public void startDocument() throws SAXException {
		m_code = "";
		m_severity = "";
		m_description = "";
		m_linkText = "";
		m_linkUrl = "";
		m_deviceId = "";
		m_additionalLinks = new LinkedList();
		m_alerts = new TreeSet();
	}
	
	public void endDocument() throws SAXException {
		// we're done
	}

	/**
	 * Only the innermost element name is tracked and attributes are ignored. Text is routed by
	 * element name alone, whatever the nesting.
	 */
	public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {
		// do any setup for processing this element
		currentElement = qName;
	}

	public void endElement( String uri, String localName, String qName ) throws SAXException {
		// if this is the end of an alert, create an Alert and save it
		if ( qName.equals("alert") ) {
			// Integer.decode accepts decimal, "0x" hex and leading-zero octal: "0x1A" gives 26 and
			// "010" gives 8. An empty code or severity throws NumberFormatException and ends the
			// parse. Because the set is a TreeSet, alerts that compare equal are kept only once.
			Alert a = new Alert( Integer.decode(m_code).intValue(),
								 Integer.decode(m_severity).intValue(),
								 m_description,
								 m_additionalLinks,
								 m_deviceId );
			m_alerts.add( a );

			// clear out anything that could be reused
			m_code = "";
			m_severity = "";
			m_description = "";
			m_deviceId = "";
			m_additionalLinks.clear();
		}
		// or we hit the end of additional link, add it to the current list of additional links
		else if ( qName.equals("link") ) {
			AlertLink link = new AlertLink( m_linkText, m_linkUrl );
			m_additionalLinks.addLast( link );

			// make ready for another link
			m_linkText = "";
			m_linkUrl = "";
		}
		// After any end tag, text is dropped until the next start tag, so whitespace between
		// elements is not appended to a field.
		currentElement = "";
	}

	public void characters( char[] buf, int offset, int len ) throws SAXException {
		String charData = new String( buf, offset, len );

		// string concatenated here in case this is called once for each character
		if ( currentElement.equals("code") ) {
			m_code += charData;
		}
		else if ( currentElement.equals("severity") ) {
			m_severity += charData;
		}
		else if ( currentElement.equals("description") ) {
			m_description += charData;
		}
		else if ( currentElement.equals("text") ) {
			m_linkText += charData;
		}
		else if ( currentElement.equals("url") ) {
			m_linkUrl += charData;
		}
		else if ( currentElement.equals("deviceId") ) {
			m_deviceId += charData;
		}
	}

	public TreeSet getAlerts() {
		return m_alerts;
	}

	private String m_code;
	private String m_severity;
	private String m_description;
	private LinkedList m_additionalLinks;
	private String m_linkText;
	private String m_linkUrl;
	private String m_deviceId;
	private TreeSet m_alerts;
	private int nonParseables;
	
	private String currentElement;
}
//com.hp.webapp.tablerock.AlertsXMLReader
