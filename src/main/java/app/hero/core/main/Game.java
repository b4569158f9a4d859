package app.hero.core.main;

import game.hero.core.main.GameContext;

/**
 * Another name of the main class: its static members are GameContext's.
 */
public class Game extends GameContext {
	// The names below only the twins of app.battle use: one-line aliases of GameContext's members,
	// and the plain fields that have no live counterpart.

	/** MapIcon's switch that hides the map icons; nothing sets it. */
	public static boolean hideIcons;

	/**
	 * Drops this frame's key presses; held keys stay held.
	 */
	public static void clearKeys() {
		consumeKeys();
	}

	public static void clearPointer() {
		consumeMouse();
	}

	/**
	 * pointerIn and pointerInside give the same answer.
	 */
	public static boolean pointerIn(int x, int y, int width, int height) {
		return isPointerIn(x, y, width, height);
	}

	public static boolean pointerInside(int x, int y, int width, int height) {
		return isPointerIn(x, y, width, height);
	}

	/**
	 * onLoadFinished and reloadStrings both only repaint.
	 */
	public static void onLoadFinished() {
		refresh();
	}

	public static void reloadStrings() {
		refresh();
	}

	public static void closePopup() {
		closeMenu();
	}
}
