// Stand-in for the commercial TCP daemon component (ipworks): only the members this project calls.
package ipworks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A TCP server over java.net. Each accepted connection gets a positive id; its data is split at
 * the connection's EOL and handed to the listeners. Events are delivered one at a time.
 */
public class Ipdaemon
{
	private int localPort;
	private int maxLineLength = 2048;
	private int inBufferSize;
	private int outBufferSize;
	private ServerSocket server;
	private int lastId = 0;
	private final List listeners = new ArrayList();
	private final Map conns = Collections.synchronizedMap(new HashMap());	// Integer id -> Conn
	private final Object eventLock = new Object();

	private static class Conn
	{
		Socket socket;
		String remoteHost;
		byte[] eol;
		int bytesSent;
	}

	public Ipdaemon()
	{
	}

	public void addIpdaemonEventListener(IpdaemonEventListener l)
	{
		synchronized (listeners)
		{
			listeners.add(l);
		}
	}

	public void setLocalPort(int port)
	{
		localPort = port;
	}

	public void setMaxLineLength(int len)
	{
		maxLineLength = len;
	}

	public void setInBufferSize(int size) throws IPWorksException
	{
		inBufferSize = size;
	}

	public void setOutBufferSize(int size) throws IPWorksException
	{
		outBufferSize = size;
	}

	public int getOutBufferSize()
	{
		return outBufferSize;
	}

	public int getConnectionCount()
	{
		return conns.size();
	}

	public synchronized void setListening(boolean listening) throws IPWorksException
	{
		try
		{
			if (listening && server == null)
			{
				server = new ServerSocket(localPort);
				final ServerSocket ss = server;
				Thread t = new Thread("Ipdaemon-accept")
				{
					public void run()
					{
						acceptLoop(ss);
					}
				};
				t.setDaemon(true);
				t.start();
			}
			else if (!listening && server != null)
			{
				server.close();
				server = null;
			}
		}
		catch (IOException e)
		{
			server = null;
			throw new IPWorksException(e.toString());
		}
	}

