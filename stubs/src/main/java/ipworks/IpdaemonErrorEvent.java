// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

public class IpdaemonErrorEvent extends java.util.EventObject
{
	public int errorCode;
	public String description;

	public IpdaemonErrorEvent(Object source, int errorCode, String description)
	{
		super(source);
		this.errorCode = errorCode;
		this.description = description;
	}
}
