/*
 * Renders the advanced view for one device: a row of category tabs, a left-hand menu of positions
 * for the chosen category, and the chosen content, which is pulled in through the "contentDevice"
 * include. doStartTag picks one of two modes based on the "deviceResponse" request attribute.
 * Without it, the tag only looks up the position's xmlURL, stores it and some base URIs in page
 * scope, and lets the body run. With it, the tag fills the shared fields and calls
 * writeCategoryTabs, which writes the tabs, opens the menu table, and then goes through
 * writePositionButtons or straight to writeLowerPositionButtonBar. That last method closes the
 * menu and includes the content. The device, selection, strings, language, product base and
 * connection type must be set before these writers run, and m_contentURL is set by them just
 * before the content include.
 */
package com.hp.webapp.tablerock.synthesizer;

import com.hp.webapp.tablerock.CategoryAttribute;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LanguageConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.PositionAttribute;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

public class AdvancedContentTag extends TagSupport implements IHWEPConstants,
                                                         IDevKitConstants
{
    private String m_baseServerURI;
    private String m_baseProductURI;
    private String m_base;
    private String m_baseDeviceURI;
    private Device m_currentDevice;
    private LayoutAttribute m_synthesizerAttrib;
    private Attribute m_languageAttribute;
    private String m_layout;
    private Integer m_selectedCategory = null;
    private Integer m_selectedPosition = null;
    private String m_contentURL;
    private String m_altContentURLParam = null;
    private StringFactory m_sf;
    private String m_language;
    private String m_connectionType;

    
    public int doStartTag()
    {
        
        // Only the lookup-only mode switches this to EVAL_BODY_INCLUDE; the rendering mode writes
        // everything itself and skips the body.
        int retVal = SKIP_BODY;

        //determine which device to use
        String devName = pageContext.getRequest().getParameter("advDevice");
        
        try
        {
            DeviceEnumerator client = (DeviceEnumerator)pageContext.getSession().getAttribute("DeviceManager");
            // An EnumerationException from this lookup reaches the outer catch, which includes the
            // error page with res_err_v1.
            m_currentDevice = client.getDevice(devName);
            String cat = pageContext.getRequest().getParameter("cat");
            String pos = pageContext.getRequest().getParameter("pos");
            String altContent = pageContext.getRequest().getParameter("altContent");
            // A client-supplied altContent is kept only when its path never climbs above its
            // starting point. For example, "sub/../page.html" is kept and "../page.html" is
            // dropped, so the configured contentURL is used instead.
            m_altContentURLParam = (altContent != null && staysUnderProductBase(altContent)) ? altContent : null;
            // This request attribute selects the mode: null means lookup only, and non-null means
            // full rendering.
            m_languageAttribute = (Attribute) pageContext.getRequest().getAttribute("deviceResponse");
            
            try
            {
                if (m_languageAttribute == null)
                {
                    // Walks synthesizer, then the category named by cat, then the position named
                    // by pos, to reach the xmlURL; a null element anywhere in this chain throws an
                    // exception that the inner catch turns into res_err_v2.
                    m_synthesizerAttrib = (LayoutAttribute) m_currentDevice.getElement("SynthesizerAttribute");
                    CategoryAttribute catAttrib = (CategoryAttribute) ((Attribute)m_synthesizerAttrib).getElement(cat);
                    PositionAttribute posAttribs = (PositionAttribute) ((Attribute)catAttrib).getElement(pos);
                    String urlXML = (String) ((Attribute)posAttribs).getElement("xmlURL");
                    // Page-scope values for the tag body, together with the controller name and
                    // the product and server base URIs.
                    pageContext.setAttribute("devRequest",urlXML);
                    pageContext.setAttribute("Controller","servlet.toolboxcontroller");
                    pageContext.setAttribute("baseProductURI",(String) m_currentDevice.getElement("baseProductURI"));
                    pageContext.setAttribute("baseServerURI",(String) pageContext.getSession().getAttribute("baseServerURI"));
                    retVal = EVAL_BODY_INCLUDE;
                }
                else
                {
                    // The string factory supplies the localized titles, and its language sets the
                    // title-length limits used in writePositionButtons.
                    m_sf = (StringFactory)pageContext.getSession().getAttribute("GlobalStrings");
                    m_language = m_sf.getLanguage();
        
                    m_synthesizerAttrib = (LayoutAttribute) m_currentDevice.getElement("SynthesizerAttribute");
                    if (m_synthesizerAttrib != null)
                    {
                        // Both values fall back to 0 if either one is missing; for example, cat
                        // "2" with no pos gives category 0, position 0.
                        if ((cat == null)  || (pos == null) )
                        {
                            //if cat or pos is missing, start at the initial values
                            cat = "0";
                            pos = "0";
                        }
                            // A non-numeric cat or pos makes new Integer throw
                            // NumberFormatException, which the inner catch reports as res_err_v2.
                            m_selectedCategory = new Integer(cat);
                            m_selectedPosition = new Integer(pos);
                            // writeLowerPositionButtonBar later uses the product base, and
                            // writeCategoryTabs uses the connection type to decide on the network
                            // tab.
                            m_baseProductURI = (String) m_currentDevice.getElement("baseProductURI");
                            m_connectionType = (String)m_currentDevice.getElement("Connection");
                            DebugOutput.println("AdvancedContentTag:  Connection Type: " + m_connectionType, 3);
                            writeCategoryTabs();
                    }
                    else
                    {
                    
                        // A device without a synthesizer attribute gets the error page, which
                        // names the device by its address.
                        pageContext.include("/" +
                                "/ErrorPageInclude.jsp?param=nouse" + "&" +
                                "message" + "=" + "res_err_no_device_language_attrib" + "&" +
                                  "device" + "=" + m_currentDevice.getElement("address"));
                    }
                }
            }
            catch(Exception e)
            {
                try
                {
                    // The error page names the device by its address; if this include fails, the
                    // failure is only logged.
                    pageContext.include("/" +
                        "/ErrorPageInclude.jsp?param=nouse" + "&" +
                        "message" + "=" + "res_err_v2" + "&" + "device" + "=" + 
                        m_currentDevice.getElement("address"));
                }
                catch ( Exception gs )
                {
                    LogFile.msg("AdvancedContentTag " + gs.toString());
                }
            }
        }
        catch ( EnumerationException ee )
        {
            LogFile.msg("AdvancedContentTag " + ee.toString());
            try
            {
                pageContext.include("/" +
                        "/ErrorPageInclude.jsp?param=nouse" + "&" + 
                        "message" + "=" + "res_err_v1");
            }
            catch ( Exception gs )
            {
            }
        }
        return retVal;
    }

    public int doAfterBody()
    {
    // SKIP_PAGE stops evaluation of the rest of the JSP page once the body has run in lookup-only
    // mode.
    return SKIP_PAGE;
    }

    /**
     * Writes one tab for each category index from 0 up to the category count, adds a network tab
     * for networked devices, and opens the left menu table. It then hands off to the position
     * menu, or directly to the content when the selected category has no positions.
     */
    private void writeCategoryTabs()
    {

        ((Attribute)m_synthesizerAttrib).getNameIterator(null);
        Integer numCats = m_synthesizerAttrib.getNumCategories();
        String left_bg = "";
        String mid_bg = "";
        String right_bg = "";
        String bg_width = "";
        String beg_strong = "";
        String end_strong = "";
        String link = "";
        String targetString = "";
        String loc_title = null;
        String loc_descr = null;

 try
 {
        pageContext.getOut().println("<!-- Category Tabs -->");
            //Display Category Tabs at the top as hrefs
            pageContext.getOut().println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" height=\"22\"><tr bgcolor=\"#FFCC66\">");
            
            int catCount = 0;
            // Categories are stored under their decimal index as a string, so the loop asks for
            // "0", "1", and so on.
            for ( catCount = 0; catCount < numCats.intValue(); catCount++)
            {
                
                Integer catNum = new Integer(catCount);
                CategoryAttribute catAttribs = (CategoryAttribute) ((Attribute)m_synthesizerAttrib).getElement(catNum.toString());
                String title = (String)((Attribute)catAttribs).getElement("title");
                String descr = (String)((Attribute)catAttribs).getElement("description");
                
                String tabType = (String)((Attribute)catAttribs).getElement("tabType");
                                
                if (m_sf != null)
                {
                    loc_title = m_sf.getString(title);
                    loc_descr = m_sf.getString(descr);
                }
                
                // A category without a title gets placeholder text and an empty description,
                // unless a localized title replaces it below.
                if (title == null)
                {    
                    title = "No Category Title Provided";
                    descr = "";
                }
                
                if (loc_title != null)
                {    
                    title = loc_title.toString();
                }
                
                if (loc_descr != null)
                {
                    descr = loc_descr.toString();
                }
                
                // Tab links always reset pos to 0, so switching category opens that category's
                // first position.
                link = "servlet.toolboxcontroller" + "?" +
                    "synthesizer" + "=" + "Advanced.jsp" + "&" +
                    "advDevice" + "=" + m_currentDevice.getElement("address") + "&" +
                    "cat" + "=" + catCount + "&" +
                    "pos" + "=" + "0";
                
                targetString = "";
                bg_width = "6";
                // Only the tab whose index equals the selected category uses the selected images
                // and bold text; with category 1 selected, the second tab is highlighted.
                if (catCount == m_selectedCategory.intValue())
                {
                    left_bg = "images/Selected_tab_left.gif";
                    mid_bg = "images/Selected_tab_middle.gif";
                    right_bg = "images/Selected_tab_right.gif";
                    beg_strong = "<strong>";
                    end_strong = "</strong>";
                }
                else
                {
                    left_bg = "images/Unselected_tab_left.gif";
                    mid_bg = "images/Unselected_tab_middle.gif";
                    right_bg = "images/Unselected_tab_right.gif";
                    beg_strong = "";
                    end_strong = "";
                }
                
                pageContext.getOut().println("<td width=\"" + bg_width + "\" align=\"right\" nowrap background=\"" + left_bg + "\"><p align=\"right\">&nbsp;</td>");
                pageContext.getOut().println("<td align=\"center\" background=\"" + mid_bg + "\" nowrap> <a href=\"");
                pageContext.getOut().println(link + "\" " + targetString );
                pageContext.getOut().println("style=\"text-decoration: none; color: rgb(0,0,0)\"title =\"" + descr + "\">" + 
                            beg_strong + 
                                                "<font face=\"Helvetica,Arial\" color=\"#000000\" size=\"3\"> " +
                            "&nbsp;&nbsp;&nbsp;" + title + "&nbsp;&nbsp;&nbsp;" +
                                                "</font>" + 
                                                end_strong +
                                                "</a></td>");
                pageContext.getOut().println("<td width=\"" + bg_width + "\" nowrap background=\"" + 
                            right_bg + 
                            "\">&nbsp; </td>");             
            }
            
            //Insert a "Network" tab if this printer is connected to 
            //the network.
            //
            if (m_connectionType.startsWith("Network"))
            {
                // A connection type beginning with "Network" adds one more, wider tab that points
                // straight at the device's own web pages.
                DebugOutput.println("AdvancedContentTag:  NETWORK Connection Detected. Inserting Network Link.", 3);
                bg_width = "80";
                left_bg = "images/Advanced_tab_left.gif";
                mid_bg = "images/Advanced_tab_middle.gif";
                right_bg = "images/Advanced_tab_right.gif";
                beg_strong = "";
                end_strong = "";
                String netIP = (String) m_currentDevice.getElement("address");
                
                // An exact "NetworkEX" type links to the device root; any other network type links
                // to its /hp/jetdirect page.
                if (m_connectionType.compareTo("NetworkEX") == 0)  
                {
                    link = "http://" + netIP + "/";
                }
                else
                {
                    link = "http://" + netIP + "/hp/jetdirect";
                }
                
                String title = m_sf.getString("res_cat_network_title");
                String descr = m_sf.getString("res_cat_network_descr");
                // The network tab opens in a new browser window, unlike the category tabs.
                targetString = " target=\"_blank\" ";
                pageContext.getOut().println("<td width=\"" + bg_width + "\" align=\"right\" nowrap background=\"" + left_bg + "\"><p align=\"right\">&nbsp;</td>");
                pageContext.getOut().println("<td align=\"center\" background=\"" + mid_bg + "\" nowrap> <a href=\"");
                pageContext.getOut().println(link + "\" " + targetString );
                pageContext.getOut().println("title =\"" + descr + "\">" + 
                            beg_strong + 
                                                "<font face=\"Helvetica,Arial\" size=\"3\"> " + title +
                                                "</font>" + 
                                                end_strong +
                                                "</a></td>");
                pageContext.getOut().println("<td width=\"" + bg_width + "\" nowrap background=\"" + 
                            right_bg + 
                            "\">&nbsp; </td>");             
            }
            
            // This script picks the width of the tab extender cell
            // depending on the browser platform
            pageContext.getOut().println("<script language=\"JavaScript\">" +
                "  if ((navigator.appVersion.indexOf(\"(X11\") != -1) &&" +
                "  (navigator.userAgent.indexOf(\"Linux\") == -1))" +
                "  {document.writeln('<td width=\"92%\" background=\"" +
                "images/Tab_extender_right.gif\">');}" +
                "  else" +
                "  {document.writeln('<td width=\"60%\" background=\"" +
                "images/Tab_extender_right.gif\">');}" +
                "</script>");

            // Ends the cell that the script above opens, then closes the tab row and table.
            pageContext.getOut().println("&nbsp; </tr></table>");
        pageContext.getOut().println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" height=\"20\"><tr><td width=\"171\" nowrap bgcolor=\"#FFCC66\" background=\"" + 
            "images/Tab_base1.gif" + "\">&nbsp; </td><td nowrap bgcolor=\"#FFCC66\" background=\"" +
            "images/Tab_base2.gif" + "\">&nbsp; </td></tr></table>");
            
        //Create position buttons
        CategoryAttribute selectedCategoryAttribs = (CategoryAttribute)((Attribute)m_synthesizerAttrib).getElement(m_selectedCategory.toString());
        // Opens the left menu table; it stays open through the position rows and is closed in
        // writeLowerPositionButtonBar.
        pageContext.getOut().println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"160\" bgcolor=\"#FFCC66\" summary=\"Information category menu options\">");
        
        // For a category with no positions, the content URL and processing mode come from the
        // category itself, although a kept altContent still overrides the URL.
        if(selectedCategoryAttribs.getNumPositions().intValue()>0)
        {
            writePositionButtons(selectedCategoryAttribs);
        }
        else
        {
            if(m_altContentURLParam != null)
            {
                m_contentURL = m_altContentURLParam;
            }
            else
            {
                m_contentURL = (String)((Attribute)selectedCategoryAttribs).getElement("contentURL");
            }
            writeLowerPositionButtonBar(howIsContentToBeProcessed(selectedCategoryAttribs));
        }
    }

        catch( Exception e )
        {
            String debugMsg = "Exception writing Advanced Content category tabs: " + 
            e.getMessage();

            // Any exception ends the rest of this rendering, including the content include, and is
            // only logged.
            DebugOutput.println(debugMsg,1);
            LogFile.msg(debugMsg);
        }

    }
    
    /**
     * Writes one menu row for each position of the given category. The selected position's row
     * gets the selected background, and its contentURL becomes the page content. Row height grows
     * with the length of the localized title, measured against limits that depend on the language.
     */
    private void writePositionButtons(CategoryAttribute catAttr)
    {     
        m_languageAttribute.getNameIterator(null);
        Integer numPos = catAttr.getNumPositions();
        String item_bg = "";
        String item_height = "21";
        String link = "";
        String loc_title = null;
        String loc_descr = null;
        int titleLength = 0;
        // Limits taken from the language reported by the string factory; they set how many
        // characters fit on one line and on two lines of a menu row.
        int singleLineLength = LanguageConstants.getSingleLineStringLength(m_language);
        int doubleLineLength = LanguageConstants.getDoubleLineStringLength(m_language);
        
        try
        {

            PositionAttribute posAttribs = null;
            int posCount = 0;
            for (posCount = 0; posCount < numPos.intValue(); posCount++)
            {
                Integer posNum = new Integer(posCount);
                posAttribs = (PositionAttribute)((Attribute)catAttr).getElement(posNum.toString());
                String title = (String)((Attribute)posAttribs).getElement("title");
                String descr = (String)((Attribute)posAttribs).getElement("description");
                
                
                if (m_sf != null)
                {
                    loc_title = m_sf.getString(title);
                    loc_descr = m_sf.getString(descr);
                }
                
                if (title == null)
                {    
                    title = "No Position Title Provided";
                    descr = "";
                }
                
                if (loc_title != null)
                {    
                    title = loc_title.toString();
                    titleLength = title.length();
                }
                
                if (loc_descr != null)
                {
                    descr = loc_descr.toString();
                }
                
                // Each row link keeps the selected category and points at this row's position
                // index.
                link = "servlet.toolboxcontroller" + "?" +
                "synthesizer" + "=" + "Advanced.jsp" + "&" +
                "advDevice" + "=" + m_currentDevice.getElement("address") + "&" +
                "cat" + "=" + m_selectedCategory.toString() + "&" +
                "pos" + "=" + posCount;
                
                
                if (posCount == m_selectedPosition.intValue())
                {
                    // Heights go up by 21 per line. With limits of 20 and 40, for example, a
                    // 25-character title gets the two-line image and height 42, and a 45-character
                    // title gets the three-line image and height 63.
                    if(titleLength <= singleLineLength )
                    {
                        item_bg = "images/Menu_header_selected.gif";
                        item_height = "21";
                    }
                    else if( (titleLength > singleLineLength ) && (titleLength <= doubleLineLength) )
                    {
                        item_bg = "images/Menu_header_selected_2line.gif";
                        item_height = "42";
                        
                    }
                    else 
                    {
                        item_bg = "images/Menu_header_selected_3line.gif";
                        item_height = "63";
                    }
                    // The selected position determines which page is shown in the content area.
                    m_contentURL = (String)((Attribute)posAttribs).getElement("contentURL");
                }
                else
                {
                    if(titleLength <= singleLineLength )
                    {
                        item_bg = "images/Menu_header.gif";
                        item_height = "21";
                    }
                    else if( (titleLength > singleLineLength ) && (titleLength <= doubleLineLength) )
                    {
                        item_bg = "images/Menu_header_2line.gif";
                        item_height = "42";
                        
                    }
                    else 
                    {
                        item_bg = "images/Menu_header_3line.gif";
                        item_height = "63";
                    }
                }
                if(m_languageAttribute == null)
                {
                    pageContext.forward("toolboxcontroller/Advanced.jsp?cat=" +
                        m_selectedCategory.toString() + 
                        "pos=" + posCount);
                }
                String valign_val = "middle";
                // Korean, and Chinese with country "cn", are aligned to the bottom of the row
                // instead of the middle.
                if ((m_sf.getLanguage().compareToIgnoreCase("ko") == 0) ||
                   ((m_sf.getLanguage().compareToIgnoreCase("zh") == 0 ) && (m_sf.getCountry().compareToIgnoreCase("cn") == 0)))
                {
                    //correct alignment for Korean and Chinese characters
                    valign_val = "bottom";
                }
                
                pageContext.getOut().println("<tr><td width=\"160\" " + "height=\"" + item_height + "\" " +
                    "valign=\"" + valign_val + "\" " + "background=\"" + item_bg + "\" >");
                pageContext.getOut().println("<p style=\"margin-left: 18\"><a " + "href=\"" + link + "\"");
                pageContext.getOut().println("style=\"text-decoration: none;\" title=\""+ descr +"\">");
                pageContext.getOut().println("<font class=\"mif\" >" + title +"</font></a>");
                pageContext.getOut().println("</td><tr>");
                    
            }
            // A kept altContent is applied after the loop, so it takes precedence over the
            // selected position's contentURL.
            if(m_altContentURLParam != null)
            {
                m_contentURL = m_altContentURLParam;
            }
            writeLowerPositionButtonBar(howIsContentToBeProcessed(posAttribs));
        }
        catch ( Exception e )
        {
            String debugMsg = "Exception writing Position buttons: " + e.getMessage();
            DebugOutput.println(debugMsg,1);
            LogFile.msg(debugMsg);
        }
    }
    
    //Return value will determine if the file contained at the Content URL
    //will be proxied or synthesized.
    private Integer howIsContentToBeProcessed(Attribute attrib)
    {
        // Starts from PROCESS_TOMCAT. A "synthesize" element gives PROCESS_SYNTHESIZER and
        // otherwise a "proxy" element gives PROCESS_PROXY; with both present, the result is
        // PROCESS_SYNTHESIZER.
        Integer processPage = new Integer(PROCESS_TOMCAT);
        String synthesize = (String) attrib.getElement("synthesize");
        String proxy = (String) attrib.getElement("proxy");
        
        if (attrib == null) return processPage;
        
        if (synthesize != null)
        {
            //Synthesize takes precedence over proxy
            processPage = new Integer(PROCESS_SYNTHESIZER);
        }
        else
        if (proxy != null)
        {
            //Proxy request for page
            processPage = new Integer(PROCESS_PROXY);
        }
        
        return processPage;
    }

    /**
     * Closes the menu table, includes the product's DeviceOtherLinks.jsp, and then has the
     * contentDevice servlet render m_contentURL inside a content div, passing the device address
     * and the processing mode.
     */
    private void writeLowerPositionButtonBar(Integer processPage)
    {
        try
        {
            super.pageContext.getOut().println("<!-- Lower portion of the left menu -->");
            super.pageContext.getOut().println("<tr><td width=\"160\" height=\"15\" nowrap align=\"center\"" +
                       "style=\"margin-left: 7; margin-right: 7\">&nbsp;");
            super.pageContext.getOut().println("</td></tr>");
 
            super.pageContext.getOut().println("<tr><td width=\"160\"  bgcolor=\"#FFCC66\" nowrap valign=\"top\" >");
            super.pageContext.getOut().println("<img border=\"0\" src=\"" + 
            "images/Menu_base_background.gif\" height=\"19\" width=\"160\" align=\"top\">");
            // Closes the menu table opened in writeCategoryTabs.
            super.pageContext.getOut().println("</td></tr></table>");
            super.pageContext.getOut().println("<table><tr><td height=\"15\" bgcolor=\"#FFFFFF\">&nbsp;</td></tr></table>");

            super.pageContext.include(m_baseProductURI +
                "/DeviceOtherLinks.jsp");
            
            super.pageContext.getOut().println("<div class=\"contentarea\">");
            super.pageContext.getOut().println("<!-- Main Content Area -->");
            
            //Let the contentDevice servlet render the content URL
            //
            String productContentURL = "/" + 
                                (String)m_currentDevice.getElement("baseProductURI") + "/" +
                                m_contentURL;
            // The content path is encoded as a whole; for product base "prod" and content
            // "a.html", "/prod/a.html" is sent as "%2Fprod%2Fa.html".
            super.pageContext.include("contentDevice" + "?" + 
                "contentDevice" + "=" + m_currentDevice.getElement("address") + "&" +
                "processPage" + "=" + processPage.toString() + "&" +
                "contentURL" + "=" + URLEncoder.encode(productContentURL));
            
            super.pageContext.getOut().println("</div>");        
        }
        catch ( Exception e )
        {
            // An exception at any step leaves the rest of this output unwritten and is only
            // logged.
            String debugMsg = "Exception writing Lower part of the Position button bar: " + e.getMessage();
            DebugOutput.println(debugMsg,1);
            LogFile.msg(debugMsg);
        }
    }
    

    /**
     * Returns true when the path part of the URL, after decoding, never steps above its starting
     * directory. Each "." is ignored, each ".." takes away one level, and every other segment adds
     * one.
     */
    private boolean staysUnderProductBase(String contentURL)
    {
        String path = contentURL;
        int query = path.indexOf('?');
        if (query >= 0)
        {
            // The query string is left out of the check, so only the path is examined.
            path = path.substring(0, query);
        }
        try
        {
            // Decoding comes before the check, so "%2e%2e/x" is seen as "../x" and rejected.
            path = URLDecoder.decode(path);
        }
        catch (IllegalArgumentException e)
        {
            // A malformed escape such as "%zz" makes decode throw, and the URL is rejected.
            return false;
        }
        // Backslashes count as separators. Empty segments are skipped, so "/a//b" is counted as
        // depth 2.
        StringTokenizer segments = new StringTokenizer(path.replace('\\', '/'), "/");
        int depth = 0;
        while (segments.hasMoreTokens())
        {
            String segment = segments.nextToken();
            if (segment.equals(".."))
            {
                // "a/../b" goes to depth 1, then 0, then 1 and passes; "a/../../b" drops to -1 at
                // the second ".." and fails.
                if (--depth < 0)
                {
                    return false;
                }
            }
            else if (!segment.equals("."))
            {
                depth++;
            }
        }
        return true;
    }

