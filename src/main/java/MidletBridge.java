import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.PushRegistry;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;
import javax.microedition.pki.CertificateException;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Main platform layer implementation
 *
 * Provides core platform services, including: graphics, networking,
 * storage, telephony, etc. on top of the MIDlet APIs.
 */

public final class MidletBridge implements MessageListener 
{
	private Image backBuffer = null;
	private Graphics graphics = null;
	private int width, height;
	private MIDlet midlet;
	private Renderer engine = null;
	private int dirtyRect[] = {0, 0, 0, 0};
	private Canvas canvas = null;
	private boolean redrawNeeded = false;
	private int availableMemory = -1;
	private MessageNotifier notifier = null;
	private Object httpConnection = null;
	public Connection pushConnection = null;
	public boolean flashing = false;
	private long lastFlashTime = -1;
	private int flashStep = 0;
	public boolean hasPushRegistrations = false; // was the engine started through an explicit push event?
	private boolean displayEnabled = true;
	private String lastMessage = null;

/**
 * Initialize the rendering engine
 * 
 * @param  midlet		a container object which is appropriate for the current device profile
 * @param  width		width of platform-compatible drawing surface
 * @param  height		height of platform-compatible drawing surface
 */
	public MidletBridge(MIDlet midlet, int width, int height)
	{
		this.midlet = midlet;
		this.width = width;
		this.height = height;

		// construct main back-buffer for the javacanvas;
		backBuffer = Image.createImage(width, height);	
		// All drawing methods paint into the back buffer through this one Graphics object, so its
		// clip, color and font persist between calls.
		graphics = backBuffer.getGraphics();

        Resampler.init();

		/// initialize rendering engine
		engine = new Renderer(midlet);

		updateAvailableMemory();

		// see if our engine was launched by a push message
		String pushes[] = PushRegistry.listConnections(true);
		// listConnections(true) lists only connections with input waiting, so a non-empty list
		// means a push started the MIDlet.
		if (pushes.length > 0)
		{
			hasPushRegistrations = true;
			// do not display renderer canvas-the messaging engine has been started programatically
			displayEnabled = false;
			// With no current Displayable, nothing of the renderer is shown.
			Display.getDisplay(this.midlet).setCurrent(null);
		}

		// register interest in any pushes / messages from push database
		String messages[] = PushRegistry.listConnections(false);
		// Every registered push connection, active or not, gets this object as its listener. One
		// that fails to open is skipped.
		for (int i = 0; i < messages.length; i++)
		{
			try
			{
				MessageConnection smsconn = (MessageConnection)Connector.open(messages[i]);
				smsconn.setMessageListener(this);
			}
			
			catch (Exception e) { }
		}
	}

    
/* -------------------------------- GRAPHICS FUNCTIONS START HERE ------------------------------------------ */

	
/**
 * Query the version of rendering engine
 * 
 * @return  a string describing the version
 */
	public final String getVersion() 
	{
		return "4.23.11";	
	}
	
	
/**
 * Query the platform-specific representation for an empty body
 * 
 * @return  a platform-specific representation of an empty body
 */
	public final String getEmptyText() 
	{
		return "";	
	}

	
/**
 * Query the screen's horizontal origin
 * 
 * @return  the x-origin for the rendering canvas
 */
	public final int getOriginX() 
	{
		return 0;	
	}
	

/**
 * Query support for color attributes
 * 
 * @return  whether the platform supports color ability
 */	
	public final boolean isColorSupported()
	{
		return true;
	}
	
	
/**
 * Query a reference to the in-memory buffer that is displayed to the user each cycle
 * 
 * @return  a platform-compatible reference to the drawing surface
 */	
	public final Object getBackBuffer()
	{
		return backBuffer;
	}
	
		
/**
 * Query width of drawing surface
 * 
 * @return  width of the complete drawing surface
 */
	public final int getWidth2()
	{
		return width;
	}

	
/**
 * Query height of drawing surface
 * 
 * @return  height of the complete drawing surface
 */	
	public final int getHeight2()
	{ 
		return height;
	}
	
	
/**
 * Query origin of clipping rectangle
 * 
 * @param   o		an object to receive the rectangle origin
 */	
	public final void getClipOrigin(Point o)
	{
		o.x = graphics.getClipX();
		o.y = graphics.getClipY();
	}
	
	
/**
 * Query size of clipping rectangle
 * 
 * @param   s		an object to receive the size information
 */
	public final void getClipSize(Point s)
	{
		s.x = graphics.getClipWidth();
		s.y = graphics.getClipHeight();
	}
	

/**
 * Set the clipping region origin/size
 * 
 * @param  o        coordinates of clipping region origin 
 * @param  s        width/height of clipping region
 */	
	public final void setClip(Point o, Point s)
	{
		// clipRect intersects with the current clip, so repeated calls can only shrink it. null
		// for either point resets the clip to the whole surface.
		if (o != null && s != null)
			graphics.clipRect(o.x, o.y, s.x, s.y);
		else
			graphics.setClip(0, 0, width, height);
	}
	
	
/**
 * Set the drawing attribute color
 * 
 * @param  color	a platform compatible color value
 */	
	public final void setColor(int color) 
	{
		graphics.setColor(color);
	}
	

/**
 * Draw a line 
 * 
 * @param  x1		origin of the line in x
 * @param  y1		origin of the line in y
 * @param  x2		destination of the line in x
 * @param  y2		destination of the line in y
 */	
	public final void drawLine(int x1, int y1, int x2, int y2) 
	{
		graphics.drawLine(x1, y1, x2, y2);
	}
	
	
/**
 * Draw an RGB bitmap directly
 * 
 * @param  buffer		bitmap for drawing
 * @param  properties	information about the bitmap, such as size, origin, etc.
 * @param  origin		destination offset for the drawing surface
 */	
	public final void drawPixels(int buffer[], int properties[], int origin)
	{
		Resampler.drawPixels(this, buffer, properties, origin, false);
	}
	
	
/**
 * Draw an RGB bitmap directly
 * 
 * @param  buffer		bitmap for drawing
 * @param  properties	information about the bitmap, such as size, origin, etc.
 * @param  origin		destination offset for the drawing surface
 */	
	public final void drawPixelsAlpha(int buffer[], int properties[], int origin)
	{
		Resampler.drawPixelsAlpha(this, buffer, properties, origin);
	}
	
	
/**
 * Create a bitmap image
 * 
 * @param  buffer      encoded image data
 * @param  offset      byte position to begin reading
 * @param  length      number of bytes to read
 * @return  a platform-compatible representation of a bitmap image
 */	
	public final Object createImage(byte buffer[], int offset, int length)
	{
		return Image.createImage(buffer, offset, length);
	}	
	
	
/**
 * Query the width of a partiular image
 * 
 * @param  image		a reference to the target image
 * @return  the width of the bitmap or -1
 */
	public final int getImageWidth(Object image)
	{
		if (image instanceof Image)
			return ((Image)image).getWidth();
		else
			return -1;
	}
	
	
/**
 * Query the height of a partiular image
 * 
 * @param  image		a reference to the target image
 * @return  the height of the bitmap or -1
 */
	public final int getImageHeight(Object image)
	{
		if (image instanceof Image)
			return ((Image)image).getHeight();
		else
			return -1;
	}
	

/**
 * Resizes a bitmap image
 * 
 * Uses the nearest-neighbor (point sampling) algorithm and takes a source
 * image and scales to the new size
 * 
 * @param  image     reference to bitmap source
 * @param  newWidth  desired width of new bitmap
 * @param  newHeight desired height of new bitmap
 * @return  a reference to the new, scaled bitmap
 */
	public final Object scaleImage(Object image, int newWidth, int newHeight)
	{
		// Anything that is not an Image, null included, is handed back unchanged.
		if (image == null || !(image instanceof Image))
			return image;

		// At the same size the very same image object is returned, not a copy.
		if (newWidth == ((Image)image).getWidth() && newHeight == ((Image)image).getHeight())
			return image;

		int xScale, yScale, sourceX, sourceY, rowStart = -1, lastRowStart, sourceIndex, outputIndex = 0;
		
		// This is the fixed-point step per output pixel, source size over target size. Shrinking
		// 100 to 50 pixels steps two source pixels. Growing 4 to 8 steps half a pixel, so the
		// picked source columns are 0,0,1,1,2,2,3,3.
		xScale = ScaleMath.divide(ScaleMath.toFixed(((Image)image).getWidth()), ScaleMath.toFixed(newWidth));
		yScale = ScaleMath.divide(ScaleMath.toFixed(((Image)image).getHeight()), ScaleMath.toFixed(newHeight));
		sourceX = sourceY = 0;
		int sourceWidth = ((Image)image).getWidth();
		int inputPixels[] = new int[((Image)image).getWidth() * ((Image)image).getHeight()];
		((Image)image).getRGB(inputPixels, 0, ((Image)image).getWidth(), 0, 0, ((Image)image).getWidth(), ((Image)image).getHeight());
		int outputPixels[] = new int[newWidth * newHeight];

		for (int row = 0; row < newHeight; row++) 
		{
			// rowStart starts at -1, so the first output row is always sampled and the row copy
			// below always has a previous row to repeat.
			lastRowStart = rowStart;
			// rowStart is the index where the chosen source row starts in inputPixels.
			rowStart = ScaleMath.toInt(sourceY) * sourceWidth;
			sourceY += yScale;

			if (rowStart != lastRowStart) 
			{
				for (int column = 0; column < newWidth; column++) 
				{
					sourceIndex = rowStart + ScaleMath.toInt(sourceX);
					sourceX += xScale;
					outputPixels[outputIndex++] = inputPixels[sourceIndex];
				}
				// Each output row restarts sampling at source column 0.
				sourceX = 0;
			}
			else
			{
				// same source row as before: repeat the previous output row
				System.arraycopy(outputPixels, outputIndex - newWidth, outputPixels, outputIndex, newWidth);
				outputIndex += newWidth;
			}
		}
		// true keeps the alpha channel that getRGB read.
		return Image.createRGBImage(outputPixels, newWidth, newHeight, true);
	}


/**
 * Resizes and rotates a bitmap image
 * 
 * Uses the nearest-neighbor (point sampling) algorithm and takes a source
 * image and scales, while rotating on the fly
 * 
 * @param  image     reference to bitmap source
 * @param  newWidth  desired width of new bitmap
 * @param  newHeight desired height of new bitmap
 * @param  ccw       direction for rotation
 * @return  a reference to the new, scaled bitmap
 */
	public final Object rotateImage(Object image, int newWidth, int newHeight, int ccw)
	{
		if (image == null || !(image instanceof Image))
			return image;

		int yScale, sourceY = 0, sourceColumn = -1, xScale, sourceX = 0, sourceIndex, lastSourceColumn, outputIndex;
		
		yScale = ScaleMath.divide(ScaleMath.toFixed(((Image)image).getHeight()), ScaleMath.toFixed(newHeight));
		xScale = ScaleMath.divide(ScaleMath.toFixed(((Image)image).getWidth()), ScaleMath.toFixed(newWidth));
		int inputPixels[] = new int[((Image)image).getWidth() * ((Image)image).getHeight()];
		((Image)image).getRGB(inputPixels, 0, ((Image)image).getWidth(), 0, 0, ((Image)image).getWidth(), ((Image)image).getHeight());
		int outputPixels[] = new int[newWidth * newHeight];
		
		int sourceWidth = ((Image)image).getWidth();
		int pixelStep, rowStep;
		
		// The output is newHeight pixels wide and newWidth pixels tall, so each source column
		// becomes one output row. With ccw < 0 the rows fill from the top, each written right to
		// left starting at outputIndex = newHeight - 1. Otherwise the rows fill from the bottom row
		// upward, each written left to right starting at newHeight * (newWidth - 1).
		if (ccw < 0) 
		{
			pixelStep = -1;
			outputIndex = newHeight - 1;
			rowStep = -(newHeight << 1);
		}
		else
		{
			pixelStep = 1;
			outputIndex = (newHeight * (newWidth - 1));
			rowStep = (newHeight << 1);
		}

		for (int row = 0; row < newWidth; row++) 
		{
			// sourceColumn starts at -1, so the first source column is always sampled and the copy
			// branches never read a row that was not yet written.
			lastSourceColumn = sourceColumn;
			sourceColumn = ScaleMath.toInt(sourceX);
			sourceX += xScale;
			if (sourceColumn != lastSourceColumn) 
			{
				for (int column = 0; column < newHeight; column++) 
				{
					sourceIndex = sourceColumn + ScaleMath.toInt(sourceY) * sourceWidth;
					sourceY += yScale;
					outputPixels[outputIndex] = inputPixels[sourceIndex];
					outputIndex += pixelStep;
				}
				// After a row of newHeight pixels, outputIndex sits one step past that row, and
				// subtracting rowStep moves it to where the next row begins. Example with newHeight = 3
				// and ccw < 0: the row is written at 2, 1, 0 and ends at -1, and -1 + 6 = 5 is the last
				// pixel of the second row.
				outputIndex -= rowStep;
			}
			else
			{
				// same source column as before: repeat the previous output column
				if (ccw < 0)
				{
					// outputIndex is the last pixel of the row to fill. The previous row starts at
					// outputIndex - 2 * newHeight + 1 and this row at outputIndex - newHeight + 1.
					// Adding newHeight moves outputIndex to the end of the following row.
					System.arraycopy(outputPixels, outputIndex - (newHeight << 1) + 1, outputPixels, outputIndex - newHeight + 1, newHeight);
					outputIndex += newHeight;
				}
				else 
				{
					// Rows fill upward in this direction, so the previous output row lies directly
					// after this one, at outputIndex + newHeight.
					System.arraycopy(outputPixels, outputIndex + newHeight, outputPixels, outputIndex, newHeight);
					outputIndex -= newHeight;
				}
			}
			// Sampling restarts at the top of the source for every output row, repeated ones
			// included.
			sourceY = 0;
		}
		return Image.createRGBImage(outputPixels, newHeight, newWidth, true);
	}
	
	
/**
 * Display a processed string on the back-buffer of the drawing surface
 * 
 * @param  s     the string to display
 * @param  x     the desired starting x-coordinate for the string
 * @param  y     the desired top y-coordinate for the string
 */	
	public final void drawText(String s, int x, int y)
	{
		graphics.drawString(s, x, y, Graphics.TOP|Graphics.LEFT);
	}
	

/**
 * Draw an image on the drawing surface
 * 
 * @param  image     a reference to a suitable image
 * @param  x         x-origin for the image
 * @param  y         y-origin for the image
 */		
	public final void drawImage(Object image, int x, int y)
	{
		if (image instanceof Image)
			graphics.drawImage(((Image)image), x, y, Graphics.TOP|Graphics.LEFT);
	}
	
	
/**
 * Clear the screen
 */	
	public final void clearScreen()
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, width, height);
		// The color is left black afterwards, whatever it was before.
		graphics.setColor(0x000000);
	}
	

