package com.hp.webapp.tablerock.devkit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each listener with the set of element names it registered for, and delivers an event
 * synchronously to the listeners registered for its name.
 */
public class ElementChangeHandler {

	private Object m_source;
	private Map m_listeners = new LinkedHashMap();	// listener -> Set of element names

	public ElementChangeHandler() {
		m_source = this;
	}

	public ElementChangeHandler(Object source) {
		m_source = source;
	}

	/**
	 * Adds the names to the listener's set. Returns null: values come with the first event.
	 */
	public synchronized Map addElementChangeListener(ElementChangeListener l, Set elemNames) throws ElementChangeListenerException {
		if (l == null)
			throw new ElementChangeListenerException("ElementChangeHandler: null listener");
		Set names = (Set) m_listeners.get(l);
		if (names == null) {
			names = new HashSet();
			m_listeners.put(l, names);
		}
		names.addAll(elemNames);
		return null;
	}

	public synchronized void removeElementChangeListener(ElementChangeListener l) {
		m_listeners.remove(l);
	}

	/**
	 * Removes the names from the listener's set, and the listener once its set is empty.
	 */
	public synchronized void removeElementChangeListener(ElementChangeListener l, Set elemNames) {
		Set names = (Set) m_listeners.get(l);
		if (names == null)
			return;
		names.removeAll(elemNames);
		if (names.isEmpty())
			m_listeners.remove(l);
	}

	public void fireElementChangeEvent(String elemName, Object oldValue, Object newValue) {
		ElementChangeEvent event = new ElementChangeEvent(m_source, elemName, oldValue, newValue);
		List targets = new ArrayList();
		synchronized (this) {
			for (Iterator iter = m_listeners.entrySet().iterator(); iter.hasNext(); ) {
				Map.Entry e = (Map.Entry) iter.next();
				if (((Set) e.getValue()).contains(elemName))
					targets.add(e.getKey());
			}
		}
		for (Iterator iter = targets.iterator(); iter.hasNext(); ) {
			try {
				((ElementChangeListener) iter.next()).elementChange(event);
			} catch (RuntimeException ex) {
				String debugMsg = "ElementChangeHandler: listener failed on " + elemName + ": " + ex;
				DebugOutput.println(debugMsg, 1);
				LogFile.msg(debugMsg);
			}
		}
	}

	public synchronized boolean hasListeners() {
		return !m_listeners.isEmpty();
	}
}
