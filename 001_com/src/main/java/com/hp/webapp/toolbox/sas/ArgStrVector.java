package com.hp.webapp.toolbox.sas;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Class that models a string collection parsed from a string.
 * The format of the string is expected to be as follows:
 * arg1=val1&arg2=val2&arg3=val3...&argN=valN
 */
public class ArgStrVector
{
    /**
     * Name of a file; never assigned by this class.
     */
    private String fileName = null;
     
    /**
     * Hash table to hold name,value pairs.
     */
    Hashtable   hNameValue = new Hashtable();
  
    
    /**
     * Default constructor.
     */
    public ArgStrVector()
    {
    }
    
    /**
     * Constructor that parses the information in the passed in URL
     * argument.
     */
    public ArgStrVector(String link)
    {
        if (link == null || link == "")
           throw new NoSuchElementException();
        else
        {
            try
            {
                //Strip out name-value pairs and add them to the table.
                StringTokenizer st = new StringTokenizer(link, "&");
                while (st.hasMoreTokens())
                {
                    String pair = st.nextToken(); //this is a pair: argument=value
                    //now separate the pair into name and value
                    StringTokenizer st2 = new StringTokenizer(pair, "=");
                    String arg = st2.nextToken();
                    String value = st2.hasMoreTokens() ? st2.nextToken() : "";	// "arg" alone has an empty value
                    //Each percent escape is replaced by a space: the two
                    //characters following every '%' are dropped.
                    StringTokenizer st3 = new StringTokenizer(value, "%");
                    int iTokCount = st3.countTokens();
                    if (st3.countTokens() > 1)
                    {
                       value = new String("");
                       for (int i=0; i < iTokCount; i++)
                       {
                           if (i==0)
                               value += st3.nextToken() + " ";
                           else
                           {
                               String nexttok = st3.nextToken();
                               nexttok = nexttok.substring(Math.min(2, nexttok.length()));
                               value += nexttok + " ";
                           }
                       }
                       value = value.trim();
                    }
                    
                    hNameValue.put(arg, value);
                }
            }
            catch (NoSuchElementException nse)
            {
            }      
        }  
    }
    
    
    
    /**
     * Method that takes in an argument name and returns the
     * value associated with it.  If the arg name is not found, it
     * returns null.
     * @param   name     Name of the argument whose value is desired.
     * @return Value associated with requested argument if found, or null if 
     *         the requested argument is not present.
     */
    public String getArgValue(String name)
    {
        return (String) hNameValue.get(name);
    }
    
    public void   setArgValue(String name, String value)
    {
        hNameValue.put(name, value);
    }
    
    /**
     * Check if an argument is present in this argument vector.
     * @return True if argument is present in vector, false otherwise.
     */
    public boolean isArgPresent(String name)
    {
        return hNameValue.containsKey(name);  
    }
    
    /**
     * Check whether or not this argument vector is empty.
     * @return True if vector is empty, false otherwise.
     */
    public boolean isEmpty()
    {
        return hNameValue.isEmpty();
    }
    
    /**
     * Return the number of arguments contained in this argument vector.
     * @return Number of arguments stored in the Argument vector.
     */
    public int getNumArgs()
    {
        return hNameValue.size();
    }
    
    /**
     * Return the stored file name.
     * @return The file name, or null if none was set.
     */
    public String getFileName()
    {
        return fileName;
    }
    
    
      ///////////////////////////////////////////////////////////////////
    //                    Overridden Object Methods
    ///////////////////////////////////////////////////////////////////
    
    /**
     * Overridden toString() method that returns a string consisting of the collection
     * of arguments stored in this vector.
     */
    public String toString()
    {
        return hNameValue.toString();
    }
    
}