/**
 * Fill a rectangle on the drawing surface
 * 
 * @param  x     x-origin for the rectangle
 * @param  y     y-origin for the rectangle
 * @param  w     width of the rectangle
 * @param  h     height of the rectangle
 */
	public final void fillRect(int x, int y, int w, int h)
	{
		graphics.fillRect(x, y, w, h);
	}
	
	
/**
 * Create a font with the specified properties
 * 
 * @param  face     enumerated font-face
 * @param  style    enumeration of font style
 * @param  size     enumeration of font size
 * @return  a reference to a newly-created font or the default font
 */	
	public final Object createFont(int face, int style, int size)
	{
		Font f;
		
		// The accepted faces are the MIDP Font values 0 system, 32 monospace and 64 proportional.
		// Anything else falls back to system.
		switch (face)
		{
			case Font.FACE_SYSTEM:
			case Font.FACE_MONOSPACE:
			case Font.FACE_PROPORTIONAL:
				break;
				
			default:
				face = Font.FACE_SYSTEM;
		}
		
		// The accepted sizes are 0 medium, 8 small and 16 large. Anything else becomes small.
		switch (size)
		{
			case Font.SIZE_MEDIUM:
			case Font.SIZE_SMALL:
			case Font.SIZE_LARGE:
				break;
				
			default:
				size = Font.SIZE_SMALL;
				
		}
		
		// Style is a bit set of bold 1, italic 2 and underlined 4, so 0 to 7 are the only valid
		// combinations. Anything outside that becomes plain.
		if (style < 0 || style > 7)
			style = Font.STYLE_PLAIN;
		 
		try
		{			
			f = Font.getFont(face, style, size);
		}
		
		catch (IllegalArgumentException e)
		{
			 e.printStackTrace();
			 f = Font.getDefaultFont();
		}
		
		return f;
	}
	
	
/**
 * Activate a font on the drawing surface
 * 
 * @param  font      a font object which is suitable for display on the current platform
 */	
	public final void setFont(Object font)
	{
		graphics.setFont((Font)font);
	}
	

/**
 * Query the height of the specified font
 * 
 * @param  font      a font object which is suitable for processing on this platform
 * @return  the height or -1
 */	
	public final int getFontHeight(Object font)
	{
		if (font instanceof Font)
			return ((Font)font).getHeight();
		else
			return -1;
	}

	
/**
 * Query the width of the specified text, when drawn with a particular font
 * 
 * @param  font      a font object which is suitable for processing on this platform
 * @param  text      a sequence of unicode characters, subject to treatment
 * @return  the width
 */	
	public final int getStringWidth(Object font, String text)
	{
		if (font instanceof Font)
			return ((Font)font).stringWidth(text);
		else
			return -1;
	}

	
/**
 * Handle the vibration notification method
 * 
 * @param  duration  the length of time to cause the platform to vibrate
 * @return  whether the platform supports vibration on request
 */
	public final boolean vibrate2(int duration)
	{
		if (duration < 0)
		{
			// A negative duration vibrates for 86,400,000 ms, which is 24 hours.
			Display.getDisplay(this.midlet).vibrate(86400000);
			return true;
		}

		Display.getDisplay(this.midlet).vibrate(duration);
		return true;
	}
	

/**
 * Handle the telephone dialing feature
 * 
 * @param  dial		a string representing the detailed dialing information
 * @return  whether the engine is able to initiate a telephone call
 */
	public final boolean dial(String dial)
	{
		try 
		{ 
			// The result is false only when platformRequest throws.
			this.midlet.platformRequest("tel:" + dial);
			return true;
		}
		
		catch (Exception ce) 
		{
			return false;
		}
	}

	
/**
 * Send an SMS message to the specified address
 * 
 * @param  address      a target address for the sms message
 * @param  text         body of the message
 */
	public final void sendSms(String address, String text)
	{
		MessageConnection smsconn = null;

  		try 
 		{
			// Probing the class first means a runtime without the messaging API ends in the
			// Throwable catch below. Every failure here is silent, and closes the connection.
			Class.forName("javax.wireless.messaging.TextMessage");
			TextMessage message;

  			smsconn = (MessageConnection)Connector.open("sms://" + address);
 			message = (TextMessage)smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
  			message.setPayloadText(text);
  			smsconn.send(message);
 			smsconn.close();
 		}

  		catch (Throwable sms)
  		{
  			try { smsconn.close(); } catch (Throwable t) { }
  		}
	}
	

/**
 * Handle the open URL feature
 * 
 * The engine should make an attempt to launch the default
 * web-browser for this feature
 * 
 * @param  url		a string representing the URL to examine	
 */	
	public final void openUrl(String url)
	{
		try 
		{ 
			this.midlet.platformRequest(url);								
		}
		
		catch (Exception ce) 
		{
		}
	}


/**
 * Query the message notifier for device process
 * 
 * This returns the platform-specific message notifier so
 * that it may be properly addressed
 * 
 * @return  the message notifier, created on first use
 */
 	public final MessageNotifier getNotifier()
 	{
 		if (notifier == null)
 			notifier = new MessageNotifier();

 		return notifier;
 	}
 	
 	
/**
 * Query list of items that are pending repaint
 * 
 * @return  always null on this platform
 */	
	public final Vector getPendingItems()
	{
		return null;
	}
	
	
/**
 * Test whether the rendering engine is busy with a cycle
 * 
 * @return  whether the engine is currently in runtime, part of the flush loop
 */	
 	public final boolean isBusy()
 	{
 		return false;
 	}

	
/**
 * Maintain a persistent reference to push connections
 * 
 * @param  c  a connection for push notifications
 */
	private void setPushConnection(Object c)
	{
		pushConnection = (Connection)c;
	}

	
/**
 * Close any socket dedicated for push notifications
 */	
	private void closePushConnection()
	{
		try 
		{ 
			pushConnection.close();
		}

		catch (Exception io) { }
	}
	
	
/**
 * Retrieve content from the local filesystem or network
 * 
 * This handles retrieval of remote content, resources from install JAR, and local files
 * 
 * @param  url          a URL denoting a network address or local file
 * @param  agent        an agent string for HTTP requests
 * @return A data input stream reference for content delivery
 */
	public final Object openResource(String url, String agent)
	{
		try 
		{
			DataInputStream input = null;

			/////////////// http://, https://	
			if (url.startsWith("http://") || url.startsWith("https://"))
			{
				int status;

				// The datagram connection is opened once, on the first HTTP request, and kept in
				// pushConnection until release(). Failing to open it does not stop the request.
				if (pushConnection == null)
					try { setPushConnection(Connector.open("datagram://:4711")); } catch (Throwable t) { }

				try
				{
					// The connection is kept in httpConnection so that closeHttpConnection can
					// close it once the caller has read the stream.
					httpConnection = openConnection(url, agent, false, null, null);

					if (httpConnection == null)
						return new Integer(14);

					if (httpConnection instanceof Integer)
					{
						status = ((Integer)httpConnection).intValue();

						// Only codes of 24 and below pass through. An HTTP status from
						// openConnection, such as 404, is reported as 14.
						if (status <= 24)
							return httpConnection;
						else
							return new Integer(14);
					}

					else
					{
						if (httpConnection instanceof HttpsConnection)
							input = ((HttpsConnection)httpConnection).openDataInputStream();
						else if (httpConnection instanceof HttpConnection)
							input = ((HttpConnection)httpConnection).openDataInputStream();
					}

					return input;
				}

				catch (Exception ce)
				{
					// 13 covers any exception while opening the connection or its stream.
					return new Integer(13);
				}
			}

			/////////////// lres://
			else if (url.startsWith("lres://") || url.startsWith("lres:\\\\"))
			{
				try
				{
					InputStream rawstream;
					String realurl = url.substring(6, url.length());

					if ((rawstream = getClass().getResourceAsStream(realurl)) != null)
						input = new DataInputStream(rawstream);
					else
						return new Integer(14);
				}

				catch (Exception e) { return new Integer(14); } 

				return input;
			}

			/////////////// file://
			else 
			{			
				Object localfile = null;		
				InputStream inputfile = null;
			 		
				// openFile adds the file:/// prefix itself
				if ((localfile = openFile(url, 0)) != null)
				{
					// Closing the connection right after opening the stream leaves the stream
					// readable until it is closed itself.
					inputfile = openFileInput(localfile);			 		
					closeFile(localfile);
					
					if (inputfile != null)
						return new DataInputStream(inputfile);
				}

				// 14 means the file does not exist or its stream could not be opened.
				return new Integer(14);
			}
		}

		catch (Exception e) { }
	
		// 1 is reached only through an unexpected exception, such as a null URL.
		return new Integer(1);
	}	
	 
		
	
