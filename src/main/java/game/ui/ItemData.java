package game.ui;

/**
 * A stored item: its name and kind (2 can be removed from the command strip).
 */
public final class ItemData {
	public String name;
	/**
	 * A kind of 2 marks an item that can leave the command strip.
	 */
	public int kind;

	public ItemData(String name, int kind) {
		this.name = name;
		this.kind = kind;
	}
}
