package game.ui;

/**
 * The quest under way: the NPC type of each step, and the step reached.
 */
public final class Quest {
	/**
	 * One NPC type per step; step indexes into this array.
	 */
	public byte[] steps;
	public int step;

	public static void cinitclone() {
	}

	public static void clears() {
	}

	static {
		Static.regClass(29);
		cinitclone();
	}
}
