import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;

public class SmsTest
{
	private MidletBridge bridge = Host.bridge();

	@Test
	public void smsToANumberLeavesThePhone()
	{
		// The expected text is the line SmsNetwork prints to standard output for a message whose
		// address has no port.
		assertEquals("SMS to 5550100: hello\n", Host.printed(() -> bridge.sendSms("5550100", "hello")));
	}

	@Test
	public void smsToThePushPortFlashesTheLights()
	{
		bridge.sendSms("5550100:4711", "hello");

		assertTrue(bridge.flashing);
		assertEquals("lights 0: 100\n", Host.printed(bridge::updateFlash));
	}

	@Test
	public void waitingSmsStartsInPushMode() throws Exception
	{
		// The server connection on port 4711 is opened before the send and closed only after the
		// second bridge is made, so that bridge finds the message waiting in the port's inbox.
		MessageConnection own = (MessageConnection)Connector.open("sms://:4711");

		bridge.sendSms("5550100:4711", "wake");
		MidletBridge pushed = Host.bridge();
		own.close();

		assertTrue(pushed.isPushMode());
		assertFalse(pushed.isDisplayEnabled());
		assertFalse(pushed.flashing);
		pushed.processLastMessage();
		assertTrue(pushed.flashing);
		assertFalse(Host.bridge().isPushMode());
	}

	@Test
	public void lightsStayOffWithoutFlashing()
	{
		assertEquals("", Host.printed(bridge::updateFlash));
		bridge.setFlashing(true);
		assertEquals("lights 0: 100\n", Host.printed(bridge::updateFlash));
	}

	@Test
	public void dialAndOpenUrlReachTheHost()
	{
		Vector logged = new Vector();
		LoggerAppender appender = event -> logged.addElement(event.getMessage());

		Logger.addAppender(appender);
		assertTrue(bridge.dial("5550100"));
		bridge.openUrl("http://localhost/page");
		assertNotNull(Host.waitFor(() -> logged.toString().contains("tel:5550100") && logged.toString().contains("http://localhost/page")));
		Logger.removeAppender(appender);
	}

	@Test
	public void deviceInfoDescribesThisHost()
	{
		String info[] = bridge.getDeviceInfo();

		assertEquals("BG", info[0]);
		assertEquals("200007", info[1]);
		assertEquals("176", info[2]);
		assertEquals("176", info[3]);
		// Fields 8 and 9 depend on the host, so only their sign is checked.
		assertTrue(Long.parseLong(info[8]) > 0);
		assertTrue(Integer.parseInt(info[9]) > 0);
	}
}