/**
 * Send a multipart body via an HTTP POST operation
 * 
 * Every "--STZ" marker in the body is replaced with the generated boundary
 * 
 * @param  url          target URL for the transfer
 * @param  agent         HTTP agent string
 * @param  body          multipart body for transmission
 */
 	public final Object postMultipart(String url, String agent, String body)
 	{
 		try 
 		{
			/////////////// http://, https://	
			if (url.startsWith("http://") || url.startsWith("https://"))
			{
				int status;

				// The datagram connection is opened once, on the first HTTP request, and kept in
				// pushConnection until release(). Failing to open it does not stop the request.
				if (pushConnection == null)
					try { setPushConnection(Connector.open("datagram://:4711")); } catch (Throwable t) { }

				try
				{
					InputConnection conn = null;
					DataInputStream instream = null;

					httpConnection = openConnection(url, agent, true, null, null);					

					if (httpConnection == null)
						return new Integer(14);

					if (httpConnection instanceof Integer)
					{
						status = ((Integer)httpConnection).intValue();

						// Only codes of 24 and below pass through. An HTTP status from
						// openConnection, such as 404, is reported as 14.
						if (status <= 24)
							return httpConnection;
						else
							return new Integer(14);
					}

					else
					{
						if (httpConnection instanceof HttpsConnection)
							conn = (HttpsConnection)httpConnection;
						else if (httpConnection instanceof HttpConnection)
							conn = (HttpConnection)httpConnection;
					}

					String mimetype = "multipart/form-data";
					String boundary, temp;

					boundary = "STZ" + System.currentTimeMillis();
					((HttpConnection)conn).setRequestProperty("Content-Type", mimetype + "; boundary=" + boundary);
					((HttpConnection)conn).setRequestProperty("Cache-Control", "no-cache");

					// Each "--STZ" becomes "--" followed by the generated boundary, e.g. "--STZ"
					// turns into "--STZ123456". The search resumes at marker + 5, inside the
					// inserted digits. Resuming at marker would find the inserted "--STZ" again
					// and never end.
					int marker = body.indexOf("--STZ");

					while (marker != -1)
					{
						temp = body.substring(0, marker + 2);
						temp += boundary;
						temp += body.substring(marker + 5, body.length());
						body = temp;
						marker = body.indexOf("--STZ", marker + 5);
					}

					// For POST, openConnection returned before reading a response code, so the
					// body can still be written here. Opening the input stream afterwards yields
					// the reply.
					DataOutputStream out = ((OutputConnection)conn).openDataOutputStream();
					byte buffer[] = body.getBytes();
					out.write(buffer, 0, buffer.length);
					out.close();
					instream = conn.openDataInputStream();
					return instream;
 				}

 				catch (Exception ce)
 				{
 					return new Integer(13);
 				}
 			}

 			else
 				return null;
 		}

 		catch (Exception e)
 		{
 			return new Integer(1);
 		}
	}


/**
 * Open a physical connection which is compatible with the platform
 * 
 * This is typically used when a HTTP-client initiates a GET request to a server
 * 
 * @param  theurl       target URL for the transfer
 * @param  useragent     HTTP agent string
 * @param  post          post operation enabled
 * @param  headers       additional request headers
 * @param  values        header values
 */	
	private static Object openConnection(String theurl, String useragent, boolean post, String[] headers, String[] values) throws IOException, OutOfMemoryError
	{
		// redirects (301/302/307) are followed until a final response arrives

		boolean contactOkay = false;
		// Failures come back as Integer codes instead of exceptions: 11 for a bad URL, 14 when no
		// handler exists, 24 for a certificate problem, 13 for other I/O errors, 23 when the
		// runtime lacks HttpsConnection, and 18 when reading the response code throws. An HTTP
		// status that is neither a redirect nor 200/206 is returned as its own Integer.
		Connection c = null;
		String locale;

		String url = theurl;

		do
		{
			try
			{
				if (url.startsWith("http://"))
				{
					c = (HttpConnection)Connector.open(url);
				}

				else if (url.startsWith("https://"))
				{
					try
					{
						Class.forName("javax.microedition.io.HttpsConnection");
					}

					catch (ClassNotFoundException ce)
					{
						return new Integer(23);
					}

					c = (HttpsConnection)Connector.open(url);
				}
			}

			catch (IllegalArgumentException ie) { return new Integer(11); }

			catch (ConnectionNotFoundException ce) { return new Integer(14); }

			catch (CertificateException cr) { return new Integer(24); }

			catch (IOException io) { return new Integer(13); }

			// The method and all request properties must be set before getResponseCode, which
			// moves the connection out of its setup state.
			if (post)
				((HttpConnection) c).setRequestMethod(HttpConnection.POST);

			if (url.startsWith("http://"))
				((HttpConnection) c).setRequestProperty("HTTP-Version", "HTTP/1.1");

			/* let the server know who we are */

			((HttpConnection) c).setRequestProperty("User-Agent", useragent);

			// Extra headers apply only when both arrays are present and equally long. A pair with
			// a null name or value is skipped.
			if (headers != null && values != null && headers.length == values.length)
			{
				for (int j = 0; j < headers.length; j++)
				{
					if (headers[j] != null && values[j] != null)
						((HttpConnection) c).setRequestProperty(headers[j], values[j]);
				}
			}

			if ((locale = System.getProperty("microedition.locale")) != null)
				((HttpConnection) c).setRequestProperty("Content-Language", locale);
			
			// For POST the response is not read here, because the caller still has to write the
			// body.
			if (post)
				return c;

			int status;

			try
			{
				status = ((HttpConnection) c).getResponseCode();
			}

			catch (CertificateException cr) { return new Integer(24); }
			catch (Throwable t) { return new Integer(18); }

			if (status == HttpConnection.HTTP_TEMP_REDIRECT || 
			    status == HttpConnection.HTTP_MOVED_TEMP  || 
			    status == HttpConnection.HTTP_MOVED_PERM)
			{
				// The Location header becomes the next URL, and the loop opens it again.
				url = ((HttpConnection) c).getHeaderField("location");
				c.close();
			}

			else if (status == HttpConnection.HTTP_NOT_IMPLEMENTED || 
						 status == HttpConnection.HTTP_VERSION ||
						 status == HttpConnection.HTTP_INTERNAL_ERROR ||
					   status == HttpConnection.HTTP_GATEWAY_TIMEOUT ||
						 status == HttpConnection.HTTP_BAD_GATEWAY)
			{
				if (c != null)
					c.close();

				return new Integer(status);
			}

			else 
			{
				if (status != HttpConnection.HTTP_OK && status != HttpConnection.HTTP_PARTIAL)
				{
					c.close();
					return new Integer(status);
				}

				contactOkay = true;
			}
		}

		while(!contactOkay); /* keep looping until we get the un-redirected target */

		return c;
	}

	

/**
 * Close any exsiting HTTP connection
 */	
	public final void closeHttpConnection()
	{
		if (httpConnection != null)
		{
			if (httpConnection instanceof HttpConnection)
			{
				try 
				{ 
					((HttpConnection)httpConnection).close();
				} 
				
				catch (Exception e) 
				{
				}
				
				finally
				{
					httpConnection = null;
				}
			}

			// HttpsConnection extends HttpConnection, so the first branch already closed a secure
			// connection and cleared the field. This check then sees null.
			if (httpConnection instanceof HttpsConnection)
			{
				try 
				{ 
					((HttpsConnection)httpConnection).close();
				} 
				
				catch (Exception e) 
				{
				}
				
				finally
				{
					httpConnection = null;
				}				
			}
		}
	}
	
	
/**
 * Query detailed information about the local device
 * 
 * @return  an array of properties
 */
	public final String[] getDeviceInfo()
	{
		String[] info = new String[11];
		int flags;
	
		info[0] = midlet.getAppProperty("BROWSER-PROFILE");

		if (info[0] == null)
			info[0] = "BG";

		// base-line flags

		flags = 1;

		// Flag 1 is always set. 2 is added with at least two alpha levels, and 4 with more than
		// two. A display with 256 alpha levels and no engine flags gives 1|2|4|0x200000, written
		// as "200007".
		if (Display.getDisplay(midlet).numAlphaLevels() >= 2)
			flags = 3;

		if (Display.getDisplay(midlet).numAlphaLevels() > 2)
			flags |= 4;

		flags |= engine.displayFlags;

		flags |= 0x200000;
	
		info[1] = Integer.toHexString(flags);
	
		info[2] = "" + width;
		info[3] = "" + height;
		info[4] = "" + Display.getDisplay(midlet).numColors();
		// The platform name comes from the stz-ua-platform app property, then
		// microedition.platform, then "J2ME".
		info[5] = midlet.getAppProperty("stz-ua-platform");
	
		if (info[5] == null)
			info[5] = System.getProperty("microedition.platform");

		if (info[5] == null)
			info[5] = "J2ME";

		info[6] = System.getProperty("microedition.profiles");	

		if (info[6] == null)
			info[6] = "MIDP2";
	
		info[7] = System.getProperty("microedition.locale");	

		if (info[7] == null)
			info[7] = "";
	
		// Collecting garbage first brings freeMemory closer to what is actually free. info[9] is
		// record-store space, measured separately.
		System.gc();

		info[8] = "" + Runtime.getRuntime().freeMemory();
		info[9] = "" + getAvailableMemory();
		info[10] = "1";

		return(info);
	}


/**
 * Set the autoredraw property for the rendering engine
 * 
 * @see Renderer#autoRedraw
 * 
 * @param  value  enable or disable automatic redraw
 */
 	public final void setAutoRedraw(boolean value)
 	{
 		engine.autoRedraw = value;
 	}


/**
 * Set the activity mode for the rendering engine
 * 
 * @see Renderer#mode
 * 
 * @param  mode   set the engine to one of the designated states	
 */	
 	public final void setMode(int mode)
 	{
 		engine.mode = mode;
 	}


