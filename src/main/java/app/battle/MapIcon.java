/*
 * Draws an item's image on a map cell: the constructor turns cell coordinates into pixels, and
 * paint looks the image up in GameData.images by itemId, drawing nothing when icons are hidden or
 * no image is found.
 */
package app.battle;

import game.ui.GameData;
import game.ui.Graphics;

import javax.microedition.lcdui.Image;

public final class MapIcon {
	

	private int drawX;
	private int drawY;
	
	public int itemId;

	public MapIcon(int actX, int actY) {		
		// Cells are 24 pixels; cell (2, 2) gives x 60, the cell's middle, and y 75, three pixels
		// below that cell's bottom edge at 72.
		drawX = actX * 24 + 12;
		drawY = actY * 24 + 24 + 3;
	}
	
	private Object lookupImage() {
		
		Object ih = GameData.images.get(String.valueOf(itemId));
		if (ih != null) {
			return ih;
		}
		return null;
	}
	
	public final void paint(Graphics g) {
		if (app.hero.core.main.Game.hideIcons) return;
		if (this.lookupImage() != null) {
			g.drawImage((Image) this.lookupImage(),
					this.drawX, this.drawY, javax.microedition.lcdui.Graphics.BOTTOM | javax.microedition.lcdui.Graphics.HCENTER);
		}
	}
}
