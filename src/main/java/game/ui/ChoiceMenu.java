/*
 * Shows a wrapped prompt above two labelled text fields and serves as the current action panel.
 * setOptions has to run before setup, because it sets the margin that setup wraps the prompt with.
 * setup clears both fields, stores the left and middle buttons, and installs the panel in
 * GameContext.actionPanel. After that, update, onKey and render run each frame around the shared
 * selected index. That index decides which field is active, which one receives keys, and whose
 * button becomes the right button.
 */
package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

/**
 * Dialog with a wrapped prompt and two labelled text fields
 */
public final class ChoiceMenu extends ActionPanel implements Listener {
	public TextInput optionA;
	public TextInput optionB;

	/**
	 * This is 40, or 10 on screens at most 176 wide. Only setOptions sets it, so it stays 0 until
	 * that runs.
	 */
	private int margin;
	/**
	 * A value of 0 means optionA and 1 means optionB; setOptions resets it to 0.
	 */
	private int selected;
	private int labelWidth;
	private int lineCount;
	private String[] lines;

	/**
	 * The Button built here is not stored; the fields are laid out later by setOptions.
	 */
	public ChoiceMenu() {
		new Button("", 1000, null);
		this.optionA = new TextInput();
		this.optionB = new TextInput();
	}

	/**
	 * Lay out the two text fields with their labels
	 * @param labelA Label for the first field
	 * @param labelB Label for the second field
	 */
	public final void setOptions(String labelA, String labelB) {
		// Both fields start after the wider label so that their left edges line up; labels 30 and
		// 45 pixels wide give 45.
		this.labelWidth = FontRenderer.font.stringWidth(labelA) > FontRenderer.font.stringWidth(labelB) ? FontRenderer.font.stringWidth(labelA) : FontRenderer.font.stringWidth(labelB);
		this.margin = 40;
		this.selected = 0;
		if (GameContext.screenWidth <= 176) {
			this.margin = 10;
		}
		// On a 240-wide screen with margin 40 and labelWidth 45, x is 95 and width is 240 - 80 -
		// 45 - 20 = 95. The field therefore ends 50 pixels, margin plus 10, from the right edge.
		this.optionA.x = this.margin + this.labelWidth + 10;
		// Field A sits rowHeight + 7 above field B, and with heights of rowHeight + 2 that leaves
		// a 5-pixel gap.
		this.optionA.y = GameContext.screenHeight - 2 * BaseScreen.rowHeight - 50;
		this.optionA.width = GameContext.screenWidth - 2 * this.margin - this.labelWidth - 20;
		this.optionA.height = BaseScreen.rowHeight + 2;
		this.optionA.active = true;
		this.optionA.label = labelA;
		this.optionB.x = this.margin + this.labelWidth + 10;
		this.optionB.y = GameContext.screenHeight - BaseScreen.rowHeight - 43;
		this.optionB.width = GameContext.screenWidth - 2 * this.margin - this.labelWidth - 20;
		this.optionB.height = BaseScreen.rowHeight + 2;
		this.optionB.label = labelB;
		// This matches the initial selection of 0; update keeps the right button in step after
		// that.
		super.rightButton = this.optionA.button;
	}

	public final void setup(String prompt, Button leftSlot, Button middleSlot, int maxInputA, int maxInputB) {
		this.optionA.setText("");
		this.optionA.setMaxLength(maxInputA);
		this.optionB.setText("");
		this.optionB.setMaxLength(maxInputB);
		lines = FontRenderer.font.wrap(prompt, GameContext.screenWidth - this.margin * 3);
		// This repeats the wrap above only to get its length.
		lineCount = FontRenderer.font.wrap(prompt, GameContext.screenWidth - this.margin * 3).length;
		this.leftButton = leftSlot;
		this.centerButton = middleSlot;
		GameContext.actionPanel = this;
	}

	public final void render(Graphics g) {
		// For each wrapped line the box top rises 13 pixels while its height grows by 13, so the
		// bottom stays 5 pixels above barHeight.
		PanelDrawer.drawTextBox(g, this.margin, GameContext.screenHeight - 85 - PanelDrawer.barHeight - this.lineCount * 13, GameContext.screenWidth - (this.margin << 1), 80 + this.lineCount * 13, lines);
		// Starting at x - labelWidth - 5 puts each label at margin + 5.
		FontRenderer.font.draw(g, new StringBuffer(String.valueOf(this.optionA.label)).append(": ").toString(), this.optionA.x - this.labelWidth - 5, this.optionA.y + 5, 0);
		this.optionA.render(g);
		// Sets a full-screen clip again before the second label is drawn.
		g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
		FontRenderer.font.draw(g, new StringBuffer(String.valueOf(this.optionB.label)).append(": ").toString(), this.optionB.x - this.labelWidth - 5, this.optionB.y + 5, 0);
		this.optionB.render(g);
		super.render(g);
	}

	public final void onKey(int keyCode) {
		if (this.selected == 0) {
			this.optionA.handleKey(keyCode);
		} else {
			this.optionB.handleKey(keyCode);
		}
		super.onKey(keyCode);
	}

	public final void handleEvent(int cmd, Object data) { }

	public final void update() {
		// Key index 2 picks field A and index 8 picks field B. Both are read before the selection
		// is applied, so a switch takes effect in this frame.
		if (GameContext.keyPressed[2]) {
			this.selected = 0;
		}
		if (GameContext.keyPressed[8]) {
			this.selected = 1;
		}
		if (this.selected == 0) {
			this.optionA.active = true;
			this.optionB.active = false;
			super.rightButton = this.optionA.button;
			this.optionA.update();
		} else {
			this.optionA.active = false;
			this.optionB.active = true;
			super.rightButton = this.optionB.button;
			this.optionB.update();
		}
		// A tap changes selected only after the fields were set above, so it shows on the next
		// update. A point inside both boxes ends on field B, which is checked last.
		if (GameContext.touchMode && GameContext.pointerPressed && GameContext.pointerReleased) {
			if (GameContext.isPointerIn(this.optionA.x, this.optionA.y, this.optionA.width, this.optionA.height)) {
				this.selected = 0;
			}
			if (GameContext.isPointerIn(this.optionB.x, this.optionB.y, this.optionB.width, this.optionB.height)) {
				this.selected = 1;
			}
		}
		// Buttons are placed every frame because the right button changes with the selection. On a
		// 320-wide screen their x values are 0, 125 and 248.
		if (this.leftButton != null) {
			this.leftButton.x = ((GameContext.screenWidth / 2) - 160);
			this.leftButton.y = GameContext.screenHeight - 26;
		}
		if (this.centerButton != null) {
			this.centerButton.x = ((GameContext.screenWidth / 2) - 35);
			this.centerButton.y = GameContext.screenHeight - 26;
		}
		if (super.rightButton != null) {
			super.rightButton.x = ((GameContext.screenWidth / 2) + 88);
			super.rightButton.y = GameContext.screenHeight - 26;
		}
		super.update();
	}
}
