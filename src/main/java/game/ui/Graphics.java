/*
 * Passes each drawing call straight to the lcdui Graphics given at construction, so one wrapper
 * serves one paint. Only the two image calls add behaviour: they skip a null image and turn anchor
 * 0 into TOP|LEFT. The static scale is shared by all wrappers; clears sets it to 0 and cinitclone
 * sets it back to 1.
 */
package game.ui;

import javax.microedition.lcdui.Image;

/**
 * Wraps the lcdui Graphics of one paint; scale is the pixel scale of the layout.
 */
public final class Graphics {
	public static int scale;
	public final javax.microedition.lcdui.Graphics g;

	public Graphics(javax.microedition.lcdui.Graphics g) {
		this.g = g;
	}

	public void setColor(int rgb) {
		g.setColor(rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	public void drawRect(int x, int y, int width, int height) {
		g.drawRect(x, y, width, height);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public void translate(int x, int y) {
		g.translate(x, y);
	}

	public int getTranslateX() {
		return g.getTranslateX();
	}

	public int getTranslateY() {
		return g.getTranslateY();
	}

	/** Anchor 0 means top left; a missing image draws nothing. */
	public void drawImage(Image image, int x, int y, int anchor) {
		if (image != null) {
			g.drawImage(image, x, y, anchor == 0 ? javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT : anchor);
		}
	}

	public void drawRegion(Image image, int sx, int sy, int width, int height, int transform, int x, int y, int anchor) {
		if (image != null) {
			// Same null and anchor rule as drawImage; sx, sy, width, height and transform go on
			// unchanged.
			g.drawRegion(image, sx, sy, width, height, transform, x, y, anchor == 0 ? javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT : anchor);
		}
	}

	public static void cinitclone() {
		scale = 1;
	}

	public static void clears() {
		scale = 0;
	}

	static {
		// Registers the class with Static before cinitclone runs, so scale is 1 as soon as the
		// class loads.
		Static.regClass(21);
		cinitclone();
	}
}
