package app.battle;

import game.ui.Graphics;
import game.ui.Strings;
import game.ui.TextInput;

/** Another name of TextInput for the twins of app.battle, with its methods under the twins' names. */
public class TextField extends TextInput {
	/** The delete button under the twins' Button type: the same object as TextInput's button. */
	public Button button;

	public TextField() {
		// Both fields point to the one Button, so code that reads either name sees the same
		// object. It has code 1, and this field is its listener.
		super.button = this.button = new Button(Strings.deleteLabel, this, 1, null);
	}

	public void onKey(int keyCode) {
		handleKey(keyCode);
	}

	public void handleInput() {
		update();
	}

	public void paint(Graphics g) {
		render(g);
	}

	public void openEditor() {
		focus();
	}
}
