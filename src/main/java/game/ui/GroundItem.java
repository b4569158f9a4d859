package game.ui;

/**
 * An item lying on the map, where it fell (origin) and where it lies.
 */
public final class GroundItem {
	public int id;
	public Template template;
	public int x;
	public int y;
	/**
	 * The fall point is kept apart from x and y, so the two can differ.
	 */
	public int originX;
	public int originY;
	public int state;
	public boolean picked;
	public long pickTime;
}
