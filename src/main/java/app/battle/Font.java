package app.battle;

import game.ui.FontRenderer;
import game.ui.Graphics;

/** The twins' names of the live fonts: each handle draws with FontRenderer's font of its role at the time of the call. */
public final class Font {
	public static final Font titleFont = new Font(0);
	public static final Font textFont = new Font(1);
	public static final Font menuFont = new Font(2);
	public static final Font regular = new Font(3);
	public static final Font small = new Font(4);

	private final int role;

	private Font(int role) {
		this.role = role;
	}

	/**
	 * Resolved on every call, so a swapped FontRenderer font takes effect at once. Role 3 maps to
	 * largeFont; 4 and any other role map to smallFont.
	 */
	private FontRenderer live() {
		switch (role) {
		case 0:
			return FontRenderer.titleFont;
		case 1:
			return FontRenderer.textFont;
		case 2:
			return FontRenderer.menuFont;
		case 3:
			return FontRenderer.largeFont;
		default:
			return FontRenderer.smallFont;
		}
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		live().draw(g, text, x, y, anchor);
	}

	public int stringWidth(String text) {
		return live().stringWidth(text);
	}

	public int getHeight() {
		return live().getHeight();
	}
}
