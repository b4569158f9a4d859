/*
 * Static helpers paint interface chrome on a game.ui.Graphics: the bottom bar and its three
 * softkey labels, tiled caption panels, text boxes, bordered frames and plain fills. Colours and
 * the bar height sit in shared static fields that cinitclone sets when the class loads and clears
 * zeroes, so the colour- and bar-based drawing depends on which of the two ran last. The bar,
 * softkey and frame helpers branch on Game.fancyUi: drawBar paints only in plain mode, while fancy
 * mode swaps softkey text for pressed or normal button images and adds corner ornaments to frames.
 * Callers pass every position; the drawing helpers store nothing between calls.
 */
package app.battle;

import game.ui.BaseScreen;
import game.ui.Button;
import game.ui.FontRenderer;
import game.ui.GameState;
import game.ui.Graphics;
import game.ui.Static;

public final class PanelDrawer
{

	public static int colorPanel;
	public static int colorBorder;
	public static int colorShadow;
	public static int colorHighlight;
	public static int colorWhite;
	public static int barHeight;

	static {
		// Registers the class with Static under number 57's neighbour id 58 at load time, then
		// sets the defaults that the drawing helpers read.
		Static.regClass(58);
		cinitclone();
	}

	/**
	 * Restores the defaults; after clears, this must run again before drawing, or fills use colour
	 * value 0 and barHeight 0 pushes the bar and labels to the screen's bottom edge.
	 */
	public static void cinitclone() {
		colorPanel = 6562304;
		colorBorder = 9581056;
		colorShadow = 3937280;
		colorHighlight = 15224576;
		colorWhite = 16777215;
		barHeight = 24;
	}
	
	/**
	 * A null button skips its slot. In plain mode labels go at x 5, at Game.centerSoftkeyX, and at
	 * screenWidth - 5, each with its own alignment code.
	 */
	public static void drawSlots(final Graphics g, final Button left, final Button center, final Button right) {
		final FontRenderer f = app.hero.core.main.Game.fancyUi ? FontRenderer.softkeyFont : FontRenderer.plainFont;
		// Labels sit 3 pixels lower in fancy mode and 1 in plain mode; with barHeight 24 on a
		// 320-pixel-high screen, plain labels land at y 301 and fancy ones at 303.
		final int dy = app.hero.core.main.Game.fancyUi ? 0 + 3 : 0 + 1;
		if (!app.hero.core.main.Game.fancyUi) {
			if (left != null) {
				f.draw(g, left.label, 5, app.hero.core.main.Game.screenHeight - barHeight + 4 + dy, 0);
			}
			if (center != null) {
				f.draw(g, center.label, app.hero.core.main.Game.centerSoftkeyX, app.hero.core.main.Game.screenHeight - barHeight + 4 + dy, 2);
			}
			if (right != null) {
				// An icon on the right button replaces its label and is placed from the screen's
				// bottom-right corner, 5 pixels in and 11 up, not from the bar top.
				if (right.icon != null) {
					g.drawImage(right.icon, app.hero.core.main.Game.screenWidth - 5, app.hero.core.main.Game.screenHeight - 11, 10);
				} else {
					f.draw(g, right.label, app.hero.core.main.Game.screenWidth - 5, app.hero.core.main.Game.screenHeight - barHeight + 4 + dy, 1);
				}
			}
		} else {
			// the selected softkey gets the pressed background
			if (left != null && f.stringWidth(left.label) > 0) {
				// A button given a nonzero width and height renders itself; otherwise the
				// background image goes at x 1 on the bar and the label 35 pixels to its right.
				if (left.width > 0 && left.height > 0) {
					left.render(g);
				} else {
					// Only the softkey matching BaseScreen.focusIndex gets the pressed image.
					if (BaseScreen.focusIndex == 0) {
						g.drawImage(GameState.buttonPressed, 1, app.hero.core.main.Game.screenHeight - barHeight + 1, 0);
					} else {
						g.drawImage(GameState.buttonNormal, 1, app.hero.core.main.Game.screenHeight - barHeight + 1, 0);
					}
					f.draw(g, left.label, 35, app.hero.core.main.Game.screenHeight - barHeight + 4 + dy, 2);
				}
			}
			// A label measuring zero width, such as an empty one, skips the whole slot, background
			// included; the centre background starts 35 pixels left of Game.centerSoftkeyX, where
			// the label is drawn.
			if (center != null && f.stringWidth(center.label) > 0) {
				if (center.width > 0 && center.height > 0) {
					center.render(g);
				} else {
					if (BaseScreen.focusIndex == 1) {
						g.drawImage(GameState.buttonPressed, app.hero.core.main.Game.centerSoftkeyX - 35, app.hero.core.main.Game.screenHeight - barHeight + 1, 0);
					} else {
						g.drawImage(GameState.buttonNormal, app.hero.core.main.Game.centerSoftkeyX - 35, app.hero.core.main.Game.screenHeight - barHeight + 1, 0);
					}
					f.draw(g, center.label, app.hero.core.main.Game.centerSoftkeyX, app.hero.core.main.Game.screenHeight - barHeight + 4 + dy, 2);
				}
			}
			// The right background starts at screenWidth - 71 and its label at screenWidth - 35;
			// on a 240-pixel-wide screen that is 169 and 205.
			if (right != null && f.stringWidth(right.label) > 0) {
				if (right.width > 0 && right.height > 0) {
					right.render(g);
				} else {
					if (BaseScreen.focusIndex == 2) {
						g.drawImage(GameState.buttonPressed, app.hero.core.main.Game.screenWidth - 35 - 36, app.hero.core.main.Game.screenHeight - barHeight + 1, 0);
					} else {
						g.drawImage(GameState.buttonNormal, app.hero.core.main.Game.screenWidth - 35 - 36, app.hero.core.main.Game.screenHeight - barHeight + 1, 0);
					}
					f.draw(g, right.label, app.hero.core.main.Game.screenWidth - 35, app.hero.core.main.Game.screenHeight - barHeight + 4 + dy, 2);
				}
			}
		}
	}

