package game.ui;

/**
 * A part of the larger program that Static resets; it holds no state here.
 */
public final class Inventory {
	/**
	 * Empty, like clears: there is no static state to set or reset.
	 */
	public static void cinitclone() {
	}

	public static void clears() {
	}
}
