package com.hp.webapp.tablerock.devkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates the names below a prefix (those starting with prefix + "." at any depth), or all
 * names when the prefix is null or "".
 */
public class NameIterator implements Iterator {

	private String m_prefix;
	private Iterator m_names;

	NameIterator(String prefix, Collection names) {
		m_prefix = prefix;
		List below = new ArrayList();
		for (Iterator iter = names.iterator(); iter.hasNext(); ) {
			String name = (String) iter.next();
			if (prefix == null || prefix.length() == 0 || name.startsWith(prefix + "."))
				below.add(name);
		}
		m_names = below.iterator();
	}

	public String getPrefix() { return m_prefix; }

	public boolean hasNext() { return m_names.hasNext(); }

	public Object next() { return m_names.next(); }
}
