/*
 * Keeps one lazily created store with two lists: stock holds every added ItemData in order, and
 * owned holds the names of items added with own set.
 */
package game.ui;

/**
 * The stored item list: the stock in order, and the names the player owns.
 */
public final class ItemStore {
	private static ItemStore instance;
	public ItemList stock = new ItemList();
	private ItemList owned = new ItemList();

	public static ItemStore instance() {
		if (instance == null) {
			instance = new ItemStore();
		}
		return instance;
	}

	public ItemData find(String name) {
		for (int i = 0; i < stock.size(); i++) {
			ItemData data = (ItemData) stock.elementAt(i);
			// The first entry with an equal name wins, so a duplicate behind it is never returned.
			if (data.name.equals(name)) {
				return data;
			}
		}
		return null;
	}

	public boolean isOwned(String name) {
		return owned.contains(name);
	}

	public void addItem(ItemData data, boolean own) {
		stock.addElement(data);
		if (own) {
			owned.addElement(data.name);
		}
	}

	public void removeItem(String name) {
		// Drops only the first equal name from owned; the ItemData stays in stock, so find still
		// returns it.
		owned.removeElement(name);
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(49);
		cinitclone();
	}
}