/**
 * Always reports a network connection.
 */
    private String determineConnectionType()
    {
        return "NETWORK";   
    }

/**
 * Not currently used.
 *
 */
    private boolean isIPAddress(String address)
    {
        boolean isIPFormat = false;
            isIPFormat = true;
            StringTokenizer addrTokenizer = new StringTokenizer(address, ".");
            String currentToken = null;
            
            if (addrTokenizer.countTokens()==4)
            {
                while (addrTokenizer.hasMoreTokens())
                {
                    currentToken = addrTokenizer.nextToken();
                    try
                    {
                        // A non-numeric part such as "a" throws NumberFormatException, which is
                        // logged and makes the result false.
                        Integer tokenInt = new Integer(currentToken);
                        if ((tokenInt.intValue() >= 0) && (tokenInt.intValue() <= 255)) 
                        {
                            //The octet is in range.
                        }
                        else
                        {
                            isIPFormat = false;
                        }
                    }
                    catch(Exception e)
                    {
                        //The address is NOT in IP format (e.g. 203.0.113.60).
                        isIPFormat = false;
                        LogFile.msg("isIPAddress: " + e.getMessage());
                    }
                }
            }
            else
            {
                //The address is NOT in IP format (e.g. 203.0.113.60).
                isIPFormat = false;
            }
        return isIPFormat;
    }

}
