// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

public class IpdaemonConnectionRequestEvent extends java.util.EventObject
{
	public boolean accept = true;

	public IpdaemonConnectionRequestEvent(Object source)
	{
		super(source);
	}
}
