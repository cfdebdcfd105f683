package javax.microedition.pim;

import java.util.Vector;

/**
 * Stand-in for the phone's JSR-75 PIM database: a list open on the contacts
 *
 * Supports NAME, NICKNAME, TEL (with home, mobile, work and preferred) and UID.
 */

public class ContactList extends PIMList
{
	private static final int attributes[] = {Contact.ATTR_HOME, Contact.ATTR_MOBILE, Contact.ATTR_WORK, Contact.ATTR_PREFERRED};
	private static final String labels[] = {"Home", "Mobile", "Work", "Preferred"};

	ContactList(Vector items)
	{
		super(items, Contact.UID, new int[] {Contact.NAME, Contact.NICKNAME, Contact.TEL, Contact.UID},
			new int[] {PIMItem.STRING_ARRAY, PIMItem.STRING, PIMItem.STRING, PIMItem.STRING});
	}


/**
 * Make a contact, which joins the database at its first commit
 * 
 * @return  an empty contact
 */
	public Contact createContact()
	{
		return new Contact(this);
	}


/**
 * Take a contact out of the database
 * 
 * @param  contact	the contact
 */
	public void removeContact(Contact contact) throws PIMException
	{
		items.removeElement(contact);
	}


	public int[] getSupportedAttributes(int field)
	{
		return (field == Contact.TEL) ? attributes : super.getSupportedAttributes(field);
	}


	public String getAttributeLabel(int attribute)
	{
		for (int i = 0; i < attributes.length; i++)
		{
			if (attributes[i] == attribute)
				return labels[i];
		}

		return super.getAttributeLabel(attribute);
	}
}
