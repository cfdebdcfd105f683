/*
 * Starting the midlet must put its engine canvas on the display.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
	@Test
	public void startShowsTheEngineCanvas()
	{
		EngineMidlet midlet = (EngineMidlet)Host.midlet();

		assertSame(midlet.canvas, Host.shown);
	}
}
