package com.hp.webapp.tablerock.devkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A bag of named elements, sorted by name. Values may be null. Listeners registered for element
 * names get the events fired through this attribute.
 */
public abstract class Attribute implements Cloneable {

	protected Map m_Tree = Collections.synchronizedSortedMap(new TreeMap());
	protected ElementChangeHandler m_handler = new ElementChangeHandler(this);
	private String m_lastError;

	public Attribute() {
	}

	/**
	 * Copies the elements and the last error, not the listeners.
	 */
	public Attribute(Attribute that) {
		synchronized (that.m_Tree) {
			m_Tree.putAll(that.m_Tree);
		}
		m_lastError = that.m_lastError;
	}

	public Object getElement(String name) {
		return name == null ? null : m_Tree.get(name);
	}

	/**
	 * Stores the value; fires nothing.
	 */
	public void setElement(String name, Object value) {
		m_Tree.put(name, value);
	}

	/**
	 * Iterates a snapshot of the names below prefix (all names for null or "").
	 */
	public Iterator getNameIterator(String prefix) {
		synchronized (m_Tree) {
			return new NameIterator(prefix, new ArrayList(m_Tree.keySet()));
		}
	}

	/**
	 * Not supported here; subclasses reload their elements.
	 */
	public boolean update(String updateType, String updateTarget) {
		return false;
	}

	public abstract Attribute duplicate();

	/**
	 * The GlobalStrings key of the last failure, or null.
	 */
	public String getLastError() {
		return m_lastError;
	}

	protected void setLastError(String key) {
		m_lastError = key;
	}

	public Map addElementChangeListener(ElementChangeListener l, Set names) throws ElementChangeListenerException {
		return m_handler.addElementChangeListener(l, names);
	}

	public void removeElementChangeListener(ElementChangeListener l) {
		m_handler.removeElementChangeListener(l);
	}

	public void removeElementChangeListener(ElementChangeListener l, Set names) {
		m_handler.removeElementChangeListener(l, names);
	}

	public void fireElementChangeEvent(String name, Object oldValue, Object newValue) {
		m_handler.fireElementChangeEvent(name, oldValue, newValue);
	}

	public String toString() {
		StringBuffer strBuf = new StringBuffer(getClass().getName()).append(": \r\n");
		synchronized (m_Tree) {
			for (Iterator iter = m_Tree.entrySet().iterator(); iter.hasNext(); ) {
				Map.Entry e = (Map.Entry) iter.next();
				strBuf.append("  - ").append(e.getKey()).append(" = '").append(e.getValue()).append("'\r\n");
			}
		}
		return strBuf.toString();
	}
}
