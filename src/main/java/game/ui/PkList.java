package game.ui;

/**
 * The names of the players the bot hunts.
 */
public final class PkList {
	public static ItemList names = new ItemList();

	public static boolean contains(String name) {
		// Matching uses equals on the whole name, so case matters.
		return names.contains(name);
	}
}
