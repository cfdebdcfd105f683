package javax.microedition.pim;

import java.util.Vector;

/**
 * Stand-in for the phone's JSR-75 PIM database: an item of a list
 *
 * Keeps its values in order, each with its field and attributes.
 */

public class PIMItem
{
	public static final int DATE = 2, INT = 3, STRING = 4, STRING_ARRAY = 5, ATTR_NONE = 0;
	PIMList list;
	// each value is {Integer field, Integer attributes, value}
	private Vector values = new Vector();

	PIMItem(PIMList list)
	{
		this.list = list;
	}


	/**
	 * Unlike JSR-75, where addString throws UnsupportedFieldException for a field the list lacks
	 * and IllegalArgumentException for a non-string field, this stub stores any field without
	 * checks.
	 */
	public void addString(int field, int attributes, String value)
	{
		add(field, attributes, value);
	}


	public void setString(int field, int index, int attributes, String value)
	{
		set(field, index, attributes, value);
	}


	public String getString(int field, int index)
	{
		return (String)find(field, index)[2];
	}


	public void addStringArray(int field, int attributes, String value[])
	{
		add(field, attributes, value);
	}


	public void setStringArray(int field, int index, int attributes, String value[])
	{
		set(field, index, attributes, value);
	}


	public String[] getStringArray(int field, int index)
	{
		return (String[])find(field, index)[2];
	}


	public void addDate(int field, int attributes, long value)
	{
		add(field, attributes, new Long(value));
	}


	public long getDate(int field, int index)
	{
		return ((Long)find(field, index)[2]).longValue();
	}


	public void addInt(int field, int attributes, int value)
	{
		add(field, attributes, new Integer(value));
	}


	/**
	 * Counts the values of any field, where JSR-75 throws UnsupportedFieldException for an
	 * unsupported one.
	 */
	public int countValues(int field)
	{
		int n = 0;

		for (int i = 0; i < values.size(); i++)
		{
			if (((Integer)((Object[])values.elementAt(i))[0]).intValue() == field)
				n++;
		}

		return n;
	}


	public int getAttributes(int field, int index)
	{
		return ((Integer)find(field, index)[1]).intValue();
	}


	public PIMList getPIMList()
	{
		return list;
	}


/**
 * Store the item in its list's database
 */
	public void commit() throws PIMException
	{
		list.commit(this);
	}


	/* whether this item holds every value of the pattern */
	boolean holdsAll(PIMItem pattern)
	{
		for (int i = 0; i < pattern.values.size(); i++)
		{
			Object wanted[] = (Object[])pattern.values.elementAt(i);
			boolean held = false;

			for (int j = 0; j < values.size() && !held; j++)
			{
				Object value[] = (Object[])values.elementAt(j);
				held = value[0].equals(wanted[0]) && value[2].equals(wanted[2]);
			}

			if (!held)
				return false;
		}

		return true;
	}


	private void add(int field, int attributes, Object value)
	{
		values.addElement(new Object[] {new Integer(field), new Integer(attributes), value});
	}


	private void set(int field, int index, int attributes, Object value)
	{
		Object entry[] = find(field, index);
		entry[1] = new Integer(attributes);
		entry[2] = value;
	}


	/* the index-th value of a field */
	private Object[] find(int field, int index)
	{
		for (int i = 0, n = 0; i < values.size(); i++)
		{
			Object entry[] = (Object[])values.elementAt(i);

			if (((Integer)entry[0]).intValue() == field && n++ == index)
				return entry;
		}

		throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
	}
}
