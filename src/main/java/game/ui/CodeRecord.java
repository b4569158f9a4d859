package game.ui;

/**
 * One drawable part: its sprite and its offset from the figure's anchor.
 */
public final class CodeRecord {
	public int spriteId;
	public int offsetX;
	public int offsetY;

	/**
	 * offsetY is added to the drawn y, so a negative value lifts the part.
	 */
	public CodeRecord(int spriteId, int offsetX, int offsetY) {
		this.spriteId = spriteId;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
