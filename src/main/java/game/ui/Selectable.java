package game.ui;

/**
 * A component the main loop drives: input, paint and the commands of its buttons.
 */
public interface Selectable extends Listener {
	/**
	 * Handles input; render then paints through the wrapped Graphics.
	 */
	void update();

	void render(Graphics g);
}
