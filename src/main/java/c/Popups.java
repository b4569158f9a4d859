package c;

/** Plain stand-in for the popup stack of the BattleBot twin; it runs no job. */
public class Popups {
	private static Popups instance = new Popups();

	public static Popups instance() {
		return instance;
	}

	/**
	 * Does nothing.
	 */
	public void clear() {
	}
}
