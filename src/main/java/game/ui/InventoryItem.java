package game.ui;

/**
 * An item in the character's bag, at its slot index.
 */
public final class InventoryItem {
	public Template template;
	/**
	 * The bag slot that Player.findItem returns for this item.
	 */
	public int index;

	public InventoryItem(Template template, int index) {
		this.template = template;
		this.index = index;
	}
}
