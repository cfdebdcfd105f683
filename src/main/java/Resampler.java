import javax.microedition.lcdui.Image;

/**
 * Draws raw RGB bitmaps on the bridge's drawing surface
 *
 * A bitmap is held row by row from buffer[0]; its properties are
 * {width, height}, optionally followed by {drawWidth, drawHeight},
 * the size to draw it at.
 */

public final class Resampler
{
/**
 * Prepare the resampler; called once by the bridge
 */
	public static void init()
	{
	}


/**
 * Draw an RGB bitmap, resampled nearest-neighbour when a draw size is given
 * 
 * @param  bridge		the drawing surface, whose clip applies
 * @param  buffer		bitmap for drawing
 * @param  properties	{width, height} and optionally {drawWidth, drawHeight}
 * @param  origin		destination offset, y * bridge.getWidth2() + x
 * @param  processAlpha	whether the alpha channel is used; else every pixel is opaque
 */
	public static void drawPixels(MidletBridge bridge, int buffer[], int properties[], int origin, boolean processAlpha)
	{
		Object image = Image.createRGBImage(buffer, properties[0], properties[1], processAlpha);

		// scaleImage hands the same image back when the size does not change
		if (properties.length >= 4)
			image = bridge.scaleImage(image, properties[2], properties[3]);

		bridge.drawImage(image, origin % bridge.getWidth2(), origin / bridge.getWidth2());
	}


/**
 * Draw an RGB bitmap blended by its alpha channel
 * 
 * @param  bridge		the drawing surface, whose clip applies
 * @param  buffer		bitmap for drawing
 * @param  properties	{width, height} and optionally {drawWidth, drawHeight}
 * @param  origin		destination offset, y * bridge.getWidth2() + x
 */
	public static void drawPixelsAlpha(MidletBridge bridge, int buffer[], int properties[], int origin)
	{
		drawPixels(bridge, buffer, properties, origin, true);
	}
}
