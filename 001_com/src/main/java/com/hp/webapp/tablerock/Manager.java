package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.Manifest;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * Base class of the device managers. Loads the manifest and registers itself
 * in the servlet context when it is the first manager listed there.
 */
public abstract class Manager extends ComboDispatchee
{
    ServletContext m_theContext = null;

    /** 
     * Constructor
     * 
     * @param context the servletContext
     */
    public Manager(ServletContext context)
    {
        super();

        m_theContext = context;

        // Load the manifest
        new Manifest("manifest.txt", context.getRealPath("/"), 
                                    (String) context.getAttribute("DocumentPath"));

        try
        {
            // Get the managers section of the manifest
            Hashtable mgrs = Manifest.getSection("managers");

            // The entry with key 0 is the first listed manager. If the section or the entry is
            // missing, the exception is only logged, and this manager is built without being
            // registered.
            Manifest.ManifestElement managerManifest = (Manifest.ManifestElement) mgrs
                                                            .get(new Integer(0));

            // This is the runtime class of the concrete subclass, not Manager.
            String managerClassName = this.getClass().getName();

            // Only an instance of the first listed class registers itself. Building a second
            // instance of that class replaces the earlier "theManager" value.
            if (managerManifest.m_sValue.equals(managerClassName))
            {
                context.setAttribute("theManager", this);
            }
        }
        catch (Exception e)
        {
            DebugOutput.println("Error reading manifest: "
                                    .concat(String.valueOf(e
                                            .getMessage())), 4);
        }
    }

    /**
     * getDeviceManager returns the device manager for the specified device.
     * 
     * @param deviceName
     *            name of the device
     * 
     * @return manager for the device specified
     */
    public abstract DeviceEnumerator getDeviceManager(String deviceName);
}
