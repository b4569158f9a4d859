package game.ui;

/**
 * Shared drawing constants; arrow is the anchor of the row cursor's arrows (centred).
 */
public final class Palette {
	public static int arrow;

	public static void cinitclone() {
		// In lcdui, 3 is HCENTER | VCENTER, which matches the centred arrows.
		arrow = 3;
	}

	public static void clears() {
		arrow = 0;
	}

	static {
		Static.regClass(18);
		cinitclone();
	}
}
