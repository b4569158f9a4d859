package app.battle;

import game.ui.InputState;

/** Another name of InputState for the twin ScrollMenu, with its reset under the twin's name. */
public class Overlay extends InputState {
	/**
	 * Static call, so it resets InputState's shared state.
	 */
	public static void clear() {
		reset();
	}
}