/**
 * Query the current state of the rendering engine
 * 
 * Return an integer representing the engine status
 * 
 * @return  the engine state
 */
 	public final int getEngineState()
 	{
		return engine.getState();
 	}


/**
 * Set the visible state for an engine layer
 * 
 * @param  record    the engine layer
 * @param  value     whether the layer is visible
 */
 	public final void setLayerVisible(Record record, boolean value)
 	{
 		engine.setVisible(record, value);
 	}


/**
 * Perform any deferred cleanup actions prior to exit
 * 
 * This is called as a final action prior to destruction.
 * All resources should be freed. 
 */
 	public final void release()
 	{
 		engine.reset();


 		/* close any open socket connection, in case we launched programatically in response to a push message */
		try 
		{ 
			// engine.reset has already run. Clearing the field lets the next HTTP request open a
			// fresh push connection.
			if (pushConnection != null)
			{
				closePushConnection();
				setPushConnection(null);
			}
		}

		catch (Throwable e) { }		
 	}
 	
 	
/**
 * Detach a layer from its container
 * 
 * Called to indicate that the context for a particular
 * layer is about to disappear.
 * 
 * @param  layer   the constructed engine layer
 * @see Renderer#remove
 */
 	public final void detachLayer(Record layer)
 	{
 		engine.remove(layer);
 	}


/**
 * Add a new layer to the platform and rendering engine
 * 
 * Called to indicate that the context for a particular
 * layer has just appeared.
 * 
 * @param  layer   the constructed engine layer
 * @param  canvas  the originator of the event
 * @param  mini	   launch as a minibrowser
 * @param  reg     coordinates for a new region
 * @see Renderer#attach
 */
 	public final void attachLayer(Record layer, Object canvas, boolean mini, int reg[])
 	{
 		// Anything that is not a Canvas leaves both this.canvas and the engine untouched.
 		if (canvas != null && canvas instanceof Canvas)
 		{
 			this.canvas = (Canvas)canvas;
 			engine.attach(layer, mini, reg);
 		}
 	}


/**
 * Set the logical offset for a layer, 
 * 
 * Shift the origin of the attached layer to the supplied
 * coordinates, this may result in clipping or moving off/on
 * the screen and is used by the various scroll methods
 * 
 * @param  layer   the constructed engine layer
 * @param  x       x-coordinate
 * @param  y       y-coordinate
 * @see Renderer#setOffset
 */
 	public final void setLayerOffset(Record layer, int x, int y)
 	{
 		Renderer.setOffset(layer, x, y);
 	}


/**
 * Move a layer relative to the current position
 * 
 * Displace the origin of the attached layer relative to the
 * current position, this may result in clipping or moving 
 * off/on the screen and is used by the various scroll methods
 * 
 * @param  layer   the constructed engine layer
 * @param  dx      delta x-coordinate
 * @param  dy      delta y-coordinate
 * @see Renderer#moveBy
 */
 	public final void moveLayer(Record layer, int dx, int dy)
 	{
 		Renderer.moveBy(layer, dx, dy);
 	}


/**
 * Set the hidden state for an engine layer
 * 
 * @see Renderer#setHidden
 * 
 * @param  layer   the engine layer
 * @param  value     whether the layer should be hidden
 */
 	public final void setLayerHidden(Record layer, boolean value)
 	{
 		Renderer.setHidden(layer, value);
 	}


/**
 * Set a time field for a particular layer
 * 
 * @see Renderer#setTime
 * 
 * @param  layer   the engine layer
 * @param  type    the time field to set
 * @param  value   start time value
 */
 	public final void setLayerTime(Record layer, byte type, long value)
 	{
 		engine.setTime(layer, type, value);
 	}


/**
 * Query a particular time field for a layer
 * 
 * @param  layer   the engine layer
 * @return the associated time
 * @see Renderer#getTime
 */
 	public final long getLayerTime(Record layer)
 	{
 		return engine.getTime(layer);
 	}


/**
 * Query the offset for a particular layer
 * 
 * @param  layer   the engine layer
 * @return the offset
 * @see Renderer#getOffset
 */
 	public final long getLayerOffset(Record layer)
 	{
 		return engine.getOffset(layer);
 	}

	
/** 
 * Query information about changes to the screen
 * 
 * Return the bounding-rectangle for areas that have become invalid since
 * the last status polling method
 * 
 * @return  a rectangle about the dirty area
 */
 	public final int[] getDirtyRect()
 	{
 		// The same array object that engine.flush receives is returned, not a copy. null means the
 		// last flush asked for no redraw.
 		if (redrawNeeded)
 			return dirtyRect;

 		return null;
 	}
	
	
/**
 * Notify the runtime of possible change in flush null condition
 * 
 * @param  value   set the appropriate state for engine operation 
 * @see Renderer#setRendering
 */
 	public final void setRendering(boolean value)
 	{
 		engine.setRendering(value);
 	}


/**
 * Query busy status of the rendering engine instance
 * 
 * Operations such as user-scroll, video, audio, etc. 
 * pose repercussions for the flash-method 
 * 
 * @return  whether the engine is currently in a non-null flush condition
 */
 	public final boolean isAnimating()
 	{
 		return engine.isActive();
 	}

		
/**
 * Read a specific record from storage
 * 
 * @param  id        name of the record store
 * @return  an array of bytes, null, or Integer(-1) when the record data cannot be read
 */	
	public final Object readRecord(String id)
	{
		RecordStore rs = null;
	
		byte[] raw = null;
	 
		try
		{
			rs = RecordStore.openRecordStore(id, false);

			if(rs != null)
				raw = rs.getRecord(1);
		} 
	 
		catch(Exception e) 
		{
			raw = null;

			if ("error reading record data".equals(e.getMessage()))
				return new Integer(-1);
		}

		finally
		{
			if (rs != null)
			{
				try { rs.closeRecordStore(); } catch(Exception ee) { }
			}
		}
		
		return raw;
	}


/**
 * Write a specific record to storage
 * 
 * @param  id        name of the new record store
 * @param  data      the data pointer
 * @param  offset    starting offset for new data
 * @param  len       number of bytes to write
 * @return  success of the operation
 */	
	public final int writeRecord(String id, byte[] data, int offset, int len)
	{
		RecordStore rs = null;
		int i;
	 
		// The result is -1 on any failure or when data is null.
		i = -1;
	
		try 
		{
			rs = RecordStore.openRecordStore(id, true);
	
			if(data != null)
			{	
				// An existing first record is overwritten with len bytes from offset. Otherwise the
				// data becomes the first record, whose id is 1 in a fresh store, so both paths
				// normally return 1.
				if(rs.getNumRecords() > 0)
				{
					rs.setRecord(1, data, offset, len);
					i = 1;
				}	

				else
					i = rs.addRecord(data, offset, len);
			}
		} 
	 
		catch(Exception e)
		{
			i = -1;
		}

		finally
		{
			if (rs != null)
			{
				try { rs.closeRecordStore(); } catch (Exception ie) { }
			}
		}
	 	
		updateAvailableMemory();

		return i;
	}


/**
 * Overwrite the first record of an existing record store
 * 
 * Returns false when there is no data or the store holds no records
 * 
 * @param  id        name of the record store
 * @param  data      the data pointer
 * @return  success of the operation
 */	
	public final boolean saveRecord(String id, byte[] data)
	{
		RecordStore rs = null;

		try
		{
			if(data == null)
				return false;

			// The store is created if it is missing. An empty store is then left behind and false
			// returned, because only an existing first record is overwritten.
			rs = RecordStore.openRecordStore(id, true);

			if(rs.getNumRecords() > 0)
			{
				rs.setRecord(1, data, 0, data.length);
			} 
		
			else
			{
				if (rs != null)
				{
					rs.closeRecordStore(); 
					rs = null;
				}

				return false;
			}
		}
	 
		catch(Exception e) { return false; }
 
		finally
		{
			if (rs != null)
			{
				try { rs.closeRecordStore(); } catch(Exception ee) { }
			}
		}

		updateAvailableMemory();
  
		return true;
	}


/**
 * Remove a specific record store
 * 
 * @param  id        name of the record store
 */ 
	public final void deleteRecordStore(String id)
	{
		try
		{
			RecordStore.deleteRecordStore(id);
		}
	 	
		catch (Exception e) { }
	
		updateAvailableMemory();
	}
	
	
/**
 * Remove a list of specific record store
 * 
 * @param  ids        list of stores to destroy
 */
 	public final void deleteRecordStores(Vector ids)
 	{
 		try
 		{
 			for (int i = 0; i < ids.size(); i++)
 				RecordStore.deleteRecordStore((String)ids.elementAt(i));
 		}
 		
 		catch (Exception e) { }
 	}
	
/**
 * Query the amount of space available for record stores
 *
 * The value is measured through a temporary record store.
 */ 
	public final int getAvailableMemory()
	{
		updateAvailableMemory();
		return availableMemory;
	}
	
	
	private void updateAvailableMemory()
	{
		RecordStore rs = null;
		
		availableMemory = -1;

		try
		{
			// Space is measured through a scratch store named CheckMemory, closed before it is
			// deleted. availableMemory stays -1 when this throws.
			rs = RecordStore.openRecordStore("CheckMemory", true);
			availableMemory = rs.getSizeAvailable();
			rs.closeRecordStore();
			rs = null;
			RecordStore.deleteRecordStore("CheckMemory");
		}

		catch (Exception e) { }

		finally
		{
			if (rs != null)
			{
				try { rs.closeRecordStore(); } catch (Exception e) { }
			}
		}
	}

/**
 * Query the current size of a particular record store
 *
 * @param id	name of the record store
 */ 
	public final int getRecordSize(String id)
	{
		RecordStore rs = null;
		
		try
		{
			rs = RecordStore.openRecordStore(id, false);
			return rs.getSize();
		}

		catch (Exception e) { }

		finally
		{
			if (rs != null)
			{
				try { rs.closeRecordStore(); } catch (Exception e) {}
			}
		}

		return -1;
	}

    
/**
 * Query overall list of existing record stores
 * 
 * @return  a list of zero or more record stores
 */ 
	public final Vector listRecordStores()
	{
		Vector list = new Vector();
		String[] names;

		try
		{
			names = RecordStore.listRecordStores();
		
			for (int j = 0; j < names.length; j++)
				list.addElement(names[j]);
		}

		catch (Exception e) { }

		return list;
	}
	
	
