package javax.microedition.pim;

import java.util.Vector;

/**
 * Stand-in for the phone's JSR-75 PIM database: a small in-memory one
 *
 * Holds one contact and one event database for the life of the JVM;
 * every list opened sees the same items.
 */

public final class PIM
{
	public static final int CONTACT_LIST = 1, EVENT_LIST = 2, READ_ONLY = 1, READ_WRITE = 3;
	private static final PIM instance = new PIM();
	private Vector contacts = new Vector();
	private Vector events = new Vector();

/**
 * Query the PIM database
 * 
 * @return  the one instance
 */
	public static PIM getInstance()
	{
		return instance;
	}


/**
 * Open a list over the database of a type
 * 
 * @param  type		CONTACT_LIST or EVENT_LIST
 * @param  mode		READ_ONLY or READ_WRITE
 * @return  a ContactList or an EventList
 */
	public PIMList openPIMList(int type, int mode) throws PIMException
	{
		if (type == CONTACT_LIST)
			return new ContactList(contacts);

		if (type == EVENT_LIST)
			return new EventList(events);

		throw new PIMException("list type " + type + " is not supported");
	}
}
