/*
 * Drives the engine through the bridge: layers are attached, moved, hidden or timed, then each
 * flush calls updateFlash and reads getDirtyRect. A flush is expected to give the bounding box of
 * all damage since the previous one, or null when there is none. The canvas records each paint's
 * clip so the autoRedraw test can see what was repainted.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class RendererTest
{
	private MidletBridge bridge = Host.bridge();
	/**
	 * Filled from paint on the display thread and read here, hence a Vector, whose methods are
	 * synchronized.
	 */
	private Vector painted = new Vector();
	private Canvas canvas = new Canvas()
	{
		protected void paint(Graphics g)
		{
			painted.addElement(g.getClipX() + "," + g.getClipY() + "," + g.getClipWidth() + "," + g.getClipHeight());
		}
	};

	private Record attach(int x, int y, int width, int height)
	{
		Record layer = new Record();

		bridge.attachLayer(layer, canvas, false, new int[] {x, y, width, height});
		return layer;
	}

	/**
	 * The second flush of a test is expected to return null when nothing changed in between.
	 */
	private int[] flush()
	{
		bridge.updateFlash();
		return bridge.getDirtyRect();
	}

	@Test
	public void attachedLayersAreReportedOnce()
	{
		attach(0, 0, 10, 10);
		attach(20, 30, 10, 10);

		// Boxes (0,0,10,10) and (20,30,10,10) join to x 0, y 0, right max(10, 30) = 30, bottom
		// max(10, 40) = 40.
		assertArrayEquals(new int[] {0, 0, 30, 40}, flush());
		assertNull(flush());
		assertFalse(bridge.isAnimating());
	}

	@Test
	public void movedLayerReportsOldAndNewPlace()
	{
		Record layer = attach(0, 0, 10, 10);

		flush();
		bridge.moveLayer(layer, 5, 0);
		// Old (0,0,10,10) and new (5,0,10,10) join to width 15.
		assertArrayEquals(new int[] {0, 0, 15, 10}, flush());
		bridge.setLayerOffset(layer, 50, 60);
		// The offset packs x into the upper and y into the lower 32 bits.
		assertEquals((50L << 32) | 60, bridge.getLayerOffset(layer));
		// Old (5,0,10,10) and new (50,60,10,10) give x 5, y 0, width 60 - 5 = 55, height 70.
		assertArrayEquals(new int[] {5, 0, 55, 70}, flush());
	}

	@Test
	public void hiddenInvisibleAndDetachedLayersReportTheirRegion()
	{
		Record layer = attach(10, 10, 5, 5);
		int region[] = {10, 10, 5, 5};

		flush();
		bridge.setLayerHidden(layer, true);
		// A hidden layer has no region but keeps its last shown one, so the old region is reported
		// once.
		assertArrayEquals(region, flush());
		assertNull(flush());
		bridge.setLayerHidden(layer, false);
		assertArrayEquals(region, flush());
		bridge.setLayerVisible(layer, false);
		assertArrayEquals(region, flush());
		bridge.setLayerVisible(layer, true);
		flush();
		bridge.detachLayer(layer);
		// Detaching turns the last shown region into damage.
		assertArrayEquals(region, flush());
	}

	@Test
	public void startTimeDelaysTheLayer()
	{
		Record layer = new Record();
		long now = System.currentTimeMillis();

		// Type 1 is relative, so the start is an hour from now and getLayerTime gives the absolute
		// time.
		bridge.setLayerTime(layer, (byte)1, 3600000);
		assertTrue(bridge.getLayerTime(layer) >= now + 3600000);
		bridge.attachLayer(layer, canvas, false, new int[] {0, 0, 10, 10});
		// A waiting layer has no region and none shown, so no damage, yet the engine counts as
		// active.
		assertNull(flush());
		assertTrue(bridge.isAnimating());
		// Type 0 sets the absolute time now, so the layer appears at the next flush.
		bridge.setLayerTime(layer, (byte)0, now);
		assertEquals(now, bridge.getLayerTime(layer));
		assertNotNull(flush());
	}

	@Test
	public void renderingReportsShownLayersAtEveryFlush()
	{
		attach(0, 0, 10, 10);
		flush();
		bridge.setRendering(true);
		assertTrue(bridge.isAnimating());
		// With rendering on, unchanged layers are reported at every flush.
		assertArrayEquals(new int[] {0, 0, 10, 10}, flush());
		assertArrayEquals(new int[] {0, 0, 10, 10}, flush());
		bridge.setRendering(false);
		assertNull(flush());
	}

	@Test
	public void autoRedrawRepaintsTheCanvas() throws Exception
	{
		// repaint only reaches paint once the canvas is shown, hence the wait.
		Display.getDisplay(Host.midlet()).setCurrent(canvas);
		Host.waitFor(() -> canvas.isShown());
		Record layer = attach(10, 20, 30, 40);

		bridge.updateFlash();
		// Painting is asynchronous, so the clip is polled for up to five seconds.
		assertNotNull(Host.waitFor(() -> painted.contains("10,20,30,40")));
		bridge.setAutoRedraw(false);
		bridge.moveLayer(layer, 1, 1);
		bridge.updateFlash();
		// The sleep gives a stray repaint time to arrive; the moved damage would be 10,20,31,41.
		Thread.sleep(300);
		assertFalse(painted.contains("10,20,31,41"));
	}

	@Test
	public void layerBytesAgree() throws Exception
	{
		Record layer = attach(3, 4, 5, 6);

		assertNull(bridge.getLayerBytes(layer));
		assertTrue(bridge.saveLayer(layer, "id", null));
		assertArrayEquals(bridge.readLayerBytes(layer), bridge.getLayerBytes(layer));
		// x, y, width and height are written as 4-byte ints, so bytes 4 to 7 hold y = 4.
		assertEquals(4, new DataInputStream(new ByteArrayInputStream(bridge.getLayerBytes(layer), 4, 4)).readInt());
		assertFalse(bridge.saveLayer(null, "id", null));
		assertNull(bridge.readLayerBytes(null));
	}

	@Test
	public void releaseDetachesEveryLayer()
	{
		bridge.setMode(3);
		assertEquals(3, bridge.getEngineState());
		attach(0, 0, 10, 10);
		bridge.release();

		// After release, the unflushed layer is expected to leave no damage and no pending work.
		assertNull(flush());
		assertFalse(bridge.isAnimating());
	}
}
