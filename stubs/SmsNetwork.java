import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.PushRegistryDelegate;
import org.microemu.microedition.io.PushRegistryImpl;

/**
 * Stand-in for the SMS network, which the host lacks
 *
 * Plugs into MicroEmulator as --impl SmsNetwork: it serves sms:// connections
 * and the push registry. A message sent to a number with a port is delivered
 * on this phone to that port, as a phone receives an SMS sent to its own number;
 * one to a number without a port leaves the phone and is printed on standard output.
 */

public final class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization
{
	// messages waiting, a Vector for each port
	private static Hashtable inboxes = new Hashtable();
	// the server connection that receives on each port
	private static Hashtable receivers = new Hashtable();

	public void registerImplementation(Map parameters)
	{
		ImplFactory.registerGCF("sms", this);
		ImplFactory.register(PushRegistryDelegate.class, new Registry());
	}


	public void notifyMIDletStart()
	{
	}


	public void notifyMIDletDestroyed()
	{
	}


/**
 * Open sms://number:port or sms://number as a client, sms://:port as a server
 */
	public Connection open(String name, int mode, boolean timeouts) throws IOException
	{
		return new Sms(name);
	}


	/* the number and port of an address sms://number:port, the port null when none is given */
	private static String[] parse(String address)
	{
		String s = address.substring("sms://".length());
		int colon = s.indexOf(':');

		if (colon < 0)
			return new String[] {s, null};

		return new String[] {s.substring(0, colon), s.substring(colon + 1)};
	}


	private static Vector inbox(String port)
	{
		synchronized (inboxes)
		{
			Vector inbox = (Vector)inboxes.get(port);

			if (inbox == null)
				inboxes.put(port, inbox = new Vector());

			return inbox;
		}
	}


	/* a connection on the network */
	private static final class Sms implements MessageConnection
	{
		private String url, number, port;
		private MessageListener listener = null;

		Sms(String url)
		{
			String parts[] = parse(url);

			this.url = url;
			number = parts[0];
			port = parts[1];

			if (number.length() == 0)
				receivers.put(port, this);
		}

		public Message newMessage(String type)
		{
			return newMessage(type, (number.length() > 0) ? url : null);
		}

		public Message newMessage(String type, String address)
		{
			if (!TEXT_MESSAGE.equals(type))
				throw new IllegalArgumentException("only text messages are sent");

			return new Text(address);
		}

		public int numberOfSegments(Message message)
		{
			return 1;
		}

		public void send(Message message) throws IOException
		{
			String to[] = parse(message.getAddress());
			String text = ((TextMessage)message).getPayloadText();

			if (to[1] == null)
			{
				System.out.println("SMS to " + to[0] + ": " + text);
				return;
			}

			Vector inbox = inbox(to[1]);

			synchronized (inbox)
			{
				inbox.addElement(message);
				inbox.notifyAll();
			}

			Sms receiver = (Sms)receivers.get(to[1]);

			if (receiver != null && receiver.listener != null)
				receiver.listener.notifyIncomingMessage(receiver);
		}

		public Message receive() throws IOException
		{
			Vector inbox = inbox(port);

			synchronized (inbox)
			{
				try
				{
					while (inbox.isEmpty())
						inbox.wait();
				}

				catch (InterruptedException e)
				{
					throw new IOException("interrupted");
				}

				Message message = (Message)inbox.firstElement();
				inbox.removeElementAt(0);
				return message;
			}
		}

		public void setMessageListener(MessageListener listener)
		{
			this.listener = listener;

			if (listener != null && !inbox(port).isEmpty())
				listener.notifyIncomingMessage(this);
		}

		public void close()
		{
			if (port != null && receivers.get(port) == this)
				receivers.remove(port);
		}
	}


	/* a text message */
	private static final class Text implements TextMessage
	{
		private String address, text = null;
		private Date timestamp = new Date();

		Text(String address)
		{
			this.address = address;
		}

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return timestamp;
		}

		public String getPayloadText()
		{
			return text;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}


	/* the push registry: the MIDlet-Push-<n> connections of the app properties */
	private static final class Registry extends PushRegistryImpl
	{
		public String[] listConnections(boolean available)
		{
			Vector list = new Vector();
			String push;

			for (int n = 1; (push = org.microemu.MIDletBridge.getAppProperty("MIDlet-Push-" + n)) != null; n++)
			{
				String connection = push.substring(0, (push + ",").indexOf(',')).trim();

				if (!available || !inbox(parse(connection)[1]).isEmpty())
					list.addElement(connection);
			}

			String connections[] = new String[list.size()];
			list.copyInto(connections);
			return connections;
		}
	}
}