/**
 * Read names and UIDs of all contact list entries
 *
 * This method returns a list of nominal contacts
 * (names and UIDs) using two vectors filled 
 * with strings
 * 
 * @param  names        vector of names-as-strings
 * @param  uids         vector of UIDs-as-strings
 * @return  the number of entries successfully read
 */	
	public final int readContacts(Vector names, Vector uids)
	{
		// A null vector is replaced by a local one the caller never sees, though the count is
		// still returned.
		if(names == null)
			names = new Vector();
		
		if(uids == null)
			uids = new Vector();
		
		names.removeAllElements();
		uids.removeAllElements();
		
		try
		{
    		PIM pim = PIM.getInstance();
    		PIMList contacts = null;
    		
            Enumeration fullList = (contacts = pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY)).items();
    		Contact tempContact = null;
    		
    		while (fullList.hasMoreElements())
    		{
    		    tempContact = (Contact) fullList.nextElement();
    			
    		    // The formatted name is preferred. Otherwise given and family names are joined
    		    // with a space. A list supporting neither adds no names, so the counts cannot
    		    // match.
    		    if (contacts.isSupportedField(Contact.FORMATTED_NAME))
    		    	names.addElement(tempContact.getString(Contact.FORMATTED_NAME, 0));
    			else if (contacts.isSupportedField(Contact.NAME))
    			{
    				String[] name = tempContact.getStringArray(Contact.NAME, 0);
    				String fullname = "";
    				
    				if (name[Contact.NAME_GIVEN] != null)
    					fullname += name[Contact.NAME_GIVEN];
    				
    				if (name[Contact.NAME_FAMILY] != null)
    					fullname += " " + name[Contact.NAME_FAMILY];
    				
    				names.addElement(fullname);
    			}
    		    
    			if (contacts.isSupportedField(Contact.UID))
    				uids.addElement(tempContact.getString(Contact.UID, 0));
     		}

    		// Names and UIDs pair up by position only when each contact added one of both.
    		// Otherwise the result is -1.
    		if(uids.size() == names.size())
    		{
    			contacts.close();
    			return names.size();
    		}
    		
  			contacts.close();
    		return -1;
		}
		
		catch (SecurityException e)
		{
			return -1;
		}
		
	   catch (Exception e)
	   {
	  	    return -1;  
	   }
	}
	
	
/**
 * Read all phone numbers of a particular contact
 *
 * Return a list of the phone numbers with their
 * attribute labels for a particular contact
 * 
 * @param  name      UID of the contact to read
 * @param  fields    vector of fields-as-strings
 * @param  data      vector of field data-as-strings
 * @return  the number of entries successfully read or -1
 */	
	public final int readContactDetails(String name, Vector fields, Vector data)
	{
		if(fields == null)
			fields = new Vector();
		
		if(data == null) 
			data = new Vector();
		
		fields.removeAllElements();
		data.removeAllElements();

        try
        {
        	// Get the Contact Database item for use in the application    
        
        	PIM pim = PIM.getInstance();
        	ContactList list;
        	Contact contact = null;
        	Enumeration items;

			list = (ContactList)(pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY));
        	contact = list.createContact();

        	// Create base contact with the UID to search the database for matching contacts
			if (list.isSupportedField(Contact.UID))
        		contact.addString(Contact.UID, 0, name);

			if (!(items = list.items(contact)).hasMoreElements())
			{
  				list.close();
				return -1;
			}

			// Only the first matching contact is used.
			contact = (Contact)items.nextElement();
 
			if (list.isSupportedField(Contact.TEL))
			{
				int telCount = contact.countValues(Contact.TEL), ttype;
				PIMList database = contact.getPIMList();
				int[] attributes = database.getSupportedAttributes(Contact.TEL);

				for (int i = 0; i < telCount; i++)
				{
					 ttype = contact.getAttributes(Contact.TEL, i);

					 // A number is listed once per supported attribute it carries, so a number
					 // marked mobile and preferred gives two entries. A number carrying none of
					 // them is left out.
					 for (int j = 0; j < attributes.length; j++)
					 {
					 		if ((ttype & attributes[j]) != 0)
					 		{
							 	fields.addElement(database.getAttributeLabel(attributes[j]));
								data.addElement(contact.getString(Contact.TEL, i));
					 		}
					 }
				}
   		}

			if (fields.size() == data.size())
			{
				list.close();
				return fields.size();
			}

  			list.close();
    		return -1;
        }
		
        catch(SecurityException e)
        {	
        	return -1;
        }
			
        catch(Exception e)
        {
        	return -1;  
   		}
	}
		
	
	/* map a contact field id (11-17) to a PIM field and its array index or attribute */
	private static int[] mapContactField(int field)
	{
		// Ids outside 11-17 yield {-1, -1}. For NAME the second value is a position in the name
		// array, for NICKNAME it is 0, and for TEL it is an attribute mask.
		int type = -1, attr = -1;
		
		if (field == 11) 
		{
			type = Contact.NAME;
			attr = Contact.NAME_GIVEN;
		}
		
		else if (field == 12) 
		{
			type = Contact.NAME;
			attr = Contact.NAME_FAMILY;
		}
		
		else if (field == 13) 
		{
			type = Contact.NICKNAME;
			attr = 0;
		}
		
		else if (field == 14) 
		{
			type = Contact.TEL;
			attr = Contact.ATTR_NONE;
		}
		
		else if (field == 15) 
		{
			type = Contact.TEL;
			attr = Contact.ATTR_MOBILE;
		}
		
		else if (field == 16) 
		{
			type = Contact.TEL;
			attr = Contact.ATTR_WORK;
		}
		
		else if (field == 17) 
		{
			type = Contact.TEL;
			attr = Contact.ATTR_HOME;
		}
		
		int a[] = new int[2];
		a[0] = type; a[1] = attr; 
		
		return a;
	}
	
	
/**
 * Open entire contact list, and return object reference
 * 
 * @param  permissions   PIM access mode
 * @return  an object reference 
 */
	public final Object openContactList(int permissions)
	{
		PIM pim;
		ContactList cl = null;
		
        try
        {
        	pim = PIM.getInstance();
			cl = (ContactList)pim.openPIMList(PIM.CONTACT_LIST, permissions);
        	return cl;
      	}

		catch (SecurityException e)
		{
			if (cl != null)
			{
				try { cl.close(); } catch (PIMException pe) { }	
			}
		}

		catch (Exception e)
		{
			if (cl != null)
			{
				try { cl.close(); } catch (PIMException pe) { }	
			}

			return null;
		}
			
		return null;
	}

	
/**
 * Close a handle to the contact list
 * 
 * @param  list     object for access to list
 */
	public final void closeContactList(Object list)
	{
		if (list instanceof ContactList)
		{
			try { ((ContactList)list).close(); } 
			
			catch (PIMException pe) { }	
		}
	}
	

/**
 * Find a specific contact
 *
 * Looks the contact up by UID, if contact doesn't
 * exist returns null
 * 
 * @param  name     UID associated with the contact
 * @param  list     object for access to list
 * @return  an object reference or null
 */
	public final Object findContact(String name, Object list)
	{
		if (list == null)
			return null;
		
        try
        {
        	// Get the Contact Database item for use in the application    
        	Contact contact = null;
        	PIMItem tempItem = ((ContactList)list).createContact();

        	// Create base contact with the UID to search the database for matching contacts
			if (((ContactList)list).isSupportedField(Contact.UID))
			{
        		tempItem.addString(Contact.UID, 0, name);
				Enumeration items = ((ContactList)list).items(tempItem);

				if (items.hasMoreElements())
					contact = (Contact)items.nextElement();
			}

			return contact;
        }

        // Thrown when Midlet does not have peermission to the contact database.
        catch(SecurityException e)
        {
			// The list is closed here even when the caller opened it.
			if (list != null) 
			{
				try { ((ContactList)list).close(); } catch (PIMException pe) { }
			}

        	return null;
        }
			
        // Use the exception e to get any useful info
        catch(Exception e)
        {
			if (list != null)
			{
				try { ((ContactList)list).close(); } catch (PIMException pe) { }	
			}

        	return null;       
   		}
	}
	
		
/** 
 * List the UIDs of all contact entries
 *
 * @param  list        list to search through
 * @return  a list of contact UIDs or null
 */
	public final Vector listContactNames(Object list)
	{
		ContactList cl = null;
		Contact contact = null;
		
		if (list == null)
		{
			if ((cl = (ContactList)openContactList(PIM.READ_ONLY)) == null)
				return null;
		}
	
		else
			cl = (ContactList)list;
			
		Vector names = new Vector();
		
		try
		{
			Enumeration items = cl.items();
        			
        	// A list without UID support gives null.
        	if (!cl.isSupportedField(Contact.UID))
				return null;
										
			while (items.hasMoreElements())
			{
				contact = (Contact)items.nextElement();
				names.addElement(contact.getString(Contact.UID, 0));
			}
			
        	// An empty list gives null, not an empty vector.
        	if (names.size() > 0)
				return names;
		}

		catch (SecurityException e)
		{
			return null;
		}

		catch (Exception e)
		{
			return null;
		}
		
		finally
		{
			// close if it wasn't passed in originally
			if (list == null && cl != null)
			{
				try { cl.close(); } catch (PIMException pe) { }
			}
		}
			
		return null;

	}
	
	
/** 
 * Read information about a contact
 *
 * @param  name      UID associated with the contact
 * @param  field     contact field id (11-17)
 * @param  list      object for access to list
 * @return  a data string or null
 */
	public final String getContactField(String name, int field, Object list)
	{
		ContactList cl = null;

		if (list == null)
		{
			if ((cl = (ContactList)openContactList(PIM.READ_ONLY)) == null)
				return null;
		}

		else
			cl = (ContactList)list;

		// findContact closes the list when the lookup throws, including a list passed in by the
		// caller.
		Contact contact = (Contact)findContact(name, cl);

		if (cl != null && contact != null)
		{
	  	  String info = null;
		  int fieldType, index, f[] = mapContactField(field);
		  
		  fieldType = f[0];
		  index = f[1];

    	  try
    	  {
      		if (cl.isSupportedField(fieldType))
      		{
      			if (fieldType == Contact.NAME)
      			{
      				String[] parts;

      				// index is a name-array position here, either NAME_GIVEN or NAME_FAMILY.
      				if ((parts = contact.getStringArray(Contact.NAME, 0))[index] != null)
      					info = parts[index];
      			}

      			else if (fieldType == Contact.NICKNAME)
      				info = contact.getString(Contact.NICKNAME, index);

      			else if (fieldType == Contact.TEL)
      			{
      				int telCount = contact.countValues(Contact.TEL);

  					// ATTR_NONE asks for the best number. Because later passes overwrite, a work
  					// number wins over a preferred mobile, which wins over home.
  					if (index == Contact.ATTR_NONE)
					{
						// later passes override matches of earlier ones
      					for (int k = 0; k < 3; k++)
      					{
							for (int t, p = 0; p < telCount; p++)
							{
								t = contact.getAttributes(Contact.TEL, p);

								// Attributes are compared exactly. A home number counts only as
								// PREFERRED|HOME when it is the contact's sole number, and only as
								// plain HOME otherwise.
								if ((telCount == 1 && t == (Contact.ATTR_PREFERRED|Contact.ATTR_HOME) || telCount > 1 && t == Contact.ATTR_HOME) && (k == 0))
								{
									info = contact.getString(Contact.TEL, p);
				
								}
						
								else if (t == (Contact.ATTR_PREFERRED|Contact.ATTR_MOBILE) && (k == 1))
								{
									info = contact.getString(Contact.TEL, p);
							
								}

								else if (t == Contact.ATTR_WORK && (k == 2))
								{
									info = contact.getString(Contact.TEL, p);
								
								}

							}
      					}
					}
	
					else
		 			{
		 				// a lone home number also carries the preferred attribute
		 				if (telCount == 1 && index == Contact.ATTR_HOME)
		 					index = Contact.ATTR_PREFERRED|Contact.ATTR_HOME;
					
		 				// This is an exact attribute match again, and with several matches the
		 				// last one wins.
		 				for (int t, p = 0; p < telCount; p++)
		 				{
		 					t = contact.getAttributes(Contact.TEL, p);

		 					if (t == index)
		 						info = contact.getString(Contact.TEL, p);	
		 				}
	 				}
     			}
    		}
    	
			return info;
    	  }

    	   catch(SecurityException e)
    	   {
      		return null;
    	 	}
		
    	   catch(Exception e)
    	   {
    	  	return null;
    	   }
		   
		   finally
		   {
				// close if it wasn't passed in originally
				if (list == null && cl != null)
				{
					try { cl.close(); } catch (PIMException pe) { }	
				}
		   }
		}

		// an unknown UID closes the list too, when it was opened here
		else if (list == null)
			closeContactList(cl);
		
		return null;
	}
	
	
