/**
 * Fixed-point arithmetic for the image scalers
 *
 * Values are in 16.16 form: the upper half holds the integer part
 * and the lower 16 bits the fraction.
 */

public final class ScaleMath
{
/**
 * Convert an integer to fixed point
 * 
 * @param  value	an integer
 * @return  the value in 16.16 form
 */
	public static int toFixed(int value)
	{
		return value << 16;
	}


/**
 * Convert a fixed-point value to an integer
 * 
 * @param  value	a value in 16.16 form
 * @return  its integer part
 */
	public static int toInt(int value)
	{
		return value >> 16;
	}


/**
 * Divide two fixed-point values
 * 
 * @param  a		the dividend in 16.16 form
 * @param  b		the divisor in 16.16 form
 * @return  the quotient in 16.16 form
 */
	public static int divide(int a, int b)
	{
		return (int)(((long)a << 16) / b);
	}
}
