// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

public class IpdaemonConnectedEvent extends java.util.EventObject
{
	public int connectionId;
	public int statusCode;
	public String description;

	public IpdaemonConnectedEvent(Object source, int connectionId, int statusCode, String description)
	{
		super(source);
		this.connectionId = connectionId;
		this.statusCode = statusCode;
		this.description = description;
	}
}
