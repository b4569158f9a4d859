package app.battle;

/**
 * Anchor values of the lcdui Graphics for the frame's corner ornaments.
 */
public final class Anchors {
	/**
	 * Graphics.TOP (16) | Graphics.RIGHT (8).
	 */
	public static final int topRight = 24;
	/**
	 * Graphics.TOP (16) | Graphics.HCENTER (1).
	 */
	public static final int topCenter = 17;
	/**
	 * Graphics.BOTTOM (32) | Graphics.LEFT (4).
	 */
	public static final int bottomLeft = 36;
	/**
	 * Graphics.BOTTOM (32) | Graphics.RIGHT (8).
	 */
	public static final int bottomRight = 40;
}
