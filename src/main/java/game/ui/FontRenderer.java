/*
 * Wraps a proportional lcdui system font and a default colour, and draws, measures and wraps text
 * with it. The static instances are the program's named text styles, built by cinitclone and
 * nulled by clears; font, plainFont, normalFont and measureFont all refer to the same object as
 * defaultFont.
 */
package game.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Draws text in one lcdui system font and colour. Anchor 0 is left, 1 right, 2 centred; y is the
 * top of the text.
 */
public class FontRenderer {
	public static FontRenderer defaultFont;
	public static FontRenderer font;
	public static FontRenderer titleFont;
	public static FontRenderer textFont;
	public static FontRenderer largeFont;
	public static FontRenderer smallFont;
	public static FontRenderer menuFont;
	public static FontRenderer normalFont;
	public static FontRenderer highlightFont;
	public static FontRenderer plainFont;
	public static FontRenderer softkeyFont;
	public static FontRenderer measureFont;
	public static FontRenderer labelFont;
	public static FontRenderer counterFont;
	public static int textColor;
	public static int labelOutline;

	private final Font face;
	private final int color;

	public FontRenderer(int style, int size, int color) {
		this.face = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
		this.color = color;
	}

	/**
	 * Uses the renderer's own colour.
	 */
	public final void draw(Graphics g, String text, int x, int y, int anchor) {
		draw(g, text, x, y, anchor, color);
	}

	public final void draw(Graphics g, String text, int x, int y, int anchor, int rgb) {
		// A null text draws nothing.
		if (text == null) {
			return;
		}
		g.g.setFont(face);
		g.g.setColor(rgb);
		// Any anchor other than 1 or 2 draws left aligned.
		g.g.drawString(text, x, y, (anchor == 1 ? javax.microedition.lcdui.Graphics.RIGHT : anchor == 2 ? javax.microedition.lcdui.Graphics.HCENTER : javax.microedition.lcdui.Graphics.LEFT) | javax.microedition.lcdui.Graphics.TOP);
	}

	/** Draws the text over a one-pixel outline of the given colour. */
	public final void drawShadowed(Graphics g, String text, int x, int y, int anchor, int outline) {
		draw(g, text, x - 1, y, anchor, outline);
		draw(g, text, x + 1, y, anchor, outline);
		draw(g, text, x, y - 1, anchor, outline);
		draw(g, text, x, y + 1, anchor, outline);
		// The text in its own colour goes last, so it lies over the four outline copies.
		draw(g, text, x, y, anchor, color);
	}

	public final int stringWidth(String text) {
		// A null text measures 0.
		return text == null ? 0 : face.stringWidth(text);
	}

	public final int getHeight() {
		return face.getHeight();
	}

	/** Breaks the text into lines no wider than width, at spaces where it can. */
	public final String[] wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = start;
			int lastSpace = -1;
			// Grows the line one character at a time until the next one would pass the width or a
			// newline comes, remembering the last space seen.
			while (end < text.length() && text.charAt(end) != '\n' && face.substringWidth(text, start, end - start + 1) <= width) {
				if (text.charAt(end) == ' ') {
					lastSpace = end;
				}
				++end;
			}
			// A line cut by width goes back to the last space. If "hello world" fits only as far
			// as "hello wo", end moves back to the space at 5, giving "hello". A space at the
			// line's start is not used as a break.
			if (end < text.length() && text.charAt(end) != '\n' && lastSpace > start) {
				end = lastSpace;
			} else if (end == start) {
				++end;
			}
			lines.addElement(text.substring(start, end).trim());
			// The break space or newline is skipped so the next line does not start with it.
			start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static void cinitclone() {
		// Set here so clears can zero them and a later cinitclone restores them.
		textColor = 0xF0E0B0;
		labelOutline = 0x000000;
		defaultFont = new FontRenderer(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
		font = defaultFont;
		plainFont = defaultFont;
		normalFont = defaultFont;
		measureFont = defaultFont;
		titleFont = new FontRenderer(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFE070);
		textFont = new FontRenderer(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
		largeFont = new FontRenderer(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF);
		smallFont = new FontRenderer(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xD0D0D0);
		menuFont = new FontRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
		highlightFont = new FontRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFE070);
		softkeyFont = new FontRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
		labelFont = new FontRenderer(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
		counterFont = new FontRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFF6060);
	}

	public static void clears() {
		defaultFont = font = titleFont = textFont = largeFont = smallFont = menuFont = null;
		normalFont = highlightFont = plainFont = softkeyFont = measureFont = labelFont = counterFont = null;
		textColor = 0;
		labelOutline = 0;
	}

	static {
		Static.regClass(23);
		cinitclone();
	}
}
