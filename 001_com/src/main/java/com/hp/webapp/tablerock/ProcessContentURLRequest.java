/*
 * Embeds the content a device reports for a given content URL in the current response.
 * initializeParameters stores the request, response, device and the cat, pos and contentURL
 * parameters in fields, and includeContentURL then resolves the resource and picks one of three
 * paths. For a proxied page, processDevice fetches the resource through the device's
 * ProxyAttribute and writes the bytes directly. For a synthesized page that exists locally, the
 * position's xmlURL is sent to the device and the local page is then included. When the resource
 * cannot be resolved, an error page is included. The inherited m_forwardPath buffer carries the
 * include target between methods and is cleared around each use, so initializeParameters must run
 * before includeContentURL.
 */
package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DynXMLAttribute;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PropAttribute;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * class ProcessContentURLRequest.java
 *
 * This kernel takes care of fetching the contentURL attribute of the given device
 * and include it in the response of the devices browser.
 */
public class ProcessContentURLRequest extends ComboDispatchee
{

    // instance variables
    private HttpServletRequest      m_request = null;
    private HttpServletResponse     m_response = null;
    private String                  m_remoteHost = null;
    private String                  m_queryString = null;
    private String                  m_requestURI = null;
    private ServletContext          m_servletContext = null;
    private HttpSession             m_sessionContext = null;
    private Device                  m_device = null;
    private String                  m_contentURL = null;
    private String                  m_category;
    private String                  m_position;

    public ProcessContentURLRequest()
    {
    } // ProcessContentURLRequest

    /**
     * Called once per request; every later method reads the fields filled by initializeParameters
     * rather than its own arguments.
     */
    public void doRequest(HttpServletRequest request, HttpServletResponse response )
                            throws EnumerationException, ServletException, IOException
    {
        // -- do initialization
        try
        {
        	initializeParameters( request, response );
        }
        catch( IOException ioe )
        {
	        // Deleting up to capacity clears the whole buffer, because StringBuffer.delete caps
	        // the end at the current length; the error URL is left in m_forwardPath and
	        // includeContentURL is skipped.
	        m_forwardPath.delete( 0, m_forwardPath.capacity());
      		m_forwardPath.append( "/ErrorPageInclude.jsp?param=nouse" ).append( "&" ).append( "message" ).append( "=" ).append( ioe.getMessage() );
        	// The extra info comes from the "device" parameter, not from the "contentDevice"
        	// parameter used to resolve the device.
        	m_request.setAttribute( "additionalInfo", request.getParameter( "device" ) );
        	return;
        }
        // -- let's see where the request goes from here
        includeContentURL();
    } // doRequest

    //----------------------------------------------------------------------
    private void initializeParameters( HttpServletRequest request, HttpServletResponse response )
        throws EnumerationException, IOException
    {
        m_request = request;
        m_response = response;
        m_requestURI = request.getRequestURI();
        m_remoteHost = request.getRemoteHost();
        m_queryString = request.getQueryString();
        m_sessionContext = request.getSession();
        m_servletContext = request.getSession().getServletContext();
        // -- get the parameters passed to this file
        String device = m_request.getParameter( "contentDevice" );
        m_contentURL = request.getParameter( "contentURL" );
        m_category = request.getParameter( "cat" );
        m_position = request.getParameter( "pos" );
        m_device = getDevice( device );

        // This one-hour cache header holds only when the device is not contacted; processDevice
        // overwrites Cache-Control with no-cache.
        m_response.setHeader( "Cache-Control", "public, max-age=3600" );

    } // initializeParameters

