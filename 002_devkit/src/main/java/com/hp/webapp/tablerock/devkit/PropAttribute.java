package com.hp.webapp.tablerock.devkit;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the entries of a java.util.Properties file. A file that cannot be read gives no elements.
 */
public class PropAttribute extends Attribute {

	public PropAttribute(String fileName) {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			props.load(in);
		} catch (IOException e) {
			DebugOutput.println("PropAttribute: cannot read " + fileName + ": " + e, 3);
		}
		m_Tree.putAll(props);
	}

	public Attribute duplicate() {
		return null;
	}
}
