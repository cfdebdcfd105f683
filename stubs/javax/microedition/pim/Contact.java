package javax.microedition.pim;

/**
 * Stand-in for the phone's JSR-75 PIM database: a contact
 */

public class Contact extends PIMItem
{
	public static final int FORMATTED_NAME = 105, NAME = 106, NICKNAME = 107, TEL = 115, UID = 117;
	public static final int NAME_FAMILY = 0, NAME_GIVEN = 1;
	public static final int ATTR_HOME = 8, ATTR_MOBILE = 16, ATTR_PREFERRED = 128, ATTR_WORK = 512;

	Contact(PIMList list)
	{
		super(list);
	}


/**
 * Query the attributes of a value; the phone marks a contact's only number preferred
 * 
 * @param  field	a field id
 * @param  index	which value of the field
 * @return  the attribute bits
 */
	public int getAttributes(int field, int index)
	{
		int attributes = super.getAttributes(field, index);

		if (field == TEL && countValues(TEL) == 1)
			attributes |= ATTR_PREFERRED;

		return attributes;
	}
}
