/*
 * Mutable holder of position, size, spacing and state; the constructors set only left and top,
 * other fields default to zero.
 */
package app.battle;

public final class Bounds {

	public Bounds(int x, int y) {
		this.left = x;
		this.top = y;
	}

	public Bounds() {
		left = 0;
		top = 0;
	}

	public int left;
	public int top;
	public int width;
	public int height;
	public int state = 0;

	public int spacing;
	
	
}
