/*
 * Filters a NameIterator lazily, keeping one look-ahead name in m_next so hasNext can answer
 * without consuming the source.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields only the names of a NameIterator that lie exactly one segment below its prefix.
 */
public class ExactNameIterator implements Iterator {

	private NameIterator m_names;
	private int m_start;
	private Object m_next;

	public ExactNameIterator(NameIterator it) {
		m_names = it;
		String prefix = it.getPrefix();
		// The dot search starts past the prefix and its dot: prefix "a.b" gives 4, so "a.b.c"
		// passes and "a.b.c.d" is skipped.
		m_start = (prefix == null || prefix.length() == 0) ? 0 : prefix.length() + 1;
		advance();
	}

	private void advance() {
		m_next = null;
		while (m_next == null && m_names.hasNext()) {
			String name = (String) m_names.next();
			if (name.indexOf('.', m_start) < 0)
				m_next = name;
		}
	}

	public boolean hasNext() { return m_next != null; }

	public Object next() {
		if (m_next == null)
			throw new NoSuchElementException();
		Object name = m_next;
		advance();
		return name;
	}
}
