/*
 * Unit-tests Attribute's listener bookkeeping and dotted-name iteration through an anonymous
 * subclass whose duplicate returns null, so only base-class behaviour is exercised.
 */
package com.hp.webapp.tablerock.devkit;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ElementChangeTest {

	private static Attribute bag() {
		return new Attribute() {
			public Attribute duplicate() { return null; }
		};
	}

	private static List names(java.util.Iterator iter) {
		List l = new ArrayList();
		while (iter.hasNext())
			l.add(iter.next());
		return l;
	}

	@Test
	public void listenersGetTheirNamesUntilRemoved() throws Exception {
		Attribute attr = bag();
		final List got = new ArrayList();
		ElementChangeListener thrower = new ElementChangeListener() {
			public void elementChange(ElementChangeEvent e) { throw new IllegalStateException("boom"); }
		};
		ElementChangeListener l = new ElementChangeListener() {
			public void elementChange(ElementChangeEvent e) { got.add(e.getElemName() + "=" + e.getNewValue()); }
		};
		// thrower is registered first; l still receiving a=1 shows that a listener's
		// RuntimeException does not stop delivery to the listeners after it.
		attr.addElementChangeListener(thrower, new HashSet(Arrays.asList("a")));
		attr.addElementChangeListener(l, new HashSet(Arrays.asList("a", "b")));
		attr.fireElementChangeEvent("a", null, "1");
		// No listener asked for c, so nothing is recorded.
		attr.fireElementChangeEvent("c", null, "2");
		// Removing l for a alone keeps its interest in b: the a=3 event is missed and b=4 arrives.
		attr.removeElementChangeListener(l, new HashSet(Arrays.asList("a")));
		attr.fireElementChangeEvent("a", null, "3");
		attr.fireElementChangeEvent("b", null, "4");
		assertEquals(Arrays.asList("a=1", "b=4"), got);

		attr.removeElementChangeListener(thrower);
		attr.removeElementChangeListener(l, new HashSet(Arrays.asList("b")));
		// hasListeners turns false only after thrower is removed entirely and b, l's last name, is
		// dropped.
		assertFalse(attr.m_handler.hasListeners());
		attr.fireElementChangeEvent("b", null, "5");
		assertEquals(2, got.size());
	}

	@Test
	public void exactNameIteratorYieldsDirectChildren() {
		Attribute attr = bag();
		String[] all = { "L", "L.a", "L.b", "L.b.x", "Lz.c", "M" };
		for (int i = 0; i < all.length; i++)
			attr.setElement(all[i], "v");
		// The iterator is taken before L.c exists. ExactNameIterator over it yields only the names
		// one level below L, so L.b.x is left out, and it never yields L itself or Lz.c.
		NameIterator below = (NameIterator) attr.getNameIterator("L");
		attr.setElement("L.c", "v");
		assertEquals(Arrays.asList("L.a", "L.b"), names(new ExactNameIterator(below)));
		// A fresh iterator sees L.c and the deeper L.b.x, in name order, but still not L or Lz.c.
		assertEquals(Arrays.asList("L.a", "L.b", "L.b.x", "L.c"), names(attr.getNameIterator("L")));
	}
}
