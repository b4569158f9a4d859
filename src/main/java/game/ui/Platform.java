/*
 * Holds one Platform, made when the class loads and dropped, along with the canvas, by clears.
 */
package game.ui;

import game.hero.core.main.GameContext;

/**
 * The device: its canvas and its screen size.
 */
public final class Platform {
	public static Platform instance;
	public static Object canvas;

	public int width() {
		// Reads the shared screen width, not any per-instance state.
		return GameContext.screenWidth;
	}

	public static void cinitclone() {
		instance = new Platform();
	}

	public static void clears() {
		instance = null;
		canvas = null;
	}

	static {
		Static.regClass(24);
		cinitclone();
	}
}
