package javax.microedition.pim;

/**
 * Stand-in for the phone's JSR-75 PIM database: a calendar event
 */

public class Event extends PIMItem
{
	public static final int ALARM = 100, START = 106, SUMMARY = 107, UID = 108;

	Event(PIMList list)
	{
		super(list);
	}
}
