/*
 * A JSP tag that writes a text-only map of one device's layout. The tag looks up the device named
 * by the device request parameter through the session's DeviceManager. It then writes a two-column
 * HTML table of the layout's categories. Each category appears as a single link, or as a list of
 * its positions, and the navigation JSPs are included after the table. doStartTag sets the fields
 * that writeCategoryEntries, writeCategoryTable and writePositionEntries read, so those methods
 * work only when called after doStartTag has found a device. Plain text is HTML-escaped before
 * output. Advanced-category URLs are first escaped for a JavaScript string and then for HTML.
 */
package com.hp.webapp.toolbox;

import com.hp.webapp.tablerock.CategoryAttribute;
import com.hp.webapp.tablerock.IHWEPConstants;
import com.hp.webapp.tablerock.LayoutAttribute;
import com.hp.webapp.tablerock.PositionAttribute;
import com.hp.webapp.tablerock.ProxyAttribute;
import com.hp.webapp.tablerock.StringFactory;
import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Writes the text map of categories and positions for a Device in the Toolbox.
 */
public class DeviceTextMapTag
		extends TagSupport
		implements IToolBoxConstants, IHWEPConstants, IDevKitConstants {
	private String              m_baseServerURI;                                        // servlet context root
	private String              m_baseProductURI;                                       // product uri
	private String              m_baseDeviceURI;                                        // device uri
	private String              m_baseAddress;                                          // device address
	private String              m_baseURL;
	private String              m_base;
	/**
	 * The device picked in doStartTag. writeCategoryTable reads its address and language
	 * attribute.
	 */
	private Device              m_currentDevice;
	/**
	 * The device's layout. It gives the number of categories, and each category is fetched from it
	 * by index string.
	 */
	private LayoutAttribute     m_layoutAttrib;
	private String              m_layout;

	private Integer             m_selectedCategory  = null;                             // numerical selected category
	private Integer             m_selectedPosition  = null;                             // numerical selected position

	/**
	 * Session string factory used to localize titles and descriptions. When it is null, the raw
	 * texts are escaped and written instead.
	 */
	private StringFactory       m_sf;

	public DeviceTextMapTag() {
		super();
	}

	/* (non-Javadoc)
	* @see javax.servlet.jsp.tagext.Tag#doStartTag()
	*/
	public int doStartTag() {

		// The device is chosen by request parameter, and the tag writes nothing for it when no
		// device by that name exists.
		String devName = super.pageContext.getRequest().getParameter("device");
		try {
			// The enumerator comes from the session, so a session without a DeviceManager leads to
			// the NullPointerException handled below.
			DeviceEnumerator client = (DeviceEnumerator) super.pageContext.getSession().getAttribute("DeviceManager");
			m_currentDevice = client.getDevice(devName);
			super.pageContext.getRequest().getParameter("layout");

			if (m_currentDevice != null) { // Yes, it is valid

				// get string factory- will be null for non-localized text
				m_sf = (StringFactory) super.pageContext.getSession().getAttribute("GlobalStrings");
				m_layoutAttrib = (LayoutAttribute) m_currentDevice.getElement("LayoutAttribute");
				m_baseServerURI = (String) super.pageContext.getSession().getAttribute("baseServerURI");
				m_baseProductURI = (String) m_currentDevice.getElement("baseProductURI");
				m_baseDeviceURI = (String) m_currentDevice.getElement("baseDeviceURI");
				m_baseAddress = (String) m_currentDevice.getElement("address");

				// Joins the context root and product URI with slashes. For example, /ctx and prod
				// give /ctx/prod/.
				m_base = m_baseServerURI + "/" + m_baseProductURI + "/";

				// Every category and position link starts from this URL and adds &cat=, &pos= and
				// &textMap=true. For example, device X, category 2, position 0 gives
				// DeviceTextMapJSP?device=X&cat=2&pos=0&textMap=true.
				m_baseURL = "DeviceTextMapJSP?device=" + m_baseAddress;
				writeCategoryEntries();
				// The map has been written, so the tag body is skipped.
				return SKIP_BODY;
			} else {
				// When no device is found, the body is kept so the page's own content shows in
				// place of the map, and no error page is included.
				return EVAL_BODY_INCLUDE;
			}

		} catch (EnumerationException | NullPointerException ee) {
			// a failed lookup, or a session without its device manager
			LogFile.msg("DeviceTextMapTag: " + ee.toString());
			try {
				super.pageContext.include("/" + "/ErrorPageInclude.jsp" + "?param=nouse" + "&" + "message" + "=" + "res_err_v1");
			} catch (Exception e) {
			}
		}
		return EVAL_BODY_INCLUDE;
	}

	private void writeCategoryEntries() {
		((Attribute) m_layoutAttrib).getNameIterator(null);                                                 // null returns them all
		// Categories are split between two columns by integer halving. For example, 5 categories
		// give halfNumCats 2, so the left column holds 0 and 1 and the right holds 2, 3 and 4.
		// With one category the left column is empty.
		Integer     numCats       = m_layoutAttrib.getNumCategories();
		int         halfNumCats   = numCats.intValue() / 2;
		int         catCount      = 0;
		String      link          = "";
		String      targetString  = "";

		try {
			super.pageContext.getOut().println("<div align=\"center\"><center>" + "<table border=\"0\" width=\"90%\">" + "<tr>"
											   + "<td width=\"50%\" valign=\"top\">");
			// Categories are addressed by their index as a string, 0 up to numCats minus 1.
			// writeCategoryTable turns that index back into the key.
			for (catCount = 0; catCount < halfNumCats; catCount++) {
				Integer catNum = new Integer(catCount);
				writeCategoryTable(catNum);
			}

			super.pageContext.getOut().println("         </td><td width=\"50%\" valign=\"top\">");

			// Each writeCategoryTable call catches its own exceptions, so a failing category is
			// logged and the loop continues with the next.
			for (catCount = halfNumCats; catCount < numCats.intValue(); catCount++) {
				Integer catNum = new Integer(catCount);
				writeCategoryTable(catNum);
			}
			super.pageContext.getOut().println("         </td></tr></table></center></div>");

			super.pageContext.getOut().println("<table><tr><td>");
			super.pageContext.include("/LeftNavLinks.jsp");
			super.pageContext.getOut().println("</td></tr><tr><td>&nbsp;</td></tr><tr><td>");
			// The second include comes from a path under the product URI, so its links are chosen
			// per product.
			super.pageContext.include(m_baseProductURI + "/DeviceOtherLinks.jsp");
			super.pageContext.getOut().println("</td></tr></table>");
		} catch (Exception e) {
			System.out.println("Exception writing Device Content category entries: " + e.getMessage());
			LogFile.msg("Exception writing Device Content category entries: "+ e.getMessage());
		}
	}

	/**
	 * Writes one category as a small table. The title goes in the first row. The second row holds
	 * a single link when the category has a contentURL, or else one link per position.
	 */
	private void writeCategoryTable(Integer catNum) {
		String          loc_catTitle = null,loc_catDescr = null;
		String          catTitle     = null,catDescr     = null,catURL       = null;
		CategoryAttribute catAttribs;
		String          tabType;                                           //"advanced" categories are opened through Javascript

		try {
			// get the category attributes
			catAttribs  = (CategoryAttribute) ((Attribute) m_layoutAttrib).getElement(catNum.toString());
			catTitle    = (String) ((Attribute) catAttribs).getElement("title");
			catDescr    = (String) ((Attribute) catAttribs).getElement("description");
			tabType     = (String) ((Attribute) catAttribs).getElement("tabType");
			catURL      = (String) ((Attribute) catAttribs).getElement("contentURL");
			// string to hold relative url of load in all new window
			String advanced = null;
			// get device language attribute to see if this is an old device and has no appproxy attribute
			Attribute langAttribute = (Attribute) m_currentDevice.getElement("DeviceLanguageAttribute");

			// An advanced category gets a JavaScript link to a separate window. Which URL the
			// window opens depends on whether the device's language attribute is a ProxyAttribute.
			if (   (tabType != null)
					&& tabType.equals("advanced")) {
				// logic for old devices and new devices
				if (   (langAttribute != null)
						&& (langAttribute instanceof ProxyAttribute)) {// new device
					advanced = catURL;

					// strip the leading slash from the advanced page URL
					if (advanced.startsWith("/")) {
						// Removes one leading slash to make the URL relative. For example,
						// /adv/page.htm becomes adv/page.htm.
						advanced = advanced.substring(1, advanced.length());
					}
				} else {                                               // old device, go through native
					// For a device without a ProxyAttribute, the controller servlet is used with
					// the category URL as synthesizer and the device address as advDevice. The new
					// window opens at cat 1, pos 0.
					advanced =
						(new StringBuffer()).append("servlet.toolboxcontroller")
						.append("?")
						.append("synthesizer")
						.append("=")
						.append(catURL)
						.append("&")
						.append("advDevice")
						.append("=")
						.append(m_currentDevice.getElement("address"))
						.append("&")
						.append("cat")
						.append("=")
						.append("1")// open on second category
						.append("&")
						.append("pos")
						.append("=")
						.append("0")
						.toString();
				}
				// The URL is escaped for the single-quoted JavaScript argument. For example, it's
				// becomes it\'s. At output the whole href is HTML-escaped as well.
				catURL = (new StringBuffer()).append("Javascript:launchNew('").append(escapeScriptLiteral(advanced)).append("');").toString();
			}

			// Localized text replaces the raw title and description when the factory returns a
			// non-null value for them.
			if (m_sf != null) {                                                        // get localized text
				loc_catTitle = m_sf.getString(catTitle);
				loc_catDescr = m_sf.getString(catDescr);
			}

			// write the table
			if (catTitle == null) {
				// A missing title also clears the description, even if one was provided, so the
				// link tooltip is empty.
				catTitle = "No Category Title Provided";
				catDescr = "";
			}

			// Only text that is not localized goes through escapeHtml. Localized strings are
			// written as the factory returns them.
			if (loc_catTitle != null)
				catTitle = loc_catTitle.toString();
			else
				catTitle = escapeHtml(catTitle);
			if (loc_catDescr != null)
				catDescr = loc_catDescr.toString();
			else
				catDescr = escapeHtml(catDescr);

			super.pageContext.getOut().println((new StringBuffer()).append("<table border=\"0\" width=\"90%\">").append("<tr>").append(
											   "<td width=\"100%\"><font size=\"3\" face=\"Arial\"><b>").append(catTitle).append(
											   "</b></font></td>").append("</tr>").append("<tr>").append(
											   "<td width=\"100%\">").toString());

			// if there is a url for the category use it. Otherwise, write out positions for the category
			if (catURL != null) {
				// For advanced categories the JavaScript URL is the link. Other categories with a
				// contentURL link to the text map page at position 0 and do not use the URL's own
				// value.
				if (   (tabType != null)
						&& tabType.equals("advanced")) {
					super.pageContext.getOut().println((new StringBuffer()).append("<ul><li><a href=\"").append(escapeHtml(catURL)).append("\" title=\"").append(
													   catDescr).append("\"><font size=\"3\" face=\"Arial\">").append(catTitle).append("</font></a></li>").append(
													   "</ul>").toString());
				} else {
					super.pageContext.getOut().println((new StringBuffer()).append("<ul><li><a href=\"").append(escapeHtml(m_baseURL)).append(
													   "&cat=").append(catNum.toString()).append("&pos=0").append("&textMap=true").append(
													   "\" title=\"").append(catDescr).append("\"><font size=\"3\" face=\"Arial\">").append(
													   catTitle).append("</font></a></li>").append("</ul>").toString());
				}
			} // if none, try to write out position entries
			else if (catAttribs.getNumPositions().intValue() > 0) {
				// Runs only when the category has no contentURL. A category with neither a URL nor
				// positions gets a title and an empty cell.
				writePositionEntries(catAttribs, catNum);
			}
			// Closes the category table. If an exception happens earlier in this method, the catch
			// below skips these closing tags.
			super.pageContext.getOut().println(" </td></tr><tr><td width=\"100%\"></td></tr></table>");
		}
		catch (Exception e) {
			System.out.println("Exception writing Device Content category tables: " + e.getMessage());
			LogFile.msg("Exception writing Device Content category tables: " + e.getMessage());
		}

	}

	// method to write out position entries under a category that has no associated URL

	private void writePositionEntries(CategoryAttribute catAttr, Integer catNum) {
		((Attribute) m_layoutAttrib).getNameIterator(null);                                               // null returns them all
		// Positions are fetched from the category by index string, 0 up to numberOfPos minus 1.
		Integer     numberOfPos     = catAttr.getNumPositions();
		int         posCount        = 0;
		String      loc_posTitle    = null,loc_posDescr      = null;
		String      posTitle        = null,posDescr         = null,posURL           = null;
		PositionAttribute posAttribs;                                                                // reusable position attribute

		try {
			for (posCount = 0; posCount < numberOfPos.intValue(); posCount++) {
				Integer posNum = new Integer(posCount);

				// get the position attribute information
				posAttribs  = (PositionAttribute) ((Attribute) catAttr).getElement(posNum.toString());
				posTitle    = (String) ((Attribute) posAttribs).getElement("title");
				posDescr    = (String) ((Attribute) posAttribs).getElement("description");
				posURL      = (String) ((Attribute) posAttribs).getElement("contentURL");

				// When there is no factory, the loc variables stay null for every position and the
				// raw texts are escaped instead.
				if (m_sf != null) {
					loc_posTitle = m_sf.getString(posTitle);
					loc_posDescr = m_sf.getString(posDescr);
				}

				if (loc_posTitle != null)
					posTitle = loc_posTitle.toString();
				else
					posTitle = escapeHtml(posTitle);
				if (loc_posDescr != null)
					posDescr = loc_posDescr.toString();
				else
					posDescr = escapeHtml(posDescr);

				// Each position becomes its own list item, linking to the text map with this
				// category's and this position's indices.
				super.pageContext.getOut().println((new StringBuffer()).append("<ul><li><a href=\"").append(escapeHtml(m_baseURL)).append("&cat=").append(
												   catNum.toString()).append("&pos=").append(posNum.toString()).append("&textMap=true").append(
												   "\" title=\"").append(posDescr).append("\"><font size=\"3\" face=\"Arial\">").append(
												   posTitle).append("</font></a></li>").append("</ul>").toString());
			} // end for loop
		} catch (Exception e) {
			// One exception ends the loop, so the positions after it in this category are not
			// written. writeCategoryTable still closes its table afterwards.
			System.out.println("Exception writing Position entries: " + e.getMessage());
			LogFile.msg("Exception writing Position entries: " + e.getMessage());
		}
	}

	/**
	 * Escapes the five HTML-significant characters for text and attribute values, e.g. a<b "c"
	 * becomes a&lt;b &quot;c&quot;. Null stays null.
	 */
	private static String escapeHtml(String s) {
		// Five characters are replaced, and all others, including non-ASCII, are copied unchanged.
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Makes text fit inside a single-quoted JavaScript literal within a javascript: URL. Backslash
	 * and quote are escaped, CR and LF become \r and \n, and % becomes %25 so that URL decoding of
	 * the href gives back the original percent sign. For example, a'b%c becomes a\'b%25c. Null
	 * stays null.
	 */
	private static String escapeScriptLiteral(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '%': sb.append("%25"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
