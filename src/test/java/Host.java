import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the host once per test JVM, as the README does, and hands the
 * tests its MIDlet to build their own bridges on
 */

final class Host
{
	private static MIDlet midlet = null;
	// what the start made current, before any test shows its own canvas
	static Displayable shown = null;

	static synchronized MIDlet midlet()
	{
		if (midlet == null)
		{
			org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--impl", "SmsNetwork", "EngineMidlet", "--propertiesjad", "EngineMidlet.jad"});
			midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
			shown = (Displayable)waitFor(() -> Display.getDisplay(midlet).getCurrent());
		}

		return midlet;
	}

	static MidletBridge bridge()
	{
		return new MidletBridge(midlet(), 176, 176);
	}

	interface Probe
	{
		Object value() throws Exception;
	}

	/* the first value of a probe that is not null or false, tried for up to five seconds */
	static Object waitFor(Probe probe)
	{
		try
		{
			for (int i = 0; i < 50; i++)
			{
				Object value = probe.value();

				if (value != null && !Boolean.FALSE.equals(value))
					return value;

				Thread.sleep(100);
			}

			return null;
		}

		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/* what a task prints on standard output */
	static String printed(Runnable task)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		System.setOut(new PrintStream(bytes, true));

		try
		{
			task.run();
		}

		finally
		{
			System.setOut(out);
		}

		return bytes.toString();
	}
}