/** 
 * Alter information about a contact
 *
 * @param  name      UID associated with the contact
 * @param  field     contact field id (11-17)
 * @param  data      data to post on the writer
 * @return  success of the operation
 */
	public final boolean setContactField(String name, int field, String data)
	{
		// This method always opens and closes its own read-write list.
		ContactList cl = (ContactList)openContactList(PIM.READ_WRITE);
		PIMItem contact = (Contact)findContact(name, cl);

		if (cl != null && contact != null)
		{
	 		int fieldType, index, f[] = mapContactField(field);
	 		  
	 		fieldType = f[0];
	 		index = f[1];

    	   	try
    	   	{
      			if (cl.isSupportedField(fieldType))
      			{
      				if (fieldType == Contact.NAME)
      				{
      					// This is a fresh five-element array. Only the edited part and the other
      					// of given or family name carry over, and the remaining parts of the old
      					// name are dropped.
      					String[] parts = new String[5], old;
      					parts[index] = data;

						// get old values and copy'em out if we aren't altering them
						old = contact.getStringArray(Contact.NAME, 0);

      					if (index == Contact.NAME_GIVEN && old[Contact.NAME_FAMILY] != null)
      						parts[Contact.NAME_FAMILY] = old[Contact.NAME_FAMILY];
      					else if (index == Contact.NAME_FAMILY && old[Contact.NAME_GIVEN] != null)
      						parts[Contact.NAME_GIVEN] = old[Contact.NAME_GIVEN];

      					contact.setStringArray(Contact.NAME, 0, Contact.ATTR_NONE, parts);
      				}

      				else if (fieldType == Contact.NICKNAME)
      					contact.setString(Contact.NICKNAME, 0, index, data);
      		
      				else if (fieldType == Contact.TEL)
      				{
      					if (index == Contact.ATTR_NONE)
      						index = Contact.ATTR_HOME;

      					// addString appends a number instead of replacing one, and ATTR_NONE is
      					// stored as home.
      					contact.addString(Contact.TEL, index, data);
      				}

      				else
      					return false;

      				contact.commit();
      		  		return true;  	
      			}
    	   	}

    		catch(SecurityException e)
    		{
      			return false;
    		}
		
    	   	catch(Exception e)
    	   	{
    	  	   return false;
    	  	}
		   
			finally
			{				
				if (cl != null)
				{
					try { cl.close(); } catch (PIMException pe) { }
				}
			}
		}

		// an unknown UID closes the list too
		else
			closeContactList(cl);
		
		return false;
	}

	
/** 
 * Delete an entry from the contact list
 *
 * @param  name    UID of the contact to remove
 * @return  success of the entry deletion
 */
	public final boolean deleteContact(String name)
	{
		ContactList cl = (ContactList)openContactList(PIM.READ_WRITE);
		Contact contact = (Contact)findContact(name, cl);

		if (cl != null && contact != null)
		{
	 		try
	 		{
        		cl.removeContact(contact);
	 			return true;
	 		}
	 
	 		catch (SecurityException e)
	 		{
	 			return false;
	 		}
    	
	 		catch (Exception e)
	 		{
	 			return false;
	 		}
	 		
			finally
			{
				if (cl != null)
				{
					try { cl.close(); } catch (PIMException pe) { }
				}
			}
	 	}

		// an unknown UID closes the list too
		else
			closeContactList(cl);
		
		return false;
	}

	
/** 
 * Add an entry to the list
 *
 * @param  givenName      the contact's given name (or null)
 * @param  surName        the contact's family name (or null)
 * @param  nickName       the contact's nickname (or null)
 * @param  homeNumber     home phone, used only when primaryNumber is null (or null)
 * @param  mobileNumber   mobile phone in calling-number form (or null)
 * @param  workNumber     work/business phone in calling-number form (or null)
 * @param  primaryNumber  home phone that takes precedence over homeNumber (or null)
 * @param  storage        name of the location to store the entry
 * @return  success of the entry creation
  */
	public final boolean addContact(String givenName, String surName, String nickName, String homeNumber, String mobileNumber, String workNumber, String primaryNumber, String storage)
	{
		// The SIM store is refused outright.
		if (storage != null && storage.equals("SIM"))
			return false;

		ContactList cl = (ContactList)openContactList(PIM.READ_WRITE);
		
		if (cl == null)
			return false;
			
		Contact contact = null;	
		
		try
		{
	    	// The finally below closes the list on every path, early returns included. true is
	    	// reached only after a commit.
	    	contact = cl.createContact();

	    	if (contact == null) 
	    		return false;
		
			String []name = new String[5];
			boolean commit = false;

			if (givenName  != null)
			{
				name[Contact.NAME_GIVEN]  = givenName;
			 	commit = true;
			}
		
			if (surName  != null)
			{
				name[Contact.NAME_FAMILY]  = surName;
			 	commit = true;
			}

			// A name array is added only if a given or family name was supplied.
			if (commit)
				contact.addStringArray(Contact.NAME, 0, name);
		
			if (nickName  != null)
				contact.addString(Contact.NICKNAME, 0, nickName);
		
			// primaryNumber takes precedence. homeNumber is stored only when primaryNumber is
			// null, and both use ATTR_HOME.
			if (homeNumber != null && primaryNumber == null)
				contact.addString(Contact.TEL, Contact.ATTR_HOME, homeNumber);
		
			if (mobileNumber != null)
				contact.addString(Contact.TEL, Contact.ATTR_MOBILE, mobileNumber);
			
			if (workNumber != null)
				contact.addString(Contact.TEL, Contact.ATTR_WORK, workNumber);
				
       		if (primaryNumber != null)
				contact.addString(Contact.TEL, Contact.ATTR_HOME, primaryNumber);
		
			contact.commit();
		}

		catch(SecurityException e)
		{
	  		// Cannot write to the Database, returns false
 		 	return false;
		}

		catch(Exception e)
		{
	  		// Cannot write to the Database, returns false
 		 	return false;
		}
		
		finally
		{
			if (cl != null)
			{
				try { cl.close(); } catch (PIMException pe) { }
			}
		}
		
		return true;
	}
	
	
/** 
 * Add an entry to the calendar
 *
 * @param  summary     primary identifier for the event
 * @param  date        date for inserting the event
 * @return  success of the event entry
 */
	public final boolean addEvent(String summary, long date)
	{
		PIM pim = PIM.getInstance();
		EventList list = null;
		PIMItem eventItem;

		try
		{
			eventItem = (list = (EventList)pim.openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE)).createEvent();

			if (list.isSupportedField(Event.SUMMARY))
				eventItem.addString(Event.SUMMARY, 0, summary);

			if (list.isSupportedField(Event.START))
				eventItem.addDate(Event.START, 0, date);

			// An alarm of 0 seconds before the start makes it go off at the start time.
			if (list.isSupportedField(Event.ALARM))
				eventItem.addInt(Event.ALARM, 0, 0);

			eventItem.commit();
		}

		catch(SecurityException e)
		{
			return false;
		}

		catch(Exception e)
		{
	  		return false;
		}

		finally
		{
			if (list != null)
			{
				try { list.close(); } catch (PIMException pe) { }
			}
		}
		
		return true;
	}
	
	
/** 
 * Open entire event list, and return pointer
 * 
 * @param  permissions   PIM access mode
 * @return  an object reference
 */
	public final Object openEventList(int permissions)
	{
		PIM pim;
		EventList el = null;
		
        try
        {
        	pim = PIM.getInstance();
			el = (EventList)pim.openPIMList(PIM.EVENT_LIST, permissions);
        	return el;
      	}

		catch (SecurityException e)
		{
			if (el != null)
			{
				try { el.close(); } catch (PIMException pe) { }
			}
		}

		catch (Exception e)
		{
			if (el != null)
			{
				try { el.close(); } catch (PIMException pe) { }
			}

			return null;
		}
			
		return null;
	}
	

/**
 * Find a specific event
 *
 * Looks the event up by UID, if event does not exist, returns null
 * 
 * @param  uid         UID of the event
 * @param  list        object for access to list
 * @return  an object reference or null
 */
	private static Event findEvent(String uid, EventList list)
	{
		if (list == null)
			return null;
		
        try
        {
        	Event event = null;
        	PIMItem tempItem = list.createEvent();

        	// Create base event with the UID to search the database for matching events
			if (list.isSupportedField(Event.UID))
			{
        		tempItem.addString(Event.UID, 0, uid);
				Enumeration items = list.items(tempItem);

				if (items.hasMoreElements())
					event = (Event)items.nextElement();
			}

			return event;
        }

        // Thrown when Midlet does not have peermission to the event database.
        catch(SecurityException e)
        {
			// The list is closed here even when the caller opened it.
			if (list != null) 
			{
				try { list.close(); } catch (PIMException pe) { }
			}

        	return null;
        }
			
        // Use the exception e to get any useful info
        catch(Exception e)
        {
			if (list != null)
			{
				try { list.close(); } catch (PIMException pe) { }	
			}

        	return null;       
   		}
	}

	
/** 
 * List the UIDs of all events in the calendar
 *
 * @return  a vector of UID strings or null
 */
	public final Vector listEventSummaries()
	{
		// This collects UIDs. An empty calendar or a list without UID support gives null.
		Vector names = new Vector();
		EventList el = null;
		Event event = null;
		
		try
		{
			el = (EventList)openEventList(PIM.READ_ONLY);
        	Enumeration items;
        	
        	if (el == null)
				return null;
        	
			items = el.items();
			
			while (items.hasMoreElements())
			{
				event = (Event)items.nextElement();
				
				if (el.isSupportedField(Event.UID))
					names.addElement(event.getString(Event.UID, 0));
			}
			
        	if (names.size() > 0)
				return names;
		}

		catch (SecurityException e)
		{
			return null;
		}

		catch (Exception e)
		{
			return null;
		}
		
		finally
		{
			if (el != null)
			{
				try { el.close(); } catch (PIMException pe) { }
			}
		}
		
		return null;		
	}
		
	
