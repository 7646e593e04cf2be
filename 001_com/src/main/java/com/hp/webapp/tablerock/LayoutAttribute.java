package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.XMLAttribute;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * LayoutAttribute Derives from Attribute so that a subclass can stored the
 * parsed categories as they are read in by any Layout implementation.
 */
public class LayoutAttribute extends Attribute
{
    /**
     * Its layout structure
     */
    private XMLAttribute m_xmlAttrib;

    /**
     * Its Categories
     */
    private CategoryAttribute m_catAttribs;

    /**
     * The number of categories
     */
    private int m_numCategories;

    /**
     * LayoutAttribute constructor.
     */
    public LayoutAttribute(String filename)
    {
        // HomePath and filename are joined with no separator, so one of them must supply it. For
        // example, "/app/" + "layout.xml" works, but "/app" + "layout.xml" gives "/applayout.xml".
        load(Preferences.getValue( "HomePath")+filename);
    }

    /**
     * Processes the file given for device layout.
     * 
     * @param filename
     *            the filename
     */
    public void load(String filename)
    {

        // Any failure, such as a missing file or bad XML, is logged and swallowed. The constructor
        // still returns, keeping whatever categories were read before the failure.
        try
        {

            // Read in the new context file.
            m_xmlAttrib = new XMLAttribute(filename);

            // Process the attribute context
            // This is done by taking each attribute value and creating a new
            // group when one is found

            // Get an iterator for all the attribute names
            Iterator names = m_xmlAttrib.getNameIterator(null);
            StringBuffer strName = new StringBuffer();

            String nextName;
            StringTokenizer categories;
            String value;
            String categoryElement;

            while (names.hasNext())
            {
                // Get the next name
                strName.delete(0, strName.capacity());
                // The delete above passes capacity() rather than length(). StringBuffer.delete
                // clamps the end to the length, so the buffer is fully cleared.
                strName.append( names.next());
                nextName = strName.toString();

                // Get the value so we can properly parse it
                value = (String) m_xmlAttrib.getElement(nextName);

                // Parse the name into its container for the nodes
                // <category> <device> <producturi> <group>

                // Find the category
                categories = new StringTokenizer(nextName, ".");

                // Make sure that the first string is category, because that is
                // what we are expecting
                categoryElement = categories.nextToken();

                // Only names whose first dotted part is "category" are taken. An empty name makes
                // the nextToken call above throw outside the inner try, which ends the whole load.
                if (categoryElement.equals("category"))
                {
                    // Errors for a single name, such as "category.a" or a bare "category", are
                    // logged and only that name is skipped.
                    try
                    {
                        // Create a new Integer for the position of the
                        // category
                        Integer catIndex = new Integer(categories.nextToken());

                        // See if the node is already there
                        m_catAttribs = (CategoryAttribute) super
                                .getElement(catIndex.toString());

                        // Parsing to Integer normalises the key, so "category.02.x" and
                        // "category.2.x" share node "2". Later names for an existing index are
                        // merged into that node.
                        if (m_catAttribs != null)
                        {
                            // Process the category
                            m_catAttribs.processCategory(categories, value);
                        }
                        else
                        {
                            // Create this node
                            m_catAttribs = new CategoryAttribute(catIndex,
                                    categories, value);

                            // Put the pieces into map
                            super.setElement(catIndex.toString(), m_catAttribs);
                            // This counts distinct indices, not the highest index. Indices 1 and 5
                            // give a count of 2.
                            ++m_numCategories;
                        }
                    }
                    catch (Exception e)
                    {
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        String debugMsg = "Could not process Category attribute: "
                                                .concat(String.valueOf(e.getMessage()));
                        DebugOutput.println(debugMsg, 5);
                        LogFile.msg(debugMsg);
                    }
                }
                else
                {
                    // Not a category tag, so it is rejected
                    String debugMsg = "Invalid layout XML tag: "
                                            .concat(String.valueOf(categoryElement));
                    DebugOutput.println(debugMsg, 5);
                    LogFile.msg(debugMsg);
                }

            }

        }
        catch (Exception ex)
        {
            String debugMsg = "DeviceContainer::load: Exception: "
                                    .concat(String.valueOf(ex.getMessage()));
            DebugOutput.println(debugMsg, 5);
            LogFile.msg(debugMsg);
        }

    }

    /**
     * Gets categories stored within the layout (categories are used for tabs).
     * 
     * @return CategoryAttribute the categories
     */
    public CategoryAttribute getCategories()
    {
        // This returns the node touched by the last category name read, or null if none was read.
        // All nodes are stored in this attribute under their index strings.
        return m_catAttribs;
    }

    /**
     * Gets the number of categories.
     * 
     * @returns Integer the number of categories
     */
    public Integer getNumCategories()
    {
        return new Integer(m_numCategories);
    }

    /** 
     * converts the layout attribute to a string and prints its contents.
     * 
     * @return String of the objects contents
     */
    public String toString()
    {
        String key;
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("com.hp.webapp.toolbox.LayoutAttribute: ");
        strBuf.append("\r\n");

        // The TreeSet sorts keys as strings, so "10" is printed before "2".
        TreeSet keys = new TreeSet(super.m_Tree.keySet());
        Iterator iter = keys.iterator();

        while (iter.hasNext())
        {

            key = (String) iter.next();
            strBuf.append("  - ");
            strBuf.append(key);
            strBuf.append(" = '");
            strBuf.append( super.m_Tree.get(key));
            strBuf.append("'\r\n");

        }

        return strBuf.toString();
    }


    public Attribute duplicate()
    {
        return null;
    }

}
