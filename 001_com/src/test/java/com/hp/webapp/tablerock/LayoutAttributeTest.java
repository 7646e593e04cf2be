/*
 * Writes a layout.xml with two numbered categories, a banner tag between them and numbered
 * positions into a temporary directory, points Preferences at that directory and checks what
 * LayoutAttribute reads from it. The layout gives 2 categories named "0" and "1", so the banner
 * tag is not counted. The category's id attribute is read like its child elements, and contentURL
 * text is trimmed.
 */
package com.hp.webapp.tablerock;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.hp.webapp.tablerock.devkit.Preferences;

public class LayoutAttributeTest {

	@Test
	public void readsCategoriesAndPositionsAndRejectsOtherTags() throws Exception {
		File dir = Files.createTempDirectory("layout").toFile();
		Files.write(new File(dir, "layout.xml").toPath(), ("<layout>"
				+ "<category.0 id=\"status\"><title>Status</title>"
				+ "<position.0><contentURL>a.jsp</contentURL></position.0>"
				+ "<position.1><contentURL> b.jsp </contentURL><name>B</name></position.1></category.0>"
				+ "<banner>x</banner>"
				+ "<category.1><title>Settings</title><position.0><contentURL>c.jsp</contentURL></position.0></category.1>"
				+ "</layout>").getBytes("ISO-8859-1"));
		// Preferences is loaded by the Initializer only; load it here with HomePath = dir + separator
		Method load = Preferences.class.getDeclaredMethod("load", String.class);
		// Needed whenever load is not public; the null target of invoke works because load is
		// static.
		load.setAccessible(true);
		load.invoke(null, dir.getPath());

		LayoutAttribute layout = new LayoutAttribute("layout.xml");

		assertEquals(2, layout.getNumCategories().intValue());
		List names = new ArrayList();
		for (Iterator iter = layout.getNameIterator(null); iter.hasNext(); )
			names.add(iter.next());
		assertEquals(Arrays.asList("0", "1"), names);
		CategoryAttribute status = (CategoryAttribute) layout.getElement("0");
		assertEquals("Status", status.getElement("title"));
		assertEquals("status", status.getElement("id"));
		assertEquals(2, status.getNumPositions().intValue());
		PositionAttribute second = (PositionAttribute) status.getElement("1");
		// The file holds " b.jsp ", so this checks that the spaces are trimmed.
		assertEquals("b.jsp", second.getElement("contentURL"));
		assertEquals("B", second.getElement("name"));
		CategoryAttribute settings = (CategoryAttribute) layout.getElement("1");
		assertEquals("c.jsp", ((PositionAttribute) settings.getElement("0")).getElement("contentURL"));
	}
}