/** 
 * Read information about a particular event
 *
 * @param  name      UID of the event
 * @param  field     20 summary, 1 date, 0 date and time, 21 raw start time
 * @param  list      object for access to list
 * @return  a data string or null
 */
	public final String getEventField(String name, int field, Object list)
	{
		EventList el = null;

		if (list == null)
		{
			if ((el = (EventList)openEventList(PIM.READ_ONLY)) == null)
				return null;	 
		}
		
		else
			el = (EventList)list;
			
	    Event event = findEvent(name, el);

		if (el != null && event != null)
		{
	  	    String info = null;
	  	    int fieldType = -1;
	  	    
			try
			{    			
				if (field == 20)
					fieldType = Event.SUMMARY;
				else if (field == 0 || field == 1 || field == 21)
					fieldType = Event.START;
				
				if (el.isSupportedField(fieldType))
				{
					if (el.getFieldDataType(fieldType) == PIMItem.DATE)
					{						
						long millis = event.getDate(fieldType, 0);
						info = "";
						
						// Field 1 gives yyyyMMdd. Field 0 appends ":HH:mm:ss" in the default time
						// zone, so hour 9, minute 5, second 7 appends ":09:05:07". Field 21 gives
						// the raw milliseconds.
						if (field == 1)
						{
							info = new DateFormatter("yyyyMMdd", millis).format();
						}
						
						else if (field == 0)
						{
							info = new DateFormatter("yyyyMMdd", millis).format();
							
							// use a calendar to get fields so we know what time zone and precision to use
    				    	Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		    				cal.setTime(new Date(millis));   
		    				
		    				int hr = cal.get(Calendar.HOUR_OF_DAY);
		    				int min = cal.get(Calendar.MINUTE);
		    				int sec = cal.get(Calendar.SECOND);
		    				
		    				info += ":" + (hr < 10? ("0" + hr):("" + hr)) + ":" + (min < 10? ("0" + min):("" + min)) + ":" + (sec < 10? ("0" + sec):("" + sec));
						}

						else if (field == 21)
							info = (millis + "");
					}

					else if (el.getFieldDataType(fieldType) == PIMItem.STRING)
						info = event.getString(fieldType, 0);
				}
				
				return info;
			}

			catch(SecurityException e)
			{
				return null;
			}

			catch (Exception e)
			{
				return null;
			}

			finally
			{
				// The list is closed only when this method opened it.
				if (list == null && el != null)
				{
					try { el.close(); } catch (PIMException pe) { }
				}
			}
		}

		// an unknown UID closes the list too, when it was opened here
		else if (list == null && el != null)
		{
			try { el.close(); } catch (PIMException pe) { }
		}

		return null;
	}
		

/**	
* Alter information about a particular event
 *
 * @param  name      UID of the event
 * @param  data      data associated with the given field
 * @param  field     20 summary, 0, 1 or 21 start time
 * @return  success of the update
 */
	public final boolean setEventField(String name, String data, int field)
	{
		EventList el = null;

		el = (EventList)openEventList(PIM.READ_WRITE);

	    Event event = findEvent(name, el);

		if (el != null && event != null)
		{
  	    	int fieldType = -1;
	  	    
			try
			{    			
				// 20 selects the summary, while 0, 1 and 21 all select the start date. Other ids
				// leave fieldType at -1.
				if (field == 20)
					fieldType = Event.SUMMARY;
				else if (field == 0 || field == 1 || field == 21)
					fieldType = Event.START;
				
				if (el.isSupportedField(fieldType))
				{
					if (el.getFieldDataType(fieldType) == PIMItem.DATE)
					{
						// A date is not edited in place. A new event with the old summary and the
						// new start is built, the old one removed and the new one committed, so no
						// other field carries over. data must be a millisecond count, or the parse
						// throws and gives false.
						PIMItem newevent = el.createEvent();
						
						if (el.isSupportedField(Event.SUMMARY))
							newevent.addString(Event.SUMMARY, 0, event.getString(Event.SUMMARY, 0));
						if (el.isSupportedField(Event.START))
							newevent.addDate(Event.START, 0, Long.parseLong(data));
						
						el.removeEvent(event);
						newevent.commit();
						return true;
					}

					else if (el.getFieldDataType(fieldType) == PIMItem.STRING)
					{	
						// A string field is replaced in place on the existing event.
						event.setString(fieldType, 0, 0, data);
						event.commit();
						return true;
					}
				}
			}

			catch(SecurityException e)
			{
				return false;
			}

			catch (Exception e)
			{
				return false;
			}

			finally
			{
				if (el != null)
				{
					try { el.close(); } catch (PIMException pe) { }
				}
			}
		}

		// an unknown UID closes the list too
		else if (el != null)
		{
			try { el.close(); } catch (PIMException pe) { }
		}
		
		return false;
	}
	

/** 
 * Delete an event from the calendar
 *
 * @param  name      UID of the event
 * @return  success of the deletion
 */
	public final boolean deleteEvent(String name)
	{
		EventList el;

		el = (EventList)openEventList(PIM.READ_WRITE);
	    Event event = findEvent(name, el);

		if (el != null && event != null)
		{
			try
			{    			
				el.removeEvent(event);
				return true;
			}
			
			catch(SecurityException e)
			{
				return false;
			}
			
			catch (Exception e)
			{
				return false;
			}
				
			finally
			{
				if (el != null)
				{
					try { el.close(); } catch (PIMException pe) { }
				}
			}
		}

		// an unknown UID closes the list too
		else if (el != null)
		{
			try { el.close(); } catch (PIMException pe) { }
		}
		
		return false;
	}
	
		
/**
 * Retrieve the path of a standard directory
 * 
 * @param  root     the mainstream identifier, e.g. ROOT, AUDIO, VIDEO, PICTURES
 * @param  device   name of the requested device, e.g. SYSTEM, CARD
 * @return the full extended path or null
 */	
	public final String getStandardDirectory(String root, String device)
	{
		String extended = null;
 	
		// ROOT always maps to "". CARD maps the known kinds to "". SYSTEM reads the fileconn.dir
		// properties and gives "" when they are unset. An unknown root or device gives null.
		if (root != null)
		{
			if (root.compareTo("ROOT") == 0)
				return "";
		
			if (device != null)
			{
				if (device.compareTo("CARD") == 0)
				{
					if (root.compareTo("AUDIO") == 0)
						extended = "";
					else if (root.compareTo("VIDEO") == 0)
						extended = "";
					else if (root.compareTo("PICTURES") == 0)
						extended = "";
				}
		
				else if (device.compareTo("SYSTEM") == 0)
				{
					if (root.compareTo("AUDIO") == 0)
					{
						extended = System.getProperty("fileconn.dir.music");		
						if (extended == null)
	 						extended = "";
 					}

					else if (root.compareTo("VIDEO") == 0)
					{
						extended = System.getProperty("fileconn.dir.videos");		
						if (extended == null)
							extended = "";
					}

					else if (root.compareTo("PICTURES") == 0)
					{
						extended = System.getProperty("fileconn.dir.graphics");		
						if (extended == null)
	 						extended = "";
					}
				}
			}
		}
	
		return extended;
	}

/** 
 * List all files & directories in a directory
 *
 * @param  directory  path to the parent directory 
 * @return  the list of files
 */
	public final Enumeration listDirectory(String directory) 
	{
		FileConnection fc = null;
		Enumeration e = null;

		try
		{
			// "/" lists the file-system roots instead of opening a connection. A path that is not
			// a directory yields null.
			if ("/".equals(directory)) 
				e = FileSystemRegistry.listRoots();
    	  	else
			{
      			fc = (FileConnection) Connector.open("file:///" + directory, Connector.READ);
	  	      
  				if (fc.isDirectory()) 
				{
  					e = fc.list();
  				}
   		   	}

			if (fc != null)
				fc.close();
		} 

		catch (Exception ignore) { }

		return e;
	}

/** 
 * get file size
 *
 * @param  path  path to the file 
 * @return  file size or -1
 */
	public final long getFileSize(String path) 
	{
		FileConnection fc = null;
		long result = -1;
		  
		try 
		{
			fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);

			// The result is -1 for a missing file or a directory.
			if (fc.exists() && !fc.isDirectory()) 
			{
  				result = fc.fileSize();
  			}
  		} 

  		catch (Exception ignore) { }
  		
  		closeFile(fc);
  		return result;
	}

	
/** 
 * internal open of an existing file for I/O operations
 *
 * @param  path		path to the target file 
 * @param  mode		0 default, 1 read, 2 write, 3 read/write
 * @return  FileConnection handle or null
 */
	public final Object openFile(String path,int mode) 
	{
		FileConnection fc = null;

    	try 
	    { 	
			// Modes outside 0-3 open nothing and return null.
			switch (mode)
			{
				case 0:
					fc = (FileConnection)Connector.open("file:///" + path); 
					break;
				case Connector.READ:
					fc = (FileConnection)Connector.open("file:///" + path, Connector.READ); 
					break;
				case Connector.WRITE:
					fc = (FileConnection)Connector.open("file:///" + path, Connector.WRITE); 
					break;
				case Connector.READ_WRITE:
					fc = (FileConnection)Connector.open("file:///" + path, Connector.READ_WRITE); 
					break;
			}

			if (fc != null)
			{
    			// Only existing files are returned open, and the caller must close them with
    			// closeFile. Anything else is closed below.
    			if (fc.exists())  			
        	    	return fc;
    		}
		}
		catch (Exception e) { }	
		
		try
		{
			if (fc != null)
				fc.close();
		}
	 	
	 	catch (Exception ee) { }
 	
    	return null;
	}

	
/** 
 * create a file
 *
 * @param  path		path to the target file 
 * @return  the new FileConnection, or Integer 0 if it exists, 2 on security failure, 1 on other failure
 */
	public final Object createFile(String path)
	{
		FileConnection fc = null;

		try 
		{
			// openFile returns only existing files, so this branch reports 0 for an existing file.
			// A missing file is opened and created in the else branch.
			if ((fc = (FileConnection)openFile(path, Connector.READ_WRITE)) != null)
			{
				if (fc.exists())
				{
					if (fc != null)
					{
						fc.close();
						return new Integer(0);
					}
				}

				else
					fc.create();
			}
			
			else
			{
				fc = (FileConnection)Connector.open("file:///" + path, Connector.READ_WRITE);
				fc.create();
			}
			
			// The caller owns the returned connection.
			return fc;
    	}
    	
    	catch (SecurityException es)
    	{
			try
			{
				if (fc != null)
					fc.close();
				
				return new Integer(2);
		 	}
		 	
		 	catch (Exception ee) { }
    	} 
    	
    	catch (Exception e)
    	{
			try
			{
				if (fc != null)
					fc.close();
				
				return new Integer(1);
		 	}
		 	
		 	catch (Exception ee) { }
    	}

		return fc;
	}

	
/** 
 * erase a file from persistent storage
 *
 * @param  object		FileConnection pointer 
 * @return  success of the file delete
 */
	public final boolean deleteFile(Object object)
	{
		FileConnection fc = null;

    	try 
    	{
    		// A missing file counts as success. The connection stays open for the caller to close.
    		if ((fc = (FileConnection)object) != null)
    		{
    			if (fc.exists())
    	    		fc.delete();
    		}
    		
    		return true;
    	} 
    
    	catch (Exception e) 
    	{
    		try
			{
				fc.close();
				return false;
		 	}

		 	catch (Exception ee) { return false; }
    	} 
	}
	

