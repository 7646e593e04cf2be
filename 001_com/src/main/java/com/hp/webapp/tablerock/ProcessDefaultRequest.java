package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.HttpRequest;
import com.hp.webapp.tablerock.devkit.LogFile;
import com.hp.webapp.tablerock.devkit.PropAttribute;
import com.hp.webapp.tablerock.devkit.proxy.HttpResponse;
import com.hp.webapp.tablerock.dispatch.ComboDispatchee;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Class ProcessDefaultRequest.java
 *
 * This kernel takes care of the generic request. That means, a request where
 * Tablerocks is requesting from a device a page which is not product specific.
 * This could be a help page, a locating page, backand page, etc., but it is not
 * something that Tablerock knows about, so it cannot do anything on its own. For
 * this reason, this kernel just fetches the resource from the device ( by using a
 * Connection Plug-In ) and return as response of the original request the data
 * in just as is.
 */
public class ProcessDefaultRequest extends ComboDispatchee
{

    // instance variables
    private HttpServletRequest      m_request = null;
    private HttpServletResponse     m_response = null;
    private String                  m_remoteHost = null;
    private String                  m_queryString = null;
    private String                  m_requestHeaders;
    private String                  m_requestURI = null;
    private String                  m_propFilename;
    private ServletContext          m_servletContext = null;
    private HttpSession             m_sessionContext = null;
    private Device                  m_device = null;
    private String                  m_position = null;
    private String                  m_category = null;

    public ProcessDefaultRequest()
    {
    } // ProcessDefaultRequest

    //----------------------------------------------------------------------
    public void doRequest( HttpServletRequest request, HttpServletResponse response )
                throws EnumerationException, IOException, ServletException
    {
        // -- get the parameters passed to this file
        try
        {
            initializeParameters( request, response );
        }
        catch ( IOException e )
        {
        }
        // -- let's see where the request goes from here
        handleResourceURI( true );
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
        String device = request.getParameter( "device" );
        m_category = request.getParameter( "cat" );
        m_position = request.getParameter( "pos" );
        if ( device != null)
        {
            m_device = getDevice( device );
        }
        if ( m_device != null)
        {
            m_propFilename = (String)m_device.getElement( "localizationBaseName" );
            setStringFactory( request, m_propFilename );
        }
    } // initializeParameters

    //----------------------------------------------------------------------
    private void handleResourceURI( boolean useQueryString)
        throws EnumerationException, IOException
    {
        String resourceURI;
        try
        {
            resourceURI = getResourceURI( useQueryString );
        }
        catch ( IOException ioe )
        {
            m_forwardPath.delete( 0, m_forwardPath.capacity());
            m_forwardPath.append( "/ErrorPage.jsp?param=nouse" ).append( "&" ).append( "message" ).append( "=" ).append( ioe.getMessage() );
            m_request.setAttribute( "additionalInfo", m_request.getParameter( "device" ) );
            return;
        }
        String baseURI = (String)m_device.getElement( "baseProductURI" );
        StringBuffer productResource = new StringBuffer( baseURI + resourceURI );
        // -- only resources that are not available locally are fetched from the device
        if ( !doesResourceExistLocally( productResource, m_servletContext ))
        {
            // request the page to the device
            processDevice( resourceURI );
        }

    } // handleResourceURI

    //----------------------------------------------------------------------
    private void processDevice( String resourceURI )
    {
        if ( !resourceURI.startsWith( "/hp/device" ))
        {
            resourceURI = "/hp/device" + resourceURI;
        }
        HttpRequest deviceRequest = new HttpRequest( m_request );
        m_requestHeaders = deviceRequest.createRequest( resourceURI );

        Attribute langAttribute = (Attribute)m_device.getElement( "DeviceLanguageAttribute" );

        if ( langAttribute != null )
        {
            boolean theReturn = langAttribute.update( "Complete", m_requestHeaders );
            if ( theReturn )
            {
                if ( langAttribute instanceof ProxyAttribute )
                {
                    m_forwardPath.delete( 0, m_forwardPath.capacity());
                    ProxyAttribute proxy = (ProxyAttribute)langAttribute;
                    setResponseHeaders( proxy.getProxyHttpResponse() );
                    byte[] bytes = proxy.getDeviceContent();
                    try
                    {
                        String strBytes = new String( bytes );

                        String mimeType = determineMimeType( resourceURI );
                        m_response.setContentType( mimeType );
                        if ( mimeType.indexOf( "text" ) != -1 )
                        {
                            PrintWriter pw = m_response.getWriter();
                            pw.write( strBytes );
                        }
                        else
                        {
                            m_response.getOutputStream().write( bytes, 0, bytes.length );

                        }
                    }
                    catch ( IOException ioe )
                    {
                        LogFile.msg( "ProcessDefaultRequest: " + ioe.toString() );
                    }
                }
            }
            else
            {
                processError( langAttribute );
            }
        }
        else
        {
            m_forwardPath.delete( 0, m_forwardPath.capacity() );
            m_forwardPath.append( "/ErrorPage.jsp?param=nouse" ).append( "&" ).append( "message" )
            .append( "=" ).append( "res_err_no_device_language_attrib" ).append( "&" ).append( "device" )
            .append( "=" ).append( m_device.getElement( "address" ) );
        }

    } // processDevice

