package app.battle;

import game.ui.GameState;

/** Another name of GameState for the twins of app.battle: its static members are GameState's. */
public class Layout extends GameState {
	/** The twins' name of GameState.getState(). */
	public static GameState getInstance() {
		// Static call, so it resolves to GameState's own state.
		return getState();
	}

	/**
	 * Only forwards to setViewport with the same sizes.
	 */
	public static void setPanelSize(int width, int height) {
		setViewport(width, height);
	}
}
