import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats a moment by a date pattern
 *
 * yyyy, MM and dd stand for the zero-padded year, month and day in the
 * default time zone; other characters stay as they are.
 */

public final class DateFormatter
{
	private String pattern;
	private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

/**
 * Create a formatter for one moment
 * 
 * @param  pattern		the date pattern, e.g. yyyyMMdd
 * @param  millis		the moment in milliseconds
 */
	public DateFormatter(String pattern, long millis)
	{
		this.pattern = pattern;
		calendar.setTime(new Date(millis));
	}


/**
 * Format the moment
 * 
 * @return  the pattern with its date fields filled in
 */
	public String format()
	{
		StringBuffer out = new StringBuffer();

		for (int i = 0; i < pattern.length(); i++)
		{
			if (pattern.startsWith("yyyy", i))
			{
				out.append(pad(calendar.get(Calendar.YEAR), 4));
				i += 3;
			}

			else if (pattern.startsWith("MM", i))
			{
				out.append(pad(calendar.get(Calendar.MONTH) + 1, 2));
				i++;
			}

			else if (pattern.startsWith("dd", i))
			{
				out.append(pad(calendar.get(Calendar.DAY_OF_MONTH), 2));
				i++;
			}

			else
				out.append(pattern.charAt(i));
		}

		return out.toString();
	}


	private static String pad(int value, int digits)
	{
		String s = "" + value;

		while (s.length() < digits)
			s = "0" + s;

		return s;
	}
}
