package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Holds a category's properties by name. Position sub-attributes are stored under their index
 * written as a string.
 */
public class CategoryAttribute extends Attribute {

	private PositionAttribute m_posAttribs;
	private Integer m_catIndex;
	private int m_numPositions = 0;

	public CategoryAttribute(Integer index, StringTokenizer property, String value) {
		super();
		m_catIndex = index;
		processCategory(property, value);
	}

	/**
	 * Will update the values in the attributes list using property and value.
	 *
	 * @param property the tokenized key to process.
	 * @param value the value to set the key to.
	 */
	public void processCategory(StringTokenizer property, String value) {

		// Tokens are read as a path. "position", an index and a name set that name on the indexed
		// position. Any other token becomes a key holding the same value. For example, tokens
		// position, 2, name with value v set name=v on position 2.
		while (property.hasMoreTokens()) {

			String nextStr = property.nextToken();

			if (nextStr.equals("position")) {
				try {

					// A non-numeric index, a missing token or a non-position element under the
					// index key throws. The error is logged and the remaining tokens are still
					// processed.
					Integer posIndex = new Integer(property.nextToken());
					m_posAttribs = (PositionAttribute)super.getElement(posIndex.toString());
					if (m_posAttribs != null) {
						m_posAttribs.processProperty(property.nextToken(), value);
					}
					else {
						m_posAttribs = new PositionAttribute(posIndex, property.nextToken(), value);
						super.setElement(posIndex.toString(), m_posAttribs);
						// Counts only newly created positions, not updates to existing ones.
						m_numPositions++;
					}
				}catch (Exception e) {
					String debugMsg = "Could not process Position attribute: " + String.valueOf(e.getMessage());
					DebugOutput.println( debugMsg, 5);
					LogFile.msg( debugMsg );
				}
			}
			else {
				super.setElement(nextStr, value);
			}
		}
	}

	/**
	 * Return the most recently processed position attribute.
	 *
	 * @return the position attribute.
	 */
	public PositionAttribute getPositions() { 
		// Only the most recently processed position is returned, not all of them.
		return m_posAttribs; 
	}

	public Integer getNumPositions() {
		return new Integer(m_numPositions);
	}

	/**
	 * Return the index of the category.
	 *
	 * @return the index of the category.
	 */
	public Integer getIndex() { return m_catIndex; }

	/**
	 * Return a string representation of this object.
	 *
	 * @return the string.
	 */
	public String toString() {

		StringBuffer strBuf = new StringBuffer();

		strBuf.append("com.hp.webapp.toolbox.CategoryAttribute: ");
		strBuf.append("\r\n");

		// Display the properties sorted

		TreeSet keys = new TreeSet(super.m_Tree.keySet());

		Iterator iter = keys.iterator();
		while(iter.hasNext()) {

			String key = (String)iter.next();
			strBuf.append("  - ");
			strBuf.append(key);
			strBuf.append(" = '");
			strBuf.append(super.m_Tree.get(key));
			strBuf.append("'\r\n");
		}

		return strBuf.toString();
	}

	/**
	 *	Duplication is not supported; always returns null.
	 */
	public Attribute duplicate() {
		return null;
	}
}
//com.hp.webapp.tablerock.CategoryAttribute
