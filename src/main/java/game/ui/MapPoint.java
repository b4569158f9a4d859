package game.ui;

/**
 * A point on the map or the screen.
 */
public final class MapPoint {
	public int x;
	public int y;

	/**
	 * Leaves both coordinates at 0.
	 */
	public MapPoint() {
	}

	public MapPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
