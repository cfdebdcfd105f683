/**
 * Tells the user that a message came
 *
 * Made by the bridge, which attaches itself before handing a message on.
 */

public final class MessageNotifier
{
	private MidletBridge bridge = null;

/**
 * Keep the bridge whose lights and vibration give the notice
 * 
 * @param  bridge		the platform layer
 */
	public void attach(MidletBridge bridge)
	{
		this.bridge = bridge;
	}


/**
 * Notify the user of a message: the lights flash and the device vibrates for a second
 * 
 * @param  text		the message text; an empty one gives no notice
 */
	public void handleMessage(String text)
	{
		if (text == null || text.length() == 0)
			return;

		bridge.setFlashing(true);
		bridge.vibrate2(1000);
	}
}