/** 
 * get full path for a particular file
 *
 * @param  object		FileConnection pointer 
 * @return  String full path 
 */
 	public final String getFilePath(Object object)
 	{
 		FileConnection file = null;
 		String url = null;

 		try
 		{
 		 	url = (file = (FileConnection)object).getPath();

 		 	if (url.startsWith("/"))
 		 		url = url.substring(1);
 		}

 		catch (Exception e)
 		{
 			try { file.close(); } catch (Exception ee) { }
 		}

 		return url;
 	}


/** 
 * get InputStream for a particular file
 *
 * @param  object		FileConnection pointer 
 * @return  InputStream or null
 */
 	public final InputStream openFileInput(Object object)
 	{
 		FileConnection file = null;
 		InputStream in = null;

 		try { in = (file = (FileConnection)object).openInputStream(); }
 		catch (Exception e) { try { file.close(); } catch (Exception ee) { } }

 		return in;
 	}


/** 
 * get OutputStream for a particular file
 *
 * @param  object		FileConnection pointer 
 * @param  offset		offset into file
 * @return  OutputStream or null
 */
 	public final OutputStream openFileOutput(Object object, long offset)
 	{
 		FileConnection file = null;
 		OutputStream out = null;

 		try { out = (file = (FileConnection)object).openOutputStream(offset); }
 		catch (Exception e) { try { file.close(); } catch (Exception ee) { } }

 		return out;
 	}
 	
 			
/** 
 * close a file connection
 *
 * @param  object		FileConnection pointer 
 * @return  success
 */
	public final boolean closeFile(Object object)
	{
		try
		{
			((FileConnection)object).close();
				
			return true;		
		}
			
		catch (Exception e) { }
			
		return false;
	}
		

/** 
 * rename a file
 *
 * @param  object		FileConnection pointer 
 * @param  newFileName  the new name of the file
 * @return  success
 */
	public final boolean renameFile(Object object, String newFileName)
	{
		FileConnection fc = (FileConnection)object;

		try 
		{
			fc.rename(newFileName);
			return true;
		} 
			
		catch (Exception e) 
		{
		}
			
		return false;
	}

	
/** 
 * determine available bytes on a file system
 *
 * @param  object		pointer to a file 
 */
	public final long getAvailableSize(Object object)
	{
		// The result is 0 for anything that is not a FileConnection, or when the query throws.
		long rc = 0;

		try
		{
			if (object instanceof FileConnection)
			{
				rc = ((FileConnection)object).availableSize();
			}
		}

		catch (Exception e) { }

		return rc;
	}

	
/** 
 * determine if file is read-only
 *
 * @param  path		pointer to a file 
 */
	public final boolean isReadOnly(String path)
	{
		FileConnection fc = null;
		boolean readOnly = false;

		try
		{
			if ((fc = (FileConnection)openFile(path, Connector.READ)) != null)
			{
				if (fc.exists())
					readOnly =  !fc.canWrite() && fc.canRead();
			}

			fc.close();
			return readOnly;
		}

		catch (Exception e) { }

		return false;
	}

	
/** 
 * determine if file is a directory
 *
 * @param  path		pointer to a file 
 */
	public final boolean isDirectory2(String path)
	{
		FileConnection fc = null;
		boolean isDirectory = false;

		try
		{
			if ((fc = (FileConnection)openFile(path, Connector.READ)) != null)
			{
				if (fc.exists())
					isDirectory = fc.isDirectory();
			}

			fc.close();
			return isDirectory;
		}

		catch (Exception e) { }

		return false;
	}

	
/**
 * Make an HTTP access (either GET or POST)
 * 
 * @param  url          target URL for the transfer
 * @param  agent         HTTP agent string
 * @param  type          HTTP access operation, 1 for POST
 * @param  headers       HTTP header names
 * @param  values        HTTP header values
 * @return  pointer to connection object or an Integer status
 */
	public final Object sendRequest(String url, String agent, byte type, String[] headers, String[] values)
	{
		try 
 		{
 			boolean post = (type == 1);
 			Object connection = null;

			// Unlike openResource, HTTP statuses come back unchanged as Integers. A POST returns
			// the connection before anything is sent, so the body can be written through
			// openHttpOutputStream.
			if ((connection = openConnection(url, agent, post, headers, values)) != null)
				return connection;
			return new Integer(14);
 		}

 		catch (Exception e) { return new Integer(13); }
	}


/**
 * Open an InputStream on a connection
 * 
 * @param  connection  URL connection object
 * @return  pointer to InputStream object
 */
	public final Object openHttpInputStream(Object connection)
	{
		try
		{
			if (connection != null)
			{
				if (connection instanceof HttpConnection)
					return ((HttpConnection)connection).openInputStream();
				else if (connection instanceof HttpsConnection)
					return ((HttpsConnection)connection).openInputStream();
			}

		
			return null;
		}

		catch (Exception e) { return null; }
	}


/**
 * Open an OutputStream on a connection
 * 
 * @param  connection  URL connection object
 * @return  pointer to DataOutputStream object
 */
	public final Object openHttpOutputStream(Object connection)
	{
		try
		{
			if (connection != null)
			{
				if (connection instanceof HttpConnection)
					return ((HttpConnection)connection).openDataOutputStream();
				else if (connection instanceof HttpsConnection)
					return ((HttpsConnection)connection).openDataOutputStream();
			}

		
			return null;
		}

		catch (Exception e) { return null; }
	}
	
	
/**
 * Query information about a connection
 *
 * Depending on the mode parameter, this method will return one of the requested
 * parameters from a supplied connection object reference.
 * 
 * @param  object    reference to a previous HTTP connection 
 * @param  mode      0 content type, 1 length, 2 response code 
 * @return string/integer or null
 */
	public final Object getHttpInfo(Object object, int mode)
	{
		if (object == null || !(object instanceof HttpConnection || object instanceof HttpsConnection))
			return null;
		
		switch (mode)
		{
			case 0:
				// HttpsConnection is a subtype of HttpConnection, so these casts also cover secure
				// connections.
				return ((HttpConnection)object).getType();
			case 1:
				// The length is -1 when it is unknown.
				return new Long(((HttpConnection)object).getLength());	
			case 2:
				try
				{
					return new Integer(((HttpConnection)object).getResponseCode());
				}
			
				catch (Exception e) { }
		}
	
		// Unknown modes and a failed response-code read both end here with null.
		return null;	
	}

/**
 * Close a previous connection
 * 
 * @param  object       target URL connection object
 */
	public final void closeHttp(Object object)
	{
		if (object != null && (object instanceof HttpConnection || object instanceof HttpsConnection))
			try
			{
				((HttpConnection)object).close();
			}

			catch (Exception e) { }
	}
	
	
/**
 * Set the flashing mode for the device
 * 
 * When enabled, updateFlash() blinks the device lights
 * 
 * @param  requested      whether the platform should flash
 */
	public final void setFlashing(boolean requested)
	{
		flashing = requested;
	}
	
	
/**
 * Process flashing notifications and flush the engine
 * 
 * Expected to be called by the engine at regular intervals;
 * the lights are only touched while flashing is enabled
 */
	public final void updateFlash()
	{
		long now;

		// Steps are at least 14000 ms apart. lastFlashTime starts at -1, so the first call with
		// flashing on acts at once.
		if (flashing && (now = System.currentTimeMillis()) > (lastFlashTime + 14000))
		{
			// Four steps only hold the light at 100, and the fifth switches it off and on again.
			// When calls keep up, a blink comes every 5 × 14 s = 70 s.
			if (flashStep == 4)
			{
				// flash
				DeviceControl.setLights(0, 0);
				DeviceControl.setLights(0, 100);
				flashStep = 0;
			}

			else
			{
				DeviceControl.setLights(0, 100);
				flashStep++;
			}

			lastFlashTime = now;
		}
		
		// The engine is flushed on every call, flashing or not. The result decides whether
		// getDirtyRect reports the rectangle.
		redrawNeeded = engine.flush(canvas, dirtyRect);
	}

	public final boolean isDisplayEnabled()
	{
		return displayEnabled;
	}

	public final void setDisplayEnabled(boolean value)
	{
		displayEnabled = value;
	}

	public final boolean isPushMode()
	{
		return hasPushRegistrations;
	}

	public final void notifyIncomingMessage(MessageConnection connection)
	{
		try
		{
			Message msg = connection.receive();

			if (msg instanceof TextMessage)
			{
				/* we got it -- see what's inside */
				lastMessage = ((TextMessage)msg).getPayloadText();

				// In push mode the text is only stored, and processLastMessage hands it to the
				// notifier later. A null payload is ignored.
				if (hasPushRegistrations || lastMessage == null)
					return;

				getNotifier().attach(this);
				getNotifier().handleMessage(lastMessage);
			}
		}

		catch (Exception e) { }
	}

	public final void processLastMessage()
	{
		// This delivers the stored text. It stays stored, so a second call hands the same text
		// over again.
		if (lastMessage != null)
		{
			getNotifier().attach(this);
			getNotifier().handleMessage(lastMessage);
		}
	}

	public final String getLocale()
	{
		return System.getProperty("microedition.locale");
	}

	public final InputStream getResourceStream(String url)
	{
		return (getClass().getResourceAsStream(url.substring(7, url.length())));
	}

	/* does the runtime have a javax file connector? */
	public final boolean hasFileConnection()
	{
		try
		{
			Class.forName("javax.microedition.io.file.FileConnection");
		}
		
		catch (ClassNotFoundException ce)
		{
			return false;
		}

		return true;
	}

	public final byte[] readLayerBytes(Record r)
	{
		return Renderer.readBytes(r);
	}

	public final boolean saveLayer(Record r, String id, Object buf)
	{
		return engine.saveState(r);
	}

	public final byte[] getLayerBytes(Record r)
	{
		return engine.getBytes();
	}

	public final boolean writeFile(byte buf[], String file)
	{
		// Without the file API the data goes into a record store named after the file. Success
		// means writeRecord returned 1.
		if (!hasFileConnection())
		{
			/* no file connection API available, fall back to record stores */
			if (writeRecord(file, buf, 0, buf.length) == 1)
				return true;

			return false;
		}

		if (buf == null || file == null)
			return false;

		FileConnection fc = null;
		Object created;

		// createFile gives 0 for an existing file, which is then opened and overwritten.
		if ((created = createFile(file)) instanceof Integer && ((Integer)created).intValue() == 0)
			created = openFile(file, Connector.READ_WRITE);

		if (created instanceof FileConnection)
		{
			fc = (FileConnection)created;
			OutputStream o = null;

			try
			{
				fc.truncate(0);
				(o = fc.openOutputStream()).write(buf);
				o.close();
				return true;
			}

			catch (IOException ie) { return false; }

			finally
			{
				closeFile(fc);
			}
		}

		return false;
	}

	public final String getPicturesDir()
	{
		String dir = System.getProperty("fileconn.dir.graphics");

		if (dir == null) 
			dir = midlet.getAppProperty("PICTURES");

		if (dir.startsWith("file:///"))
			dir = dir.substring(8);

		return (dir);
	}


	public final String getVideosDir()
	{
		String dir = System.getProperty("fileconn.dir.videos");

		if (dir == null) 
			dir = midlet.getAppProperty("VIDEOS");

		if (dir.startsWith("file:///"))
			dir = dir.substring(8);

		return (dir);
	}
}
