package game.ui;

/**
 * An item in the character's bag, at its slot index.
 */
public final class InventoryItem {
	public Template template;
	public int index;
	public int count;

	public InventoryItem(Template template, int index, int count) {
		this.template = template;
		this.index = index;
		this.count = count;
	}
}
