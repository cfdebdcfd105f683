package javax.microedition.pim;

import java.util.Vector;

/**
 * Stand-in for the phone's JSR-75 PIM database: a list open on the calendar
 *
 * Supports SUMMARY, START, ALARM and UID.
 */

public class EventList extends PIMList
{
	EventList(Vector items)
	{
		super(items, Event.UID, new int[] {Event.SUMMARY, Event.START, Event.ALARM, Event.UID},
			new int[] {PIMItem.STRING, PIMItem.DATE, PIMItem.INT, PIMItem.STRING});
	}


/**
 * Make an event, which joins the database at its first commit
 * 
 * @return  an empty event
 */
	public Event createEvent()
	{
		return new Event(this);
	}


/**
 * Take an event out of the database
 * 
 * @param  event	the event
 */
	public void removeEvent(Event event) throws PIMException
	{
		items.removeElement(event);
	}
}
