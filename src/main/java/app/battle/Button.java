package app.battle;

import game.ui.Graphics;
import game.ui.Listener;

/** Another name of game.ui.Button for the twins of app.battle, with its methods under the twins' names. */
public class Button extends game.ui.Button {
	public Button(String label, Listener owner, int code, Object argument) {
		super(label, owner, code, argument);
	}

	public Button(String label, int code) {
		super(label, code);
	}

	public Button(String label, Listener owner, int code, int x, int y) {
		super(label, owner, code, x, y);
	}

	public Button(String label, int x, int y) {
		super(label, x, y);
	}

	/**
	 * Each method below only forwards to game.ui.Button under the twins' name: activate is press,
	 * isPressed is hitTest.
	 */
	public void activate() {
		press();
	}

	public boolean isPressed() {
		return hitTest();
	}

	/**
	 * update is tick and paint is render.
	 */
	public void update() {
		tick();
	}

	public void paint(Graphics g) {
		render(g);
	}
}
