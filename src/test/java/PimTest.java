/*
 * Checks contact and event storage through the bridge. Each contact is added with the surname
 * "Test" and its UID found by full name in the contact list, then read by field code, changed and
 * deleted. Events are added with a time, found by summary, and read back as formatted dates and
 * raw milliseconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.pim.PIM;

import org.junit.Test;

public class PimTest
{
	private MidletBridge bridge = Host.bridge();

	/* add a contact and find its UID by its full name */
	private String add(String given, String home, String mobile, String work, String primary)
	{
		Vector names = new Vector(), uids = new Vector();

		// Nickname, surname and store name are fixed; only the given name and numbers vary per
		// test.
		assertTrue(bridge.addContact(given, "Test", "Nick", home, mobile, work, primary, "PHONE"));
		int count = bridge.readContacts(names, uids);
		assertEquals(names.size(), count);
		// lastIndexOf takes the last match when the list holds several contacts with that full
		// name.
		return (String)uids.elementAt(names.lastIndexOf(given + " Test"));
	}

	@Test
	public void contactIsAddedReadAndDeleted()
	{
		String uid = add("Ada", "111", "222", "333", null);
		Vector fields = new Vector(), data = new Vector();
		// A READ_ONLY list is enough for findContact and is closed before the detail calls.
		Object list = bridge.openContactList(PIM.READ_ONLY);

		assertTrue(bridge.listContactNames(null).contains(uid));
		assertNotNull(bridge.findContact(uid, list));
		bridge.closeContactList(list);
		// Three numbers and no primary give three details, in the order Home, Mobile, Work.
		assertEquals(3, bridge.readContactDetails(uid, fields, data));
		assertEquals("[Home, Mobile, Work]", fields.toString());
		assertEquals("[111, 222, 333]", data.toString());
		// Codes 11 to 13 give the given name, surname and nickname; 15 gives the mobile and 17 the
		// home number, while 14 and 16 both give 333 here.
		assertEquals("Ada", bridge.getContactField(uid, 11, null));
		assertEquals("Test", bridge.getContactField(uid, 12, null));
		assertEquals("Nick", bridge.getContactField(uid, 13, null));
		assertEquals("333", bridge.getContactField(uid, 14, null));
		assertEquals("222", bridge.getContactField(uid, 15, null));
		assertEquals("333", bridge.getContactField(uid, 16, null));
		assertEquals("111", bridge.getContactField(uid, 17, null));
		assertTrue(bridge.deleteContact(uid));
		// Once deleted, reads give null and a second delete reports false.
		assertNull(bridge.getContactField(uid, 11, null));
		assertFalse(bridge.deleteContact(uid));
	}

	@Test
	public void loneHomeNumberIsPreferred()
	{
		// the primary number is stored as home in place of the home number
		String uid = add("Solo", "999", null, null, "444");
		Vector fields = new Vector(), data = new Vector();

		// The home number 999 is not returned; 444 appears under both 17 and 14.
		assertEquals("444", bridge.getContactField(uid, 17, null));
		assertEquals("444", bridge.getContactField(uid, 14, null));
		// Only two details, Home and Preferred, both with the primary number.
		assertEquals(2, bridge.readContactDetails(uid, fields, data));
		assertEquals("[Home, Preferred]", fields.toString());
		assertEquals("[444, 444]", data.toString());
	}

	@Test
	public void contactFieldsAreChanged()
	{
		String uid = add("Grace", "111", "222", null, null);

		assertTrue(bridge.setContactField(uid, 11, "Amazing"));
		assertTrue(bridge.setContactField(uid, 13, "Admiral"));
		assertTrue(bridge.setContactField(uid, 15, "555"));
		assertEquals("Amazing", bridge.getContactField(uid, 11, null));
		// The surname was not changed and keeps "Test".
		assertEquals("Test", bridge.getContactField(uid, 12, null));
		assertEquals("Admiral", bridge.getContactField(uid, 13, null));
		assertEquals("555", bridge.getContactField(uid, 15, null));
		// An unknown field code is refused with false.
		assertFalse(bridge.setContactField(uid, 99, "x"));
	}

	@Test
	public void simStoreIsRefused()
	{
		// The "SIM" store is expected to be refused.
		assertFalse(bridge.addContact("Sim", null, null, null, null, null, null, "SIM"));
	}

	@Test
	public void eventIsAddedChangedAndDeleted()
	{
		Calendar start = Calendar.getInstance();

		// Calendar.set leaves milliseconds as they were, so t carries the current milliseconds;
		// field 21 must give them back exactly.
		start.set(2026, Calendar.DECEMBER, 7, 9, 5, 7);
		long t = start.getTime().getTime();
		assertTrue(bridge.addEvent("Lunch", t));
		Vector uids = bridge.listEventSummaries();
		String uid = null;

		// Summaries are read with code 20; if none is "Lunch", uid stays null.
		for (int i = 0; i < uids.size(); i++)
		{
			if ("Lunch".equals(bridge.getEventField((String)uids.elementAt(i), 20, null)))
				uid = (String)uids.elementAt(i);
		}

		// Code 1 gives yyyyMMdd and code 0 adds the time to the second.
		assertEquals("20261207", bridge.getEventField(uid, 1, null));
		assertEquals("20261207:09:05:07", bridge.getEventField(uid, 0, null));
		assertEquals("" + t, bridge.getEventField(uid, 21, null));
		assertTrue(bridge.setEventField(uid, "Dinner", 20));
		assertEquals("Dinner", bridge.getEventField(uid, 20, null));
		// After the time changes, the old UID no longer reads, so the event is found again as the
		// last in the list.
		assertTrue(bridge.setEventField(uid, "" + (t + 1000), 21));
		assertNull(bridge.getEventField(uid, 20, null));
		uids = bridge.listEventSummaries();
		uid = (String)uids.lastElement();
		assertEquals("Dinner", bridge.getEventField(uid, 20, null));
		assertEquals("" + (t + 1000), bridge.getEventField(uid, 21, null));
		assertTrue(bridge.deleteEvent(uid));
		assertNull(bridge.getEventField(uid, 20, null));
		assertFalse(bridge.deleteEvent(uid));
	}
}
