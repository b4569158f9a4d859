/*
 * Mutable column, row and layer triple; the two-argument constructor leaves layer at zero, the int
 * default.
 */
package app.battle;

public final class GridPoint {

	public int column;
	public int row;
	public int layer;

	public GridPoint(int column, int row, int layer) {
		this.column = column;
		this.row = row;
		this.layer = layer;
	}

	public GridPoint(int column, int row) {
		this.column = column;
		this.row = row;
	}
}
