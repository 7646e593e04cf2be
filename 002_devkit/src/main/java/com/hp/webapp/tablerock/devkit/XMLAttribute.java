package com.hp.webapp.tablerock.devkit;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Holds an XML document flattened into dotted names: the root element is dropped, the other
 * element names on the path are joined with ".", a leaf's trimmed text is its value and an XML
 * attribute a of the element at path p is p.a.
 */
public class XMLAttribute extends Attribute {

	public XMLAttribute() {
	}

	public XMLAttribute(String fileName) {
		try (InputStream in = new FileInputStream(fileName)) {
			parse(in);
		} catch (Exception e) {
			String debugMsg = "XMLAttribute: cannot read " + fileName + ": " + e;
			DebugOutput.println(debugMsg, 3);
			LogFile.msg(debugMsg);
		}
	}

	/**
	 * Flattens the document into m_Tree, adding or replacing names.
	 */
	protected void parse(InputStream in) throws Exception {
		flatten(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), "");
	}

	private void flatten(Element elem, String path) {
		String prefix = path.length() == 0 ? "" : path + ".";
		NamedNodeMap attrs = elem.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			m_Tree.put(prefix + attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		boolean leaf = true;
		for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				leaf = false;
				flatten((Element) child, prefix + child.getNodeName());
			}
		}
		if (leaf && path.length() > 0)
			m_Tree.put(path, elem.getTextContent().trim());
	}

	public Attribute duplicate() {
		return null;
	}
}
