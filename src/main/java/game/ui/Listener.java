package game.ui;

/**
 * Receives the command of a pressed button.
 */
public interface Listener {
	/**
	 * id names the command; data is passed along as it is given.
	 */
	void handleEvent(int id, Object data);
}
