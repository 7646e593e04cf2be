// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

public class IpdaemonDisconnectedEvent extends java.util.EventObject
{
	public int connectionId;

	public IpdaemonDisconnectedEvent(Object source, int connectionId)
	{
		super(source);
		this.connectionId = connectionId;
	}
}
