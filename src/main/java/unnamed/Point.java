package unnamed;

/** Plain holder of a point for the AutoBot twin; it runs no job. */
public class Point {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
