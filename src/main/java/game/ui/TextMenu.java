package game.ui;

import game.hero.core.main.GameContext;

/**
 * Multi-line text display with buttons
 */
public final class TextMenu extends Menu {
	private String[] lines;
    public boolean selected;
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
		GameContext.activeMenu = this;
    }

	/**
	 * Configure text menu content and buttons
	 * @param text Text content to display
	 * @param leftSlot Left button
	 * @param middleSlot Middle button
	 * @param rightSlot Right button
	 */
	public final void setup(String text, HudSlot leftSlot, HudSlot middleSlot, HudSlot rightSlot) {
		lines = FontRenderer.font.wrap(text, GameContext.screenWidth - ((margin << 1) + 40));
		this.leftSlot = leftSlot;
		this.middleSlot = middleSlot;
		super.rightSlot = rightSlot;
		// With a middle button the three sit at -115, -35 and +45 from centre; without it the two
		// sit at -80 and +10.
		if (this.middleSlot != null) {
			this.middleSlot.x = ((GameContext.screenWidth / 2) - 35);
			this.middleSlot.y = GameContext.screenHeight - 26;
			if (this.leftSlot != null) {
				this.leftSlot.x = ((GameContext.screenWidth / 2) - 115);
				this.leftSlot.y = GameContext.screenHeight - 26;
			}
			if (super.rightSlot != null) {
				super.rightSlot.x = ((GameContext.screenWidth / 2) + 45);
				super.rightSlot.y = GameContext.screenHeight - 26;
			}
		} else {
			if (this.leftSlot != null) {
				this.leftSlot.x = ((GameContext.screenWidth / 2) - 80);
				this.leftSlot.y = GameContext.screenHeight - 26;
			}
			if (super.rightSlot != null) {
				super.rightSlot.x = ((GameContext.screenWidth / 2) + 10);
				super.rightSlot.y = GameContext.screenHeight - 26;
			}
		}
        this.selected = false;
		this.boxHeight = 80;
		// Five or more lines resize the box to the text plus 20; fewer keep a fixed 80.
		if (lines.length >= 5) {
			this.boxHeight = lines.length * FontRenderer.font.lineHeight() + 20;
        }
    }

	public final void paint(Graphics g) {
		int bottomY = GameContext.screenHeight - this.boxHeight - 38;
		HudPainter.drawWindow(this.margin, bottomY, GameContext.screenWidth - (this.margin << 1), this.boxHeight, g);
		// Text is centred vertically in the box, 2 pixels high of exact centre.
		int currentY = bottomY + (this.boxHeight - lines.length * FontRenderer.font.lineHeight()) / 2 - 2;
        if (this.selected) {
			currentY += 8;
			GameContext.drawIcon(GameContext.menuX, currentY - 12, g);
		}
		for (int i = 0; i < lines.length; ++i, currentY += FontRenderer.font.lineHeight()) {
			FontRenderer.font.drawString(g, lines[i], GameContext.menuX, currentY, 2);
        }
        super.paint(g);
    }

	public final void update() {
        // A positive ticks count closes the menu when it reaches 1, so a value of 1 closes it
        // after one more tick.
        if (this.ticks > 0) {
            this.ticks -= 1;
			if (this.ticks == 1) {
                GameContext.closeMenu();
                this.ticks = 0;
            }
        }
        super.update();
    }
}