	private void acceptLoop(ServerSocket ss)
	{
		while (!ss.isClosed())
		{
			Socket s;
			try
			{
				s = ss.accept();
			}
			catch (IOException e)
			{
				if (!ss.isClosed())
					deliver(new IpdaemonErrorEvent(this, 1, e.toString()));
				continue;
			}
			final Conn c = new Conn();
			final int id;
			synchronized (eventLock)
			{
				IpdaemonConnectionRequestEvent req = new IpdaemonConnectionRequestEvent(this);
				deliver(req);
				if (!req.accept)
				{
					close(s);
					continue;
				}
				try
				{
					if (inBufferSize > 0)
						s.setReceiveBufferSize(inBufferSize);
					if (outBufferSize > 0)
						s.setSendBufferSize(outBufferSize);
				}
				catch (IOException e)
				{
				}
				c.socket = s;
				c.remoteHost = s.getInetAddress().getHostAddress();
				id = ++lastId;
				conns.put(Integer.valueOf(id), c);
				deliver(new IpdaemonConnectedEvent(this, id, 0, "OK"));
				deliver(new IpdaemonReadyToSendEvent(this, id));
			}
			Thread t = new Thread("Ipdaemon-conn-" + id)
			{
				public void run()
				{
					readLoop(id, c);
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}

	private void readLoop(int id, Conn c)
	{
		ByteArrayOutputStream acc = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try
		{
			InputStream in = c.socket.getInputStream();
			int n;
			while ((n = in.read(buf)) > 0)
			{
				if (c.eol == null)
				{
					byte[] chunk = new byte[n];
					System.arraycopy(buf, 0, chunk, 0, n);
					deliver(new IpdaemonDataInEvent(this, id, chunk, true));
					continue;
				}
				acc.write(buf, 0, n);
				byte[] data = acc.toByteArray();
				int start = 0;
				int pos;
				while ((pos = indexOf(data, c.eol, start)) >= 0 || data.length - start >= maxLineLength)
				{
					boolean eol = pos >= 0 && pos - start <= maxLineLength;
					int end = eol ? pos : start + maxLineLength;
					byte[] text = new byte[end - start];
					System.arraycopy(data, start, text, 0, text.length);
					deliver(new IpdaemonDataInEvent(this, id, text, eol));
					start = eol ? pos + c.eol.length : end;
				}
				acc.reset();
				acc.write(data, start, data.length - start);
			}
		}
		catch (IOException e)
		{
		}
		close(c.socket);
		deliver(new IpdaemonDisconnectedEvent(this, id));
		conns.remove(Integer.valueOf(id));
	}

	private static int indexOf(byte[] data, byte[] pat, int from)
	{
		for (int i = from; i <= data.length - pat.length; i++)
		{
			int j = 0;
			while (j < pat.length && data[i + j] == pat[j])
				j++;
			if (j == pat.length)
				return i;
		}
		return -1;
	}

	private static void close(Socket s)
	{
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}
	}

	private Conn conn(int connId) throws IPWorksException
	{
		Conn c = (Conn) conns.get(Integer.valueOf(connId));
		if (c == null)
			throw new IPWorksException("Unknown connection " + connId);
		return c;
	}

	public void setEOL(int connId, byte[] eol) throws IPWorksException
	{
		conn(connId).eol = eol;
	}

	public String getRemoteHost(int connId) throws IPWorksException
	{
		Conn c = (Conn) conns.get(Integer.valueOf(connId));
		return c == null ? null : c.remoteHost;
	}

	public String getLocalAddress(int connId) throws IPWorksException
	{
		return conn(connId).socket.getLocalAddress().getHostAddress();
	}

	public void disconnect(int connId) throws IPWorksException
	{
		close(conn(connId).socket);
	}

	public void send(int connId, byte[] data) throws IPWorksException
	{
		setDataToSend(connId, data, 0, data.length);
	}

	public void setDataToSend(int connId, byte[] buf, int off, int len) throws IPWorksException
	{
		Conn c = conn(connId);
		synchronized (c)
		{
			c.bytesSent = 0;
			try
			{
				c.socket.getOutputStream().write(buf, off, len);
				c.socket.getOutputStream().flush();
			}
			catch (IOException e)
			{
				throw new IPWorksException(e.toString());
			}
			c.bytesSent = len;
		}
	}

	public int getBytesSent(int connId) throws IPWorksException
	{
		return conn(connId).bytesSent;
	}

	/** Delivers a DataIn event to the listeners at once; works without any socket (connId 0 is injected data). */
	public void fireDataIn(int connId, byte[] text, boolean eol)
	{
		deliver(new IpdaemonDataInEvent(this, connId, text, eol));
	}

	private void deliver(EventObject e)
	{
		synchronized (eventLock)
		{
			Object[] ls;
			synchronized (listeners)
			{
				ls = listeners.toArray();
			}
			for (int i = 0; i < ls.length; i++)
			{
				IpdaemonEventListener l = (IpdaemonEventListener) ls[i];
				try
				{
					if (e instanceof IpdaemonConnectionRequestEvent)
						l.connectionRequest((IpdaemonConnectionRequestEvent) e);
					else if (e instanceof IpdaemonConnectedEvent)
						l.connected((IpdaemonConnectedEvent) e);
					else if (e instanceof IpdaemonReadyToSendEvent)
						l.readyToSend((IpdaemonReadyToSendEvent) e);
					else if (e instanceof IpdaemonDataInEvent)
						l.dataIn((IpdaemonDataInEvent) e);
					else if (e instanceof IpdaemonDisconnectedEvent)
						l.disconnected((IpdaemonDisconnectedEvent) e);
					else
						l.error((IpdaemonErrorEvent) e);
				}
				catch (RuntimeException re)
				{
					re.printStackTrace();
				}
			}
		}
	}
}
