import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * The rendering engine
 *
 * Keeps the attached layers and works out, at each flush, which part
 * of the screen has to be redrawn.
 */

public final class Renderer
{
	public int displayFlags = 0;
	public boolean autoRedraw = true;
	public int mode = 0;
	private Vector layers = new Vector();
	// bounding box of where removed layers were last shown, or null
	private int damage[] = null;
	private boolean rendering = false;
	private byte saved[] = null;

/**
 * Create the engine
 * 
 * @param  midlet		the container that the engine draws for
 */
	public Renderer(MIDlet midlet)
	{
	}


/**
 * Attach a layer, once
 * 
 * @param  layer		the engine layer
 * @param  mini		whether the layer is a minibrowser
 * @param  reg		its region {x, y, width, height}, or null to keep the one it has
 */
	public void attach(Record layer, boolean mini, int reg[])
	{
		if (!layers.contains(layer))
			layers.addElement(layer);

		if (reg != null)
		{
			layer.x = reg[0];
			layer.y = reg[1];
			layer.width = reg[2];
			layer.height = reg[3];
		}

		layer.mini = mini;
	}


/**
 * Detach a layer; where it was last shown has to be redrawn
 * 
 * @param  layer		the engine layer
 */
	public void remove(Record layer)
	{
		if (layers.removeElement(layer))
		{
			damage = union(damage, layer.shown);
			layer.shown = null;
		}
	}


/**
 * Place a layer at the given position
 * 
 * @param  layer		the engine layer
 * @param  x		x-coordinate
 * @param  y		y-coordinate
 */
	public static void setOffset(Record layer, int x, int y)
	{
		layer.x = x;
		layer.y = y;
	}


/**
 * Move a layer relative to its position
 * 
 * @param  layer		the engine layer
 * @param  dx		delta x-coordinate
 * @param  dy		delta y-coordinate
 */
	public static void moveBy(Record layer, int dx, int dy)
	{
		layer.x += dx;
		layer.y += dy;
	}


/**
 * Hide or unhide a layer
 * 
 * @param  layer		the engine layer
 * @param  value		whether the layer is hidden
 */
	public static void setHidden(Record layer, boolean value)
	{
		layer.hidden = value;
	}


/**
 * Show or stop showing a layer
 * 
 * @param  layer		the engine layer
 * @param  value		whether the layer is visible
 */
	public void setVisible(Record layer, boolean value)
	{
		layer.visible = value;
	}


/**
 * Set the time from which a layer is shown
 * 
 * @param  layer		the engine layer
 * @param  type		0 for an absolute time, anything else for a time from now
 * @param  value		the time in milliseconds
 */
	public void setTime(Record layer, byte type, long value)
	{
		layer.startTime = (type == 0) ? value : System.currentTimeMillis() + value;
	}


/**
 * Query the time from which a layer is shown
 * 
 * @param  layer		the engine layer
 * @return  the absolute start time, 0 when never set
 */
	public long getTime(Record layer)
	{
		return layer.startTime;
	}


/**
 * Query the position of a layer
 * 
 * @param  layer		the engine layer
 * @return  x in the upper and y in the lower 32 bits
 */
	public long getOffset(Record layer)
	{
		return ((long)layer.x << 32) | (layer.y & 0xffffffffL);
	}


/**
 * Turn continuous rendering (video, scrolling) on or off
 * 
 * @param  value		while on, every flush reports all shown layers
 */
	public void setRendering(boolean value)
	{
		rendering = value;
	}


/**
 * Query whether the engine has work pending
 * 
 * @return  whether rendering is on, a flush would report damage, or a layer waits for its start time
 */
	public boolean isActive()
	{
		long now = System.currentTimeMillis();

		if (rendering)
			return true;

		for (int i = 0; i < layers.size(); i++)
		{
			if (((Record)layers.elementAt(i)).startTime > now)
				return true;
		}

		return collect(now) != null;
	}


/**
 * Report the damage since the last flush
 * 
 * @param  canvas		the canvas to repaint when autoRedraw is on, or null
 * @param  rect		receives the bounding box {x, y, width, height} of the damage
 * @return  whether there was damage
 */
	public boolean flush(Canvas canvas, int rect[])
	{
		long now = System.currentTimeMillis();
		int box[] = collect(now);

		if (box == null)
			return false;

		System.arraycopy(box, 0, rect, 0, 4);

		for (int i = 0; i < layers.size(); i++)
		{
			Record layer = (Record)layers.elementAt(i);
			layer.shown = region(layer, now);
		}

		damage = null;

		if (autoRedraw && canvas != null)
			canvas.repaint(box[0], box[1], box[2], box[3]);

		return true;
	}


/**
 * Query the engine mode
 * 
 * @return  the mode last set
 */
	public int getState()
	{
		return mode;
	}


/**
 * Detach every layer and drop the damage, the saved state and rendering
 */
	public void reset()
	{
		for (int i = 0; i < layers.size(); i++)
			((Record)layers.elementAt(i)).shown = null;

		layers.removeAllElements();
		damage = null;
		saved = null;
		rendering = false;
	}


/**
 * Serialize a layer
 * 
 * @param  layer		the engine layer
 * @return  x, y, width, height, visible, hidden, mini and start time as bytes, or null
 */
	public static byte[] readBytes(Record layer)
	{
		if (layer == null)
			return null;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		try
		{
			out.writeInt(layer.x);
			out.writeInt(layer.y);
			out.writeInt(layer.width);
			out.writeInt(layer.height);
			out.writeBoolean(layer.visible);
			out.writeBoolean(layer.hidden);
			out.writeBoolean(layer.mini);
			out.writeLong(layer.startTime);
		}

		// writing to memory does not fail
		catch (IOException e) { }

		return bytes.toByteArray();
	}


/**
 * Keep a layer's bytes as the engine's saved state
 * 
 * @param  layer		the engine layer
 * @return  false for null
 */
	public boolean saveState(Record layer)
	{
		if (layer == null)
			return false;

		saved = readBytes(layer);
		return true;
	}


/**
 * Query the saved state
 * 
 * @return  the bytes last saved, or null
 */
	public byte[] getBytes()
	{
		return saved;
	}


	/* the bounding box of all damage a flush would report now, or null */
	private int[] collect(long now)
	{
		int box[] = damage;

		for (int i = 0; i < layers.size(); i++)
		{
			Record layer = (Record)layers.elementAt(i);
			int region[] = region(layer, now);

			if (rendering || !same(region, layer.shown))
				box = union(union(box, region), layer.shown);
		}

		return box;
	}


	/* where a layer is shown now, or null when it is not */
	private static int[] region(Record layer, long now)
	{
		if (!layer.visible || layer.hidden || layer.startTime > now)
			return null;

		return new int[] {layer.x, layer.y, layer.width, layer.height};
	}


	private static boolean same(int a[], int b[])
	{
		if (a == null || b == null)
			return a == b;

		return a[0] == b[0] && a[1] == b[1] && a[2] == b[2] && a[3] == b[3];
	}


	/* the bounding box of two regions, either of which may be null */
	private static int[] union(int a[], int b[])
	{
		if (a == null)
			return b;

		if (b == null)
			return a;

		int x = Math.min(a[0], b[0]), y = Math.min(a[1], b[1]);

		return new int[] {x, y, Math.max(a[0] + a[2], b[0] + b[2]) - x, Math.max(a[1] + a[3], b[1] + b[3]) - y};
	}
}
