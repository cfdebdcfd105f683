/**
 * A pair of coordinates
 *
 * Carries the origin or the size of the clipping rectangle
 * between the engine and the drawing surface.
 */

public final class Point
{
	public int x, y;
}
