package game.ui;

/**
 * Integer arithmetic for positions, angles and areas.
 */
public final class MathUtil {

	public static int abs(int value) {
		return value < 0 ? -value : value;
	}

	/** Integer square root, rounded down; 0 for values below 1. */
	public static int sqrt(int value) {
		if (value <= 0) {
			return 0;
		}
		int root = (int) Math.sqrt(value);
		// The double root can be one off for large values, and these loops correct it either way.
		// For example, 15 gives 3 and 16 gives 4.
		while (root * root > value) {
			--root;
		}
		while ((root + 1) * (root + 1) <= value) {
			++root;
		}
		return root;
	}

	/** Straight-line distance between two points, rounded down. */
	public static int distance(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		// dx * dx + dy * dy must stay within int range. For example, (0,0) to (3,4) gives 5.
		return sqrt(dx * dx + dy * dy);
	}

	/** Angle of a vector in whole degrees, 0 to 359, counted clockwise from the x axis (y grows downwards). */
	public static int angleOf(int dx, int dy) {
		int angle = (int) Math.toDegrees(Math.atan2(dy, dx));
		// atan2 gives -180 to 180 degrees and the cast truncates towards zero. Negative angles
		// wrap, so -90, straight up on screen, becomes 270.
		return angle < 0 ? angle + 360 : angle;
	}

	public static boolean rectContains(int x, int y, int width, int height, int px, int py) {
		// Both edges count as inside, so the area covers width + 1 by height + 1 points.
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}

	static {
		Static.regClass(20);
		cinitclone();
	}
}
