// The drawing offset that ImageFrame adds to every position.
public final class Viewport {
	public static int originX = 0;
	public static int originY = 0;
}
