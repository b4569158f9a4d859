package c;

/** Plain holder of a point for the BattleBot twin; it runs no job. */
public class Vec2 {
	public int x;
	public int y;

	/**
	 * Leaves the point at 0, 0.
	 */
	public Vec2() {
	}

	public Vec2(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
