// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

public class IpdaemonReadyToSendEvent extends java.util.EventObject
{
	public int connectionId;

	public IpdaemonReadyToSendEvent(Object source, int connectionId)
	{
		super(source);
		this.connectionId = connectionId;
	}
}
