// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

public class IPWorksException extends Exception
{
	public IPWorksException(String msg)
	{
		super(msg);
	}
}
