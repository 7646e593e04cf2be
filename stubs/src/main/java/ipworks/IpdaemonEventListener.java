// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

public interface IpdaemonEventListener extends java.util.EventListener
{
	public void connected(IpdaemonConnectedEvent e);
	public void connectionRequest(IpdaemonConnectionRequestEvent e);
	public void dataIn(IpdaemonDataInEvent e);
	public void disconnected(IpdaemonDisconnectedEvent e);
	public void error(IpdaemonErrorEvent e);
	public void readyToSend(IpdaemonReadyToSendEvent e);
}