    //----------------------------------------------------------------------
	private void includeContentURL()
        throws ServletException, IOException
	{
    	StringBuffer resource = null;
        // A relative URL is joined to the device's baseProductURI, so "status.htm" with base
        // "/base" gives "/base/status.htm"; a URL starting with "/" is used unchanged.
        // String.valueOf turns a missing base into the text "null".
        if( !m_contentURL.startsWith( "/" ) )
        {
            // -- when the contentURL does not start from the root,
            // 	  we should take as base the baseProductURI of the
            //	  device
            String baseURI = (String)m_device.getElement( "baseProductURI" );
            resource = new StringBuffer( new StringBuffer( String.valueOf( baseURI ) ).append( "/" ).append( m_contentURL ) );
        }
        else
        {
            // -- in this case, contentURL must be pointing to a local resource
        	resource = new StringBuffer( m_contentURL );
        }
        // -- find out if this request is proxied or synthesized
        if ( isProxiedRequest())
        {
            // processDevice returns true only on failure, in which case m_forwardPath holds the
            // error page to include; on success the content has already been written.
            if( processDevice( resource.toString() ) )
            {
                RequestDispatcher rd = m_request.getRequestDispatcher( m_forwardPath.toString());
                rd.include( m_request, m_response );
                m_forwardPath.delete( 0, m_forwardPath.capacity() );
            }

        }
        else if ( doesResourceExistLocally( resource, m_servletContext ) )
        {
            // The synthesized check is reached only for resources found locally, and only when the
            // request is not proxied.
            if ( isSynthesizedRequest())
            {
                processSynthesizedRequest( resource.toString());
            }
            else
            {
                // Neither proxied nor synthesized: whatever m_forwardPath holds at this point is
                // included and then cleared.
                RequestDispatcher rd = m_request.getRequestDispatcher( m_forwardPath.toString());
                rd.include( m_request, m_response );
                m_forwardPath.delete( 0, m_forwardPath.capacity() );
            }
        }
        else
        {
	        // The resource is neither proxied nor local, so an error include is built with the key
	        // res_err_file_not_found, and the resolved path is passed as additionalInfo.
	        m_forwardPath.delete( 0, m_forwardPath.capacity());
      		m_forwardPath.append( "/ErrorPageInclude.jsp?param=nouse" ).append( "&" )
                         .append( "message" ).append( "=" ).append( "res_err_file_not_found" );
        	m_request.setAttribute( "additionalInfo", resource );
            RequestDispatcher rd = m_request.getRequestDispatcher( m_forwardPath.toString());
            rd.include( m_request, m_response );
            m_forwardPath.delete( 0, m_forwardPath.capacity() );
        }
    } // includeContentURL

    //----------------------------------------------------------------------
    private boolean isProxiedRequest()
    {
        try
        {
            // A missing or non-numeric processPage makes the Integer constructor throw, which the
            // catch below turns into false. The mask test passes only when every bit of
            // PROCESS_PROXY is set.
            Integer pageProxied = new Integer( m_request.getParameter( "processPage" ));
            // -- bit 2 marks a proxied page
            if (( pageProxied.intValue() & PROCESS_PROXY ) == PROCESS_PROXY )
            {
                // instanceof is already false for null, so only a ProxyAttribute language
                // attribute marks the request as proxied.
                Attribute langAttribute = (Attribute)m_device.getElement( "DeviceLanguageAttribute" );
                if (( langAttribute != null ) && ( langAttribute instanceof ProxyAttribute ))
                {
                    return true;
                }
            }
        }
        catch ( Exception e )
        {
            // Any failure here, including a bad parameter, is logged at debug level 5 and to the
            // log file and reported as not proxied.
            String debugMsg = "bad parameter: " + e.getMessage();
            DebugOutput.println( debugMsg, 5 );
            LogFile.msg( debugMsg );
        }
        return false;
    } // isProxiedRequest