    //----------------------------------------------------------------------
    /**
     * Sets the response headers.
     *
     * @param response A HttpResponse object
     */
    private void setResponseHeaders( HttpResponse response )
    {
        Iterator headerNames = response.getHeaderValues();
        while ( headerNames.hasNext() )
        {
            String key = (String)headerNames.next();
            String value = response.getHeaderValue( key );
            m_response.setHeader( key, value );
        }
    } // setResponseHeaders

    //----------------------------------------------------------------------
    private void processError( Attribute attrib )
    {
        m_forwardPath.delete( 0, m_forwardPath.capacity());
        String err = attrib.getLastError();
        if ( err == null )
        {
            m_forwardPath.append( "/ErrorPage.jsp?param=nouse" ).append( "&" )
            .append( "message" ).append( "=" )
            .append( "res_err_unknown" ).append( "&" )
            .append( "device" ).append( "=" )
            .append( m_device.getElement( "address" ) );
        }
        else
        {
            m_forwardPath.append( "/ErrorPage.jsp?param=nouse" ).append( "&" )
            .append( "message" ).append( "=" )
            .append( err ).append( "&" )
            .append( "device" ).append( "=" )
            .append( m_device.getElement( "address" ) );
        }

    } // processError

    //----------------------------------------------------------------------
    /**
     * Gets the URI of the resource to be fetched from the device
     *
     * @param addQueryString a Boolean passed true if the query string parameters
     * must be added after the URI: E.g.: (true)"/aservlet?param1=value1"; (false)"/aservlet"
     * @return the URI of the resource to be fetched from the device
     * @see #doRequest( HttpServletRequest , HttpServletResponse )
     * @see #handleResourceURI( boolean )
     */
    private String getResourceURI( boolean addQueryString )
        throws EnumerationException, IOException
    {
        // -- tokenize request
        String pathInfo = m_request.getPathInfo();

        StringTokenizer pathTokens = new StringTokenizer( pathInfo, "/" );

        // skip the first two path segments
        pathTokens.nextToken();
        pathTokens.nextToken();

        // the third path segment is the device address
        String devAddress = pathTokens.nextToken();
        if ( m_device == null )
        {
            m_device = getDevice( devAddress );
        }

        // reassemble rest of path
        StringBuffer restOfPath = new StringBuffer( "" );
        boolean first = true;
        while ( pathTokens.hasMoreTokens() )
        {
            restOfPath.append( "/" ).append( pathTokens.nextToken() );
        }

        // if the client's request string should be passed to the device
        if ( addQueryString )
        {

            // Retrieve query string (pass-through to device as needed)
            if ( m_queryString != null )
            {
                restOfPath.append( "?" ).append( m_queryString );
            }

        }

        return restOfPath.toString();
    } // getResourceURI

    //----------------------------------------------------------------------
    /**
     * determines the mime type to use on a request. This is based on
     * the file extension and the list of mime types defined in a .properties file.
     *
     * @param name a String containing the file name ( including file extension )
     * @return a String with the mime type to use
     */
    private String determineMimeType( String name )
    {
        // the extension is read from the path, without the query string
        if ( name.indexOf( "?" ) != -1 )
        {
            name = name.substring( 0, name.indexOf( "?" ) );
        }
        int i = name.lastIndexOf( "." );
        String ext = name.substring( i + 1 );
        PropAttribute prop = new PropAttribute(
            new StringBuffer( String.valueOf( m_servletContext.getRealPath( "/" ) ) ).append( "/defaults" ).append( "/" ).append( "mimetypes.txt" ).toString() );
        String mimeType = (String)prop.getElement( ext );
        if ( mimeType == null )
        {
            mimeType = "text/html";
        }
        return mimeType;
    } // determineMimeType

} // ProcessDefaultRequest
