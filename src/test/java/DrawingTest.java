/*
 * Checks the bridge's drawing calls by reading pixels back from its back buffer. Each test gets
 * its own 176 by 176 bridge on the shared host MIDlet. The helpers read a whole image as ARGB or
 * one back-buffer pixel without alpha. The tests cover clipping, text, raw bitmaps with and
 * without alpha, PNG decoding, scaling, rotation and font lookup.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DrawingTest
{
	/**
	 * JUnit makes a new instance for each test method, so no drawing state carries over between
	 * tests.
	 */
	private MidletBridge bridge = Host.bridge();

	private static int[] pixels(Object image)
	{
		// getRGB with scan length w fills p row by row, so pixel (x, y) is at y * w + x; in a 3 by
		// 2 image, (2, 1) is index 5.
		int w = ((Image)image).getWidth(), h = ((Image)image).getHeight(), p[] = new int[w * h];

		((Image)image).getRGB(p, 0, w, 0, 0, w, h);
		return p;
	}

	private int pixel(int x, int y)
	{
		int p[] = new int[1];

		((Image)bridge.getBackBuffer()).getRGB(p, 0, 1, x, y, 1, 1);
		// The mask drops alpha, so values compare as 0xRRGGBB and the cleared background reads
		// 0xffffff.
		return p[0] & 0xffffff;
	}

	private static Point point(int x, int y)
	{
		Point p = new Point();

		p.x = x;
		p.y = y;
		return p;
	}

	@Test
	public void fillLineAndClearObeyTheClip()
	{
		Point o = new Point(), s = new Point();

		bridge.clearScreen();
		bridge.setColor(0xff0000);
		// Origin (10, 10) and size (20, 20) let only x and y from 10 to 29 through, so (15, 15)
		// turns red and (5, 5) stays white.
		bridge.setClip(point(10, 10), point(20, 20));
		bridge.getClipOrigin(o);
		bridge.getClipSize(s);
		assertEquals(10, o.y);
		assertEquals(20, s.x);
		bridge.fillRect(0, 0, 176, 176);
		assertEquals(0xff0000, pixel(15, 15));
		assertEquals(0xffffff, pixel(5, 5));
		// Null for both is expected to lift the clip, so the red line reaches (100, 50).
		bridge.setClip(null, null);
		bridge.drawLine(0, 50, 175, 50);
		assertEquals(0xff0000, pixel(100, 50));
		bridge.clearScreen();
		assertEquals(0xffffff, pixel(15, 15));
		bridge.fillRect(0, 0, 1, 1);
		// Reading 0 after clearScreen means the test expects the clear to reset the colour from
		// red to black as well.
		assertEquals(0, pixel(0, 0));
	}

	@Test
	public void textAndImagesAreDrawn()
	{
		boolean inked = false;

		bridge.clearScreen();
		// 0, 1 and 16 are the MIDP values for the system face, bold style and large size.
		bridge.setFont(bridge.createFont(0, 1, 16));
		bridge.drawText("WWW", 0, 0);

		// Any non-white pixel in the first 20 columns of row 5 counts, so the test does not depend
		// on glyph shapes.
		for (int x = 0; x < 20; x++)
			inked |= pixel(x, 5) != 0xffffff;

		assertEquals(true, inked);
		bridge.drawImage(Image.createRGBImage(new int[] {0xff00ff00}, 1, 1, false), 60, 70);
		assertEquals(0x00ff00, pixel(60, 70));
	}

	@Test
	public void pixelsAreDrawnAtTheOriginUnderTheClip()
	{
		int blue[] = {0xff0000ff, 0xff0000ff};

		bridge.clearScreen();
		// The origin 30 * 176 + 40 = 5320 splits into x = 5320 % 176 = 40 and y = 5320 / 176 = 30;
		// the two pixels fill x 40 and 41, and 42 stays white.
		bridge.drawPixels(blue, new int[] {2, 1}, 30 * 176 + 40);
		assertEquals(0xff, pixel(41, 30));
		assertEquals(0xffffff, pixel(42, 30));
		// A clip 41 wide from x 0 covers columns 0 to 40, so the pixel sent to x 41 is cut off.
		bridge.setClip(point(0, 0), point(41, 176));
		bridge.drawPixels(blue, new int[] {1, 1}, 80 * 176 + 40);
		bridge.drawPixels(blue, new int[] {1, 1}, 80 * 176 + 41);
		assertEquals(0xff, pixel(40, 80));
		assertEquals(0xffffff, pixel(41, 80));
	}

	@Test
	public void alphaIsBlendedOnlyByDrawPixelsAlpha()
	{
		// Black at alpha 0x80 blended over white gives about 255 * 127 / 255 = 127 = 0x7f, hence
		// the delta of 2; drawPixels ignores alpha, so pixel 1 is pure black.
		int halfBlack[] = {0x80000000};

		bridge.clearScreen();
		bridge.drawPixelsAlpha(halfBlack, new int[] {1, 1}, 0);
		bridge.drawPixels(halfBlack, new int[] {1, 1}, 1);
		assertEquals(0x7f, pixel(0, 0) & 0xff, 2);
		assertEquals(0, pixel(1, 0));
	}

	@Test
	public void bitmapIsResampledToItsDrawSize()
	{
		bridge.clearScreen();
		// The 2 by 1 bitmap drawn at 4 by 2 doubles each column and row: red covers x 0 to 1, blue
		// x 2 to 3, in both rows, and x 4 stays white.
		bridge.drawPixels(new int[] {0xffff0000, 0xff0000ff}, new int[] {2, 1, 4, 2}, 0);
		assertEquals(0xff0000, pixel(1, 1));
		assertEquals(0xff, pixel(2, 1));
		assertEquals(0xff, pixel(3, 0));
		assertEquals(0xffffff, pixel(4, 0));
	}

	@Test
	public void pngBytesMakeAnImage() throws Exception
	{
		// TYPE_INT_ARGB starts fully transparent, so only pixel (2, 1), index 5 after decoding,
		// carries a colour.
		BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		png.setRGB(2, 1, 0xff123456);
		ImageIO.write(png, "png", bytes);
		Object image = bridge.createImage(bytes.toByteArray(), 0, bytes.size());

		assertEquals(3, bridge.getImageWidth(image));
		assertEquals(2, bridge.getImageHeight(image));
		assertEquals(0xff123456, pixels(image)[5]);
		// A non-image object is expected to give -1 rather than throw.
		assertEquals(-1, bridge.getImageWidth("png"));
	}

	@Test
	public void scaleImagePicksNearestColumns()
	{
		// Pixel i of the 100-wide ramp holds i in blue, so halving to 50 expects column 2i at
		// index i, i.e. every other column.
		int wide[] = new int[100], half[] = new int[50];

		for (int i = 0; i < 100; i++)
			wide[i] = 0xff000000 | i;

		for (int i = 0; i < 50; i++)
			half[i] = 0xff000000 | (2 * i);

		Image four = Image.createRGBImage(new int[] {0xff000001, 0xff000002, 0xff000003, 0xff000004}, 4, 1, true);

		assertArrayEquals(new int[] {0xff000001, 0xff000001, 0xff000002, 0xff000002, 0xff000003, 0xff000003, 0xff000004, 0xff000004},
			pixels(bridge.scaleImage(four, 8, 1)));
		assertArrayEquals(half, pixels(bridge.scaleImage(Image.createRGBImage(wide, 100, 1, true), 50, 1)));
		// The same size is expected to hand back the very object; a non-Image passes through
		// unchanged and null stays null.
		assertSame(four, bridge.scaleImage(four, 4, 1));
		assertSame("png", bridge.scaleImage("png", 4, 1));
		assertNull(bridge.scaleImage(null, 4, 1));
	}

	@Test
	public void rotateImageTurnsBothWays()
	{
		int a = 0xff00000a, b = 0xff00000b, c = 0xff00000c, d = 0xff00000d, e = 0xff00000e, f = 0xff00000f;
		Image image = Image.createRGBImage(new int[] {a, b, c, d, e, f}, 3, 2, true);

		// -1 turns clockwise: the result is 2 wide and 3 tall, and its first row d, a is source
		// column 0 read bottom to top.
		assertArrayEquals(new int[] {d, a, e, b, f, c}, pixels(bridge.rotateImage(image, 3, 2, -1)));
		// 1 turns counter-clockwise: the first row c, f is the last source column read top to
		// bottom.
		assertArrayEquals(new int[] {c, f, b, e, a, d}, pixels(bridge.rotateImage(image, 3, 2, 1)));
		// at twice the width each source column gives two rows, the second a copy
		assertArrayEquals(new int[] {d, a, d, a, e, b, e, b, f, c, f, c}, pixels(bridge.rotateImage(image, 6, 2, -1)));
		assertArrayEquals(new int[] {c, f, c, f, b, e, b, e, a, d, a, d}, pixels(bridge.rotateImage(image, 6, 2, 1)));
	}

	@Test
	public void createFontFallsBackAndMeasures()
	{
		// 99, 9 and 99 are no MIDP font values, so the system face, plain style and small size are
		// expected; 32, 1 and 16 are monospace, bold and large.
		Font bad = (Font)bridge.createFont(99, 9, 99), good = (Font)bridge.createFont(32, 1, 16);

		assertEquals(Font.FACE_SYSTEM, bad.getFace());
		assertEquals(Font.STYLE_PLAIN, bad.getStyle());
		assertEquals(Font.SIZE_SMALL, bad.getSize());
		// Face, style and size use separate bits, so one OR checks all three: 32 | 1 | 16 = 49.
		assertEquals(Font.FACE_MONOSPACE | Font.STYLE_BOLD | Font.SIZE_LARGE, good.getFace() | good.getStyle() | good.getSize());
		assertEquals(good.getHeight(), bridge.getFontHeight(good));
		assertEquals(good.stringWidth("ab"), bridge.getStringWidth(good, "ab"));
		assertNotEquals(0, bridge.getStringWidth(good, "ab"));
		// A null font and a non-Font object both measure as -1.
		assertEquals(-1, bridge.getFontHeight(null));
		assertEquals(-1, bridge.getStringWidth("font", "ab"));
	}
}
