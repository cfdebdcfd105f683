package javax.microedition.pim;

/**
 * Stand-in for the phone's JSR-75 PIM database: a failed list operation
 */

public class PIMException extends Exception
{
	public PIMException(String message)
	{
		super(message);
	}
}
