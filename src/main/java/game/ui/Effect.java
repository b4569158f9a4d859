package game.ui;

/**
 * A skill's visible effect, by id.
 */
public final class Effect {
	public int id;

	public Effect(int id) {
		this.id = id;
	}

	/**
	 * Empty: Static's reset has nothing to rebuild here.
	 */
	public static void cinitclone() {
	}

	public static void clears() {
	}

	static {
		Static.regClass(5);
		cinitclone();
	}
}