    //----------------------------------------------------------------------
    private boolean isSynthesizedRequest()
    {
        try
        {
            // Same parsing and fallback as isProxiedRequest, but this test uses the
            // PROCESS_SYNTHESIZER bits and needs a DynXMLAttribute.
            Integer pageSynthesized = new Integer( m_request.getParameter( "processPage" ));
            // -- bit 4 marks a synthesized page
            if (( pageSynthesized.intValue() & PROCESS_SYNTHESIZER ) == PROCESS_SYNTHESIZER )
            {
                Attribute langAttribute = (Attribute)m_device.getElement( "DeviceLanguageAttribute" );
                if (( langAttribute != null ) && ( langAttribute instanceof DynXMLAttribute ))
                {
                    return true;
                }
            }
        }
        catch ( Exception e )
        {
            String debugMsg = "bad parameter: " + e.getMessage();
            DebugOutput.println( debugMsg, 5 );
            LogFile.msg( debugMsg );
        }
        return false;
    } // isSynthesizedRequest

    //----------------------------------------------------------------------
    private String getSynthesizerRequest()
    {
        // Walks the layout tree: LayoutAttribute keyed by the cat parameter, then
        // CategoryAttribute keyed by the pos parameter, then the PositionAttribute's xmlURL
        // element. Each level must exist for the given cat and pos.
        LayoutAttribute layout = (LayoutAttribute)m_device.getElement( "LayoutAttribute" );
        CategoryAttribute catAttrib = (CategoryAttribute)layout.getElement( m_category );
        PositionAttribute posAttribs = (PositionAttribute)catAttrib.getElement( m_position );
        return (String)posAttribs.getElement( "xmlURL" );
    } // getSynthesizerRequest

    //----------------------------------------------------------------------
    private void processSynthesizedRequest( String resource )
        throws ServletException, IOException
    {
        // The device is asked for the position's xmlURL, not for the local resource path.
        String request = getSynthesizerRequest();
        if( processDevice( request ) )
        {
            RequestDispatcher rd = m_request.getRequestDispatcher( m_forwardPath.toString());
            rd.include( m_request, m_response );
            m_forwardPath.delete( 0, m_forwardPath.capacity() );
        }
        else
        {
            // On success the local page, for example "/page.jsp", is included as
            // "/page.jsp?devResponse=deviceResponse", which names the request attribute that
            // processDevice filled.
            String includeParams = new StringBuffer( resource ).append( "?" )
                                   .append( "devResponse" ).append( "=" )
                                   .append( "deviceResponse" ).toString();
            RequestDispatcher rd = m_request.getRequestDispatcher( includeParams );
            rd.include( m_request, m_response );
            m_forwardPath.delete( 0, m_forwardPath.capacity() );
        }
    } // processSynthesizedRequest

    //----------------------------------------------------------------------
    private boolean processDevice( String resourceURI )
    {
        boolean         errorOccurred = false;
        // The headers built from the incoming request are passed to update("Complete", ...), which
        // performs the device exchange; a false result means failure.
        HttpRequest     deviceRequest = new HttpRequest( m_request );
        String  		requestHeaders = deviceRequest.createRequest( resourceURI );
		Attribute 		langAttribute = (Attribute)m_device.getElement( "DeviceLanguageAttribute" );
		if( langAttribute != null )
		{
			boolean theReturn = langAttribute.update( "Complete", requestHeaders );
			if( theReturn )
			{
				if (langAttribute instanceof ProxyAttribute)
				{
					// The buffer is cleared because proxied content is written straight to the
					// response and nothing should be included afterwards.
					m_forwardPath.delete( 0, m_forwardPath.capacity());
		    		ProxyAttribute proxy = (ProxyAttribute)langAttribute;
                    byte[] bytes = proxy.getDeviceContent();
					try
					{
						// new String(bytes) decodes with the platform default charset; only the
						// text branch uses this string.
						String strBytes = new String( bytes );
						String mimeType = determineMimeType( resourceURI );
						m_response.setContentType( mimeType );
						// Any MIME type containing "text" goes through the writer; every other
						// type is copied as raw bytes to the output stream.
						if( mimeType.indexOf( "text" ) != -1 )
						{
							PrintWriter pw = m_response.getWriter();
							pw.write( strBytes );
						}
						else
						{
							m_response.getOutputStream().write( bytes, 0, bytes.length );
						}
       				}
					catch( IOException ioe )
					{
						// A write failure is only logged and still counts as success for the
						// caller.
						LogFile.msg( "ToolBoxJSPheaderTag: " + ioe.getMessage() );
					}
				}
				else if ( langAttribute instanceof DynXMLAttribute )
				{
					// The included page reads the duplicate of the DynXMLAttribute from the
					// deviceResponse request attribute.
					m_request.setAttribute( "deviceResponse", langAttribute.duplicate() );
				}
			}
			else
			{
				// A failed update builds the error include from the attribute's last error and
				// reports failure to the caller.
				processError( langAttribute );
				errorOccurred = true;
			}
		}
		else
		{
	        // With no language attribute the device cannot be queried, so the error include names
	        // the device by its address element.
	        m_forwardPath.delete( 0, m_forwardPath.capacity() );
   			m_forwardPath.append( "/ErrorPageInclude.jsp?param=nouse" ).append( "&" ).append( "message" )
					.append( "=" ).append( "res_err_no_device_language_attrib" ).append( "&" ).append( "device" )
             	    .append( "=" ).append( m_device.getElement( "address" ) );
			errorOccurred = true;
		}
        // to prevent the browser from caching
        m_response.setHeader( "Expires", "Thu, 01 Jan 1970 00:00:00 GMT" );
        // These no-cache headers are set on every path through processDevice, replacing the
        // caching header set at initialization.
        m_response.setHeader( "Cache-Control", "no-cache" );
        m_response.setHeader( "Pragma", "no-cache" );
		return errorOccurred;
    } // processDevice

