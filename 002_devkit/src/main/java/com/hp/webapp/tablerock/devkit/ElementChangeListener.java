/*
 * Callback interface: elementChange receives each event for a name the listener registered.
 */
package com.hp.webapp.tablerock.devkit;

import java.util.EventListener;

public interface ElementChangeListener extends EventListener {

	public void elementChange(ElementChangeEvent e);
}
