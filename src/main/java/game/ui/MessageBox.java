package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

/**
 * Dialog with a wrapped message and a single text field
 */
public final class MessageBox extends ActionPanel {
	public TextInput textBox;
	private String[] lines;

	/**
	 * Edge padding in pixels (narrower on small screens)
	 */
	private int margin = 40;

	/**
	 * On screens 176 pixels wide or less the margin drops from 40 to 10 so the field keeps usable
	 * width.
	 */
	public MessageBox() {
		if (GameContext.screenWidth <= 176) {
			this.margin = 10;
		}
		this.textBox = new TextInput();
		this.textBox.x = this.margin + 10;
		this.textBox.y = GameContext.screenHeight - BaseScreen.rowHeight - 43;
		// The field is inset margin + 10 on both sides; at width 240 with margin 40 this gives 240
		// - 100 = 140.
		this.textBox.width = GameContext.screenWidth - 2 * (this.margin + 10);
		this.textBox.height = BaseScreen.rowHeight + 2;
		this.textBox.active = true;
		// The right button is the text field's own button, set once here and reused by every open
		// call.
		rightButton = this.textBox.button;
	}

	/**
	 * Display the dialog with a message, clearing the text field
	 * @param message Message text to display
	 * @param inputWidget Button placed in the middle slot (may be null)
	 * @param inputLength Passed to the text field's length setting
	 */
	public final void open(String message, Button inputWidget, int inputLength) {
		// Any exception while laying out is printed and the dialog is not made active, since
		// GameContext.actionPanel is assigned last.
		try {
			this.textBox.setText("");
			this.textBox.setMaxLength(inputLength);
			// Wrap width leaves margin on both sides, matching the dialog width drawn in paint.
			lines = FontRenderer.font.wrap(message, GameContext.screenWidth - (margin << 1));
			// A new close button is created on each open with command 8882, so earlier left-slot
			// settings are replaced.
			leftButton = new Button(Strings.closeLabel, GameContext.mainListener, 8882, null);
			centerButton = inputWidget;
			if (leftButton != null) {
				// Buttons sit at fixed offsets from the screen centre: -160, -35 and +88, all 26
				// pixels above the bottom.
				leftButton.x = ((GameContext.screenWidth / 2) - 160);
				leftButton.y = GameContext.screenHeight - 26;
			}
			if (centerButton != null) {
				centerButton.x = ((GameContext.screenWidth / 2) - 35);
				centerButton.y = GameContext.screenHeight - 26;
			}
			if (rightButton != null) {
				rightButton.x = ((GameContext.screenWidth / 2) + 88);
				rightButton.y = GameContext.screenHeight - 26;
			}
			GameContext.actionPanel = this;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public final void render(Graphics g) {
		PanelDrawer.drawTextBox(g, margin, GameContext.screenHeight - 77 - PanelDrawer.barHeight, GameContext.screenWidth - (margin << 1), 69, lines);
		this.textBox.render(g);
		super.render(g);
	}

	public final void onKey(int keyCode) {
		this.textBox.handleKey(keyCode);
		super.onKey(keyCode);
	}

	public final void update() {
		this.textBox.update();
		super.update();
	}
}
