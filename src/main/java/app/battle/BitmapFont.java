package app.battle;

import game.ui.FontRenderer;
import game.ui.Graphics;

/** The twins' names of the live fonts of the command strip and the text dialog, drawn through FontRenderer at call time. */
public final class BitmapFont {
	public static final BitmapFont button = new BitmapFont(0);
	public static final BitmapFont selected = new BitmapFont(1);
	public static final BitmapFont popup = new BitmapFont(2);

	private final int role;

	private BitmapFont(int role) {
		this.role = role;
	}

	/**
	 * The font is looked up on every call, so a FontRenderer font swapped in later is picked up.
	 * Role 0 is normalFont, 1 is highlightFont, any other is font.
	 */
	private FontRenderer live() {
		return role == 0 ? FontRenderer.normalFont : role == 1 ? FontRenderer.highlightFont : FontRenderer.font;
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		live().draw(g, text, x, y, anchor);
	}

	public int width(String text) {
		return live().stringWidth(text);
	}

	public String[] wrap(String text, int width) {
		return live().wrap(text, width);
	}

	public int lineHeight() {
		return live().getHeight();
	}
}
