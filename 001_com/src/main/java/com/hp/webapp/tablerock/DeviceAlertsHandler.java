/*
 * Base for device alert handlers: an Attribute that also listens for element changes, with each
 * concrete subclass deciding in elementChange how to react.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.ElementChangeEvent;
import com.hp.webapp.tablerock.devkit.ElementChangeListener;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

public abstract class DeviceAlertsHandler 
			    extends Attribute
				implements ElementChangeListener, IAlertsConstants, IDevKitConstants {

	public abstract void elementChange(ElementChangeEvent event) ;
}
