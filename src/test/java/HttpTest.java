/*
 * Checks the bridge's HTTP calls against a JDK HttpServer bound to a free loopback port once for
 * the class; its url is shared by every test. The server echoes request headers and body,
 * redirects or answers a chosen status. One test uses a raw socket server instead, to see whether
 * the client closes the connection after an error status. read drains a returned stream and fails
 * with the returned object's text when it is not one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.HttpConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpTest
{
	private static HttpServer server;
	private static String url;
	private MidletBridge bridge = Host.bridge();

	/* /echo answers with the request's Content-Type, X-Test and body; /redirect moves to /echo; /status/N answers N */
	@BeforeClass
	public static void serve() throws Exception
	{
		// Port 0 lets the system pick a free port; backlog 0 asks for the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte body[] = read(exchange.getRequestBody()).getBytes();
			// String concatenation turns a missing header into "null", so a plain GET with no body
			// echoes "null|null|".
			String reply = exchange.getRequestHeaders().getFirst("Content-Type") + "|" + exchange.getRequestHeaders().getFirst("X-Test") + "|" + new String(body);

			if (path.startsWith("/redirect"))
				exchange.getResponseHeaders().add("Location", url + "/echo");

			exchange.getResponseHeaders().add("Content-Type", "text/plain");
			// "/status/" is 8 characters, so "/status/404" answers 404; "/redirect" answers 302
			// with a Location of /echo, and anything else answers 200. reply.length() equals the
			// byte count only because replies are ASCII.
			exchange.sendResponseHeaders(path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : path.startsWith("/redirect") ? 302 : 200, reply.length());
			exchange.getResponseBody().write(reply.getBytes());
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	static String read(Object stream)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		try
		{
			// Reads one byte at a time until -1, then closes; when the bridge returns a status
			// code instead of a stream, the cast fails and the AssertionError shows that code.
			for (int b; (b = ((InputStream)stream).read()) != -1; )
				bytes.write(b);

			((InputStream)stream).close();
		}

		catch (Exception e)
		{
			throw new AssertionError("" + stream, e);
		}

		return bytes.toString();
	}

	@Test
	public void openResourceReadsTheBodyAndFollowsRedirects()
	{
		// The test expects the same value, 14, for both 404 and 500.
		assertEquals("null|null|", read(bridge.openResource(url + "/echo", "agent")));
		bridge.closeHttpConnection();
		// The body comes from /echo, so the 302 must have been followed.
		assertEquals("null|null|", read(bridge.openResource(url + "/redirect", "agent")));
		assertEquals(Integer.valueOf(14), bridge.openResource(url + "/status/404", "agent"));
		assertEquals(Integer.valueOf(14), bridge.openResource(url + "/status/500", "agent"));
	}

	/* the server reads its socket after a 404: -1 once the client has closed the connection */
	@Test
	public void anErrorStatusClosesTheConnection() throws Exception
	{
		// Backlog 1 on loopback and port 0, so one client connection is enough.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int seen[] = {0};
		Thread server = new Thread(() -> {
			try (Socket socket = listener.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

				while (in.readLine().length() > 0);
				socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 4\r\n\r\ngone".getBytes());
				// The timeout keeps the read from blocking forever; on timeout the exception is
				// swallowed and seen stays 0, failing the check.
				socket.setSoTimeout(5000);
				seen[0] = in.read();
			}

			catch (Exception e) { }
		});

		server.start();
		assertEquals(Integer.valueOf(14), bridge.openResource("http://127.0.0.1:" + listener.getLocalPort() + "/", "agent"));
		// join makes the thread's write to seen visible here before it is checked.
		server.join();
		listener.close();
		assertEquals(-1, seen[0]);
	}

	@Test
	public void postMultipartSetsTheBoundary()
	{
		// The body uses boundary STZ; the bar is escaped because split takes a regular expression.
		String reply[] = read(bridge.postMultipart(url + "/echo", "agent", "--STZ\r\nx\r\n--STZ--")).split("\\|");
		// "boundary=" is 9 characters, so the rest of the Content-Type is the boundary value.
		String boundary = reply[0].substring(reply[0].indexOf("boundary=") + 9);

		assertTrue(reply[0], reply[0].startsWith("multipart/form-data; boundary=STZ"));
		// The body must arrive unchanged and match the boundary announced in the header.
		assertEquals("--" + boundary + "\r\nx\r\n--" + boundary + "--", reply[2]);
	}

	@Test
	public void sendRequestGetsAndPosts() throws Exception
	{
		// Method byte 0 sends a GET with X-Test set, which the server echoes back as the second
		// field.
		Object get = bridge.sendRequest(url + "/echo", "agent", (byte)0, new String[] {"X-Test"}, new String[] {"yes"});

		assertEquals("text/plain", bridge.getHttpInfo(get, 0));
		// Codes 0, 1 and 2 are expected to give type, length and status; 9 is the length of
		// "null|yes|".
		assertEquals(Long.valueOf(9), bridge.getHttpInfo(get, 1));
		assertEquals(Integer.valueOf(200), bridge.getHttpInfo(get, 2));
		assertEquals("null|yes|", read(bridge.openHttpInputStream(get)));
		bridge.closeHttp(get);

		// Method byte 1 posts; the output stream is closed before the input stream is opened.
		HttpConnection post = (HttpConnection)bridge.sendRequest(url + "/echo", "agent", (byte)1, null, null);
		OutputStream out = (OutputStream)bridge.openHttpOutputStream(post);

		out.write("data".getBytes());
		out.close();
		assertTrue(read(bridge.openHttpInputStream(post)).endsWith("|null|data"));
		// An error status is expected back as an Integer instead of a connection.
		assertEquals(Integer.valueOf(404), bridge.sendRequest(url + "/status/404", "agent", (byte)0, null, null));
	}
}
