package app.battle;

import game.ui.GameObject;
import game.ui.ItemSlots;

/** Another name of GameObject for the twins of app.battle, with its static methods under the twins' names. */
public class Sprite extends GameObject {
	/**
	 * Only forwards to clearCache.
	 */
	public static void loadDefaults() {
		clearCache();
	}

	/**
	 * Only forwards to loadItemSlots with the same flags.
	 */
	public static ItemSlots defaultFrames(byte flags) {
		return loadItemSlots(flags);
	}
}