    //----------------------------------------------------------------------
    private void processError( Attribute attrib )
    {
        m_forwardPath.delete( 0, m_forwardPath.capacity());
        // The attribute's last error becomes the message key, or res_err_unknown when it is null.
        // In both cases additionalInfo is the localized res_err_v2 string from the session's
        // GlobalStrings StringFactory.
        String err = attrib.getLastError();
        StringFactory sf = (StringFactory)m_request.getSession().getAttribute( "GlobalStrings" );
        String loc_err_plug_in_device = sf.getString( "res_err_v2" );
        if( err == null )
        {
			m_forwardPath.append( "/ErrorPageInclude.jsp?param=nouse" ).append( "&" ).append( "message" )
						.append( "=" ).append( "res_err_unknown" ).append( "&" ).append( "device" )
	               	    .append( "=" ).append( m_device.getElement( "address" ) );
			m_request.setAttribute( "additionalInfo", loc_err_plug_in_device );
        }
        else
        {
			m_forwardPath.append( "/ErrorPageInclude.jsp?param=nouse" ).append( "&" ).append( "message" )
						.append( "=" ).append( err ).append( "&" ).append( "device" )
             	        .append( "=" ).append( m_device.getElement( "address" ) );
			m_request.setAttribute( "additionalInfo", loc_err_plug_in_device );
        }
    } // processError

    //----------------------------------------------------------------------
    /**
     * method to determine the mime type to use on a request. This is based on
     * the file extension and the list of mime types defined in a .properties file.
     * @param name a String containing the file name ( including file extension )
     * @return a String with the mime type to use
     */
    private String determineMimeType( String name )
    {
        // The extension is the text after the last dot: "/base/logo.gif" gives "gif". With no dot,
        // i is -1 and the whole name is used. A query string is not stripped here. The
        // mimetypes.txt file under the web root's defaults folder is read on each call, and an
        // unknown extension falls back to text/html.
        int i = name.lastIndexOf( "." );
        String ext = name.substring( i + 1 );
        PropAttribute prop = new PropAttribute(
              new StringBuffer( String.valueOf( m_servletContext.getRealPath("/") ) ).append("/defaults").append("/").append( "mimetypes.txt" ).toString() );
        String mimeType = (String)prop.getElement( ext );
        if( mimeType == null )
        {
            mimeType = "text/html";
        }
        return mimeType;
    } // determineMimeType

}// ProcessContentURLRequest
