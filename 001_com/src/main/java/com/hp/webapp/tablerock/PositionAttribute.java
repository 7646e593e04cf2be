package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;

import java.util.Iterator;
import java.util.TreeSet;

/**
*************************************************************************
 * Class PositionAttribute is an Attribute subclass implementing a tree of
 * values describing a position.
 *************************************************************************
 */

public class PositionAttribute extends Attribute
{

    private Integer m_posIndex;

/**
 * constructor which takes the position index and a first property/value
 * pair to be stored as parameters
*/
    public PositionAttribute( Integer index, String property, String value ){
        m_posIndex = index;
        processProperty( property, value );

    }// PositionAttribute()

    public void processProperty( String property, String value )
    {
        super.setElement( property, value );
    }

    public Integer getIndex(){ return m_posIndex; }

/**
 * returns the contents of this object as a String
 */
    public String toString()
    {
        StringBuffer     strBuf = new StringBuffer();
        strBuf.append("com.hp.webapp.toolbox.PositionAttribute: ").append( "\r\n" );
        TreeSet treeset = new TreeSet( m_Tree.keySet() );
        Iterator iter = treeset.iterator();
        while( iter.hasNext() )
        {
            String key = (String)iter.next();
            strBuf.append("  - ").append( key ).append(" = \'")
                  .append( m_Tree.get( key )  ).append( "\'" )
                  .append("\r\n");
        }
        return strBuf.toString();

    } // toString

 	public Attribute duplicate(){ return null; }

} // PositionAttribute
