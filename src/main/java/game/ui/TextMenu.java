package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

/**
 * Multi-line text display with buttons
 */
public final class TextMenu extends ActionPanel {
	private String[] lines;
    public boolean showIcon;
	private int margin;
    public int ticks;
	private int boxHeight;

    public TextMenu() {
		this.margin = 30;
		// Narrow screens of 176 pixels or less use a margin of 10 instead of 30.
		if (GameContext.screenWidth <= 176) {
			this.margin = 10;
		}
    }

	/**
	 * Open text menu with default prompt text
	 */
	public final void open() {
		setup(Strings.promptText, null, null, null);
		GameContext.actionPanel = this;
    }

	/**
	 * Configure text menu content and buttons
	 * @param text Text content to display
	 * @param leftSlot Left button
	 * @param middleSlot Middle button
	 * @param rightSlot Right button
	 */
	public final void setup(String text, Button leftSlot, Button middleSlot, Button rightSlot) {
		lines = FontRenderer.font.wrap(text, GameContext.screenWidth - ((margin << 1) + 40));
		this.leftButton = leftSlot;
		this.centerButton = middleSlot;
		super.rightButton = rightSlot;
		// With a middle button the three sit at -115, -35 and +45 from centre; without it the two
		// sit at -80 and +10.
		if (this.centerButton != null) {
			this.centerButton.x = ((GameContext.screenWidth / 2) - 35);
			this.centerButton.y = GameContext.screenHeight - 26;
			if (this.leftButton != null) {
				this.leftButton.x = ((GameContext.screenWidth / 2) - 115);
				this.leftButton.y = GameContext.screenHeight - 26;
			}
			if (super.rightButton != null) {
				super.rightButton.x = ((GameContext.screenWidth / 2) + 45);
				super.rightButton.y = GameContext.screenHeight - 26;
			}
		} else {
			if (this.leftButton != null) {
				this.leftButton.x = ((GameContext.screenWidth / 2) - 80);
				this.leftButton.y = GameContext.screenHeight - 26;
			}
			if (super.rightButton != null) {
				super.rightButton.x = ((GameContext.screenWidth / 2) + 10);
				super.rightButton.y = GameContext.screenHeight - 26;
			}
		}
        this.showIcon = false;
		this.boxHeight = 80;
		// Five or more lines resize the box to the text plus 20; fewer keep a fixed 80.
		if (lines.length >= 5) {
			this.boxHeight = lines.length * FontRenderer.font.getHeight() + 20;
        }
    }

	public final void render(Graphics g) {
		int boxY = GameContext.screenHeight - this.boxHeight - 38;
		PanelDrawer.drawFrame(this.margin, boxY, GameContext.screenWidth - (this.margin << 1), this.boxHeight, g);
		// Text is centred vertically in the box, 2 pixels high of exact centre.
		int currentY = boxY + (this.boxHeight - lines.length * FontRenderer.font.getHeight()) / 2 - 2;
        if (this.showIcon) {
			currentY += 8;
			GameContext.drawIcon(GameContext.centerX, currentY - 12, g);
		}
		for (int i = 0; i < lines.length; ++i, currentY += FontRenderer.font.getHeight()) {
			FontRenderer.font.draw(g, lines[i], GameContext.centerX, currentY, 2);
        }
        super.render(g);
    }

	public final void update() {
        // A positive ticks count closes the menu when it is down to 1 or less, so a value of 1 or
        // 2 closes it after one more tick.
        if (this.ticks > 0) {
            this.ticks -= 1;
			if (this.ticks <= 1) {
                GameContext.closeMenu();
                this.ticks = 0;
            }
        }
        super.update();
    }
}
