// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

public class IpdaemonDataInEvent extends java.util.EventObject
{
	public int connectionId;
	public byte[] text;
	public boolean EOL;

	public IpdaemonDataInEvent(Object source, int connectionId, byte[] text, boolean EOL)
	{
		super(source);
		this.connectionId = connectionId;
		this.text = text;
		this.EOL = EOL;
	}
}
