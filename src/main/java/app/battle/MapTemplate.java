/*
 * Holds one map's data: title, time limit, spacing, flags, animations, tile bytes, images, sprites
 * and a byte grid with its dimensions.
 */
package app.battle;

import javax.microedition.lcdui.Image;

public final class MapTemplate {

	public String title;
	public int timeLimit;
	public short spacing;
		
	public byte flags = 0;
	public Animation[] animations;
	public byte[] tiles;
	public Image[] images;
	public Tile[] sprites;
	public byte[][] grid;
	public byte cols;
	public byte rows;
	public byte layers;	
}
