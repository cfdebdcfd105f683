/*
 * Starts the engine once and keeps it running. startApp builds a canvas that paints the bridge's
 * back buffer and a bridge at the canvas size, then attaches one full-screen layer. It shows the
 * canvas only when the bridge allows it and, in push mode, hands on the last message. Last, it
 * schedules updateFlash every 100 ms; destroyApp stops that timer and releases the bridge.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the rendering engine
 *
 * Shows the bridge's back buffer on a canvas and drives the engine
 * through updateFlash every 100 ms.
 */

public final class EngineMidlet extends MIDlet
{
	Canvas canvas = null;
	private MidletBridge bridge = null;
	private Timer timer = null;

	protected void startApp()
	{
		// MIDP calls startApp again after a pause, so this check keeps a second bridge, layer and
		// timer from being made.
		if (bridge != null)
			return;

		canvas = new Canvas()
		{
			protected void paint(Graphics g)
			{
				g.drawImage((Image)bridge.getBackBuffer(), 0, 0, Graphics.TOP|Graphics.LEFT);
			}
		};

		// The size is read from the canvas before the bridge exists, so bridge and layer get the
		// canvas's size and the layer covers it from 0,0.
		int width = canvas.getWidth(), height = canvas.getHeight();

		bridge = new MidletBridge(this, width, height);
		bridge.attachLayer(new Record(), canvas, false, new int[] {0, 0, width, height});

		if (bridge.isDisplayEnabled())
			Display.getDisplay(this).setCurrent(canvas);

		if (bridge.isPushMode())
			bridge.processLastMessage();

		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				// Runs on the Timer's own background thread, not on the display thread.
				bridge.updateFlash();
			}
		}, 0, 100);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// Both may still be null if destroyApp comes before startApp has run.
		if (timer != null)
			timer.cancel();

		if (bridge != null)
			bridge.release();
	}
}
