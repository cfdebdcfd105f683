package com.nokia.mid.ui;

/**
 * Stand-in for the device's lights (the Nokia UI API, which no registry serves)
 *
 * A light change is printed on standard output.
 */

public final class DeviceControl
{
/**
 * Set a light of the device
 * 
 * @param  num		which light, 0 for the display
 * @param  level	brightness from 0 (off) to 100
 */
	public static void setLights(int num, int level)
	{
		System.out.println("lights " + num + ": " + level);
	}
}