	/**
	 * Only plain mode paints here: a colour-0 strip barHeight + 1 high from screenHeight -
	 * barHeight, then a one-pixel line one row below its top; with height 320 and barHeight 24 the
	 * strip starts at 296 and the line is at 297.
	 */
	public static void drawBar(final Graphics g) {
		if (!app.hero.core.main.Game.fancyUi) {
			g.setColor(0);
			g.fillRect(0, app.hero.core.main.Game.screenHeight - barHeight, app.hero.core.main.Game.screenWidth, barHeight + 1);
			g.setColor(8947848);
			g.fillRect(0, app.hero.core.main.Game.screenHeight - (barHeight - 1), app.hero.core.main.Game.screenWidth, 1);
		}
	}
	
	/**
	 * Builds a one-row strip from 29x27 tiles in GameState.panelTiles: a left cap at x, a right
	 * cap ending at x + panelW, and middle tiles from x + 29; isSpecialMode takes the tiles from
	 * source rows 81, 108 and 135 instead of 0, 27 and 54.
	 */
	public static void drawCaptionPanel(Graphics g, boolean isSpecialMode, int x, int y, int panelW, int textX, int textY, String title) {
		g.setColor(0);
		if (isSpecialMode) {
			g.drawRegion(GameState.panelTiles, 0, 81, 29, 27, 0, x, y, 0);
			g.drawRegion(GameState.panelTiles, 0, 135, 29, 27, 0, x + panelW - 29, y, 0);
			// This middle tile, flush against the right cap, covers what the loop's integer
			// division leaves: with panelW 150 the loop draws three tiles ending at x + 116 and
			// this one spans x + 92 to x + 121, meeting the cap. Below 58 the loop draws none.
			g.drawRegion(GameState.panelTiles, 0, 108, 29, 27, 0, x + panelW - 58, y, 0);
			for (int i = 0; i < (panelW - 58) / 29; i++) {
				g.drawRegion(GameState.panelTiles, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
			}
		} else {
			g.drawRegion(GameState.panelTiles, 0, 0, 29, 27, 0, x, y, 0);
			g.drawRegion(GameState.panelTiles, 0, 54, 29, 27, 0, x + panelW - 29, y, 0);
			g.drawRegion(GameState.panelTiles, 0, 27, 29, 27, 0, x + panelW - 58, y, 0);
			for (int i = 0; i < (panelW - 58) / 29; i++) {
				g.drawRegion(GameState.panelTiles, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
			}
		}
		FontRenderer.plainFont.draw(g, title, textX, textY, 0);
	}
	
	/**
	 * Draws the same tiled strip as drawCaptionPanel, with isHighlight choosing the tile rows,
	 * then clips to the panel's interior before the title.
	 */
	public static void drawPanel(Graphics g, boolean isHighlight, int x, int y, int panelW, int panelH, int textX, int textY, String title) {
		g.setColor(0);
		if (isHighlight) {
			g.drawRegion(GameState.panelTiles, 0, 81, 29, 27, 0, x, y, 0);
			g.drawRegion(GameState.panelTiles, 0, 135, 29, 27, 0, x + panelW - 29, y, 0);
			g.drawRegion(GameState.panelTiles, 0, 108, 29, 27, 0, x + panelW - 58, y, 0);
			for (int i = 0; i < (panelW - 58) / 29; i++) {
				g.drawRegion(GameState.panelTiles, 0, 108, 29, 27, 0, x + 29 + i * 29, y, 0);
			}
		} else {
			g.drawRegion(GameState.panelTiles, 0, 0, 29, 27, 0, x, y, 0);
			g.drawRegion(GameState.panelTiles, 0, 54, 29, 27, 0, x + panelW - 29, y, 0);
			g.drawRegion(GameState.panelTiles, 0, 27, 29, 27, 0, x + panelW - 58, y, 0);
			for (int i = 0; i < (panelW - 58) / 29; i++) {
				g.drawRegion(GameState.panelTiles, 0, 27, 29, 27, 0, x + 29 + i * 29, y, 0);
			}
		}
		// The clip is left in place on return, so anything the caller draws next on g stays inside
		// this rectangle until it sets another clip.
		g.setClip(x + 3, y + 1, panelW - 4, panelH - 4);
		FontRenderer.plainFont.draw(g, title, textX, textY, 0);
	}
	
	/**
	 * Frames the box with drawFrame, then draws one line per element at the box's horizontal
	 * midpoint with alignment code 2. The first line sits at y + 20 minus the font height, so a
	 * 14-pixel font puts it at y + 6 and the next at y + 20. The line count follows the array
	 * length alone, not tboxHeight, and a null array throws.
	 */
	public static void drawTextBox(Graphics g, int x, int y, int tboxWidth,
			int tboxHeight, String txtbox[])
	{
		drawFrame(x, y, tboxWidth, tboxHeight, g);
		int TY = y + (20) - FontRenderer.plainFont.getHeight();
		for (int i = 0; i < txtbox.length; i++) {
			FontRenderer.plainFont.draw(g, txtbox[i], x + tboxWidth
					/ 2, TY, 2);
			TY += FontRenderer.plainFont.getHeight();
		}
	}

	/**
	 * Fills the box with colorPanel, then three one-pixel outlines in colours 0, 13948116 and
	 * 5720393, stepping from two pixels outside the box in to its own edge; the later, inner
	 * outlines draw over the earlier ones.
	 */
	public static void drawFrame(int x, int y, int width, int height, Graphics g)
	{
		g.setColor(colorPanel);
		g.fillRect(x, y, width, height);

		g.setColor(0);
		g.drawRect(x - 2, y - 2, width + 2 + 1, height + 2 + 1);
		g.setColor(13948116);
		g.drawRect(x - 1, y - 1, width + 1, height + 1);
		g.setColor(5720393);
		g.drawRect(x, y, width - 1, height - 1);

		// The corner region size comes from Game.cornerWidth and cornerHeight, so it must match
		// frameImages[0]; the ornaments sit 4 pixels beyond the sides and 3 beyond the top and
		// bottom, and frameImages[1] goes at the top edge's midpoint, 4 pixels above.
		if (app.hero.core.main.Game.fancyUi)
		{
			// corner ornaments, the same image transformed per corner
			g.drawImage(app.hero.core.main.Game.frameImages[0], x - 4, y - 3, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
			g.drawRegion(app.hero.core.main.Game.frameImages[0], 0, 0, app.hero.core.main.Game.cornerWidth, app.hero.core.main.Game.cornerHeight, 2, x + width + 4, y - 3,
					Anchors.topRight);
			g.drawRegion(app.hero.core.main.Game.frameImages[0], 0, 0, app.hero.core.main.Game.cornerWidth, app.hero.core.main.Game.cornerHeight, 1, x - 4, y + height + 3,
					Anchors.bottomLeft);
			g.drawRegion(app.hero.core.main.Game.frameImages[0], 0, 0, app.hero.core.main.Game.cornerWidth, app.hero.core.main.Game.cornerHeight, 3, x + width + 4, y + height + 3,
					Anchors.bottomRight);
			g.drawImage(app.hero.core.main.Game.frameImages[1], x + width / 2, y - 4, Anchors.topCenter);
		}
	}
	
	/**
	 * Same outlines and fancy ornaments as drawFrame but with no colorPanel fill, so the interior
	 * keeps whatever was already drawn there.
	 */
	public static void drawBorderedFrame(int x, int y, int width, int height,
			Graphics g)
	{
		g.setColor(0);
		g.drawRect(x - 2, y - 2, width + 2 + 1, height + 2 + 1);
		g.setColor(13948116);
		g.drawRect(x - 1, y - 1, width + 1, height + 1);
		g.setColor(5720393);
		g.drawRect(x, y, width - 1, height - 1);

		if (app.hero.core.main.Game.fancyUi)
		{
			g.drawImage(app.hero.core.main.Game.frameImages[0], x - 4, y - 3, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
			g.drawRegion(app.hero.core.main.Game.frameImages[0], 0, 0, app.hero.core.main.Game.cornerWidth, app.hero.core.main.Game.cornerHeight, 2, x + width + 4, y - 3,
					Anchors.topRight);
			g.drawRegion(app.hero.core.main.Game.frameImages[0], 0, 0, app.hero.core.main.Game.cornerWidth, app.hero.core.main.Game.cornerHeight, 1, x - 4, y + height + 3,
					Anchors.bottomLeft);
			g.drawRegion(app.hero.core.main.Game.frameImages[0], 0, 0, app.hero.core.main.Game.cornerWidth, app.hero.core.main.Game.cornerHeight, 3, x + width + 4, y + height + 3,
					Anchors.bottomRight);
			g.drawImage(app.hero.core.main.Game.frameImages[1], x + width / 2, y - 4, Anchors.topCenter);
		}
	}

	/**
	 * Uses the same colorPanel background as drawFrame, with no outline.
	 */
	public static void fillPanel(int x, int y, int width, int height,
			Graphics g)
	{
		g.setColor(colorPanel);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Leaves colorBorder set on g, so later drawing that sets no colour of its own uses it.
	 */
	public static void fillAccent(int x, int y, int width, int height,
			Graphics g)
	{
		g.setColor(colorBorder);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Zeroes every shared setting, including the three colours this class never reads.
	 */
	public static void clears() {
		colorPanel = 0;
		colorBorder = 0;
		colorShadow = 0;
		colorHighlight = 0;
		colorWhite = 0;
		barHeight = 0;
	}
}
