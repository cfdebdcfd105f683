package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the phone's JSR-75 PIM database: a list open on one database
 */

public class PIMList
{
	private static int lastUid = 0;
	Vector items;
	private int uidField;
	private int fields[], types[];
	private boolean closed = false;

	PIMList(Vector items, int uidField, int fields[], int types[])
	{
		this.items = items;
		this.uidField = uidField;
		this.fields = fields;
		this.types = types;
	}


/**
 * End the list
 */
	public void close() throws PIMException
	{
		closed = true;
	}


/**
 * Query whether the list supports a field
 * 
 * @param  field	a field id
 * @return  whether it is supported
 */
	public boolean isSupportedField(int field)
	{
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] == field)
				return true;
		}

		return false;
	}


/**
 * Query the data type of a supported field
 * 
 * @param  field	a field id
 * @return  PIMItem.DATE, INT, STRING or STRING_ARRAY
 */
	public int getFieldDataType(int field)
	{
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i] == field)
				return types[i];
		}

		throw new IllegalArgumentException("field " + field + " is not supported");
	}


/**
 * Query the attributes that a field's values may carry
 * 
 * @param  field	a field id
 * @return  the attribute bits, none here
 */
	public int[] getSupportedAttributes(int field)
	{
		return new int[0];
	}


/**
 * Query the label of an attribute
 * 
 * @param  attribute	one attribute bit
 * @return  its label
 */
	public String getAttributeLabel(int attribute)
	{
		throw new IllegalArgumentException("attribute " + attribute + " is not supported");
	}


/**
 * List all items
 * 
 * @return  the items of the database
 */
	public Enumeration items() throws PIMException
	{
		return items(null);
	}


/**
 * List the items that hold every value set in a pattern item
 * 
 * @param  matching	the pattern, or null for all items
 * @return  the matching items
 */
	public Enumeration items(PIMItem matching) throws PIMException
	{
		if (closed)
			throw new PIMException("list is closed");

		Vector found = new Vector();

		for (int i = 0; i < items.size(); i++)
		{
			PIMItem item = (PIMItem)items.elementAt(i);

			if (matching == null || item.holdsAll(matching))
			{
				// an item belongs to the list that handed it out last
				item.list = this;
				found.addElement(item);
			}
		}

		return found.elements();
	}


	/* store an item; one without a UID gets a new one */
	void commit(PIMItem item) throws PIMException
	{
		if (closed)
			throw new PIMException("list is closed");

		if (item.countValues(uidField) == 0)
			item.addString(uidField, PIMItem.ATTR_NONE, "" + (++lastUid));

		if (!items.contains(item))
			items.addElement(item);
	}
}
