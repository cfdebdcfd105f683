/**
 * One layer of the rendering engine
 *
 * Made by the caller and handed to the bridge, which attaches it
 * to the engine. The engine keeps all its state here.
 */

public final class Record
{
	int x, y, width, height;
	boolean visible = true;
	boolean hidden = false;
	boolean mini = false;
	long startTime = 0;
	// the region {x, y, width, height} where the last flush reported the layer shown, or null
	int shown[] = null;
}
