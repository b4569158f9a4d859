package game.ui;

/**
 * Draws sprites by id. There is no sprite art: each id draws a plain placeholder, a small block
 * whose colour comes from the id, placed by the anchor; transform 2 mirrors it.
 */
public final class SpriteDrawer {
	public static int size;

	public static boolean isLoaded(int spriteId) {
		// Every non-negative id counts as loaded, since any such id draws a placeholder block.
		return spriteId >= 0;
	}

	/**
	 * The anchor bits follow the MIDP Graphics constants: 1 HCENTER, 8 RIGHT, 2 VCENTER, 32
	 * BOTTOM. With no bits set, x and y are the top-left corner.
	 */
	public static void draw(Graphics g, int spriteId, int x, int y, int transform, int anchor) {
		if (spriteId < 0) {
			return;
		}
		int left = x;
		int top = y;
		// If both 1 and 8 are set, centring wins; likewise 2 wins over 32 below.
		if ((anchor & 1) != 0) {
			left -= size / 2;
		} else if ((anchor & 8) != 0) {
			left -= size;
		}
		if ((anchor & 2) != 0) {
			top -= size / 2;
		} else if ((anchor & 32) != 0) {
			top -= size;
		}
		// An overflowing product is harmless because the mask keeps only the low colour bits. Each
		// channel ends between 0x40 and 0x7F, so the block is never black like its outline. For id
		// 1: 0x2F1B37 masked and or-ed gives 0x6F5B77.
		int shade = spriteId * 0x2F1B37 & 0x7F7F7F | 0x404040;
		g.setColor(shade);
		g.fillRect(left, top, size, size);
		g.setColor(0);
		// One less than size keeps the outline inside the filled block.
		g.drawRect(left, top, size - 1, size - 1);
		// a dark notch on the facing side
		g.fillRect(transform == 2 ? left + 1 : left + size - 3, top + 2, 2, 2);
	}

	public static void cinitclone() {
		// Before this runs, and after clears(), size is 0 and draw paints nothing.
		size = 10;
	}

	public static void clears() {
		size = 0;
	}

	static {
		Static.regClass(17);
		cinitclone();
	}
}
