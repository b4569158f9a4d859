package c;

/** Plain holder of the current screen and zone for the BattleBot twin; it runs no job. */
public class GameState {
	public static int screen;
	public static int zone;
	public static int safeY;

	/**
	 * The answers below are fixed: never dangerous, always enterable, no state found (-1), y
	 * unchanged.
	 */
	public static boolean isDangerous(int screen) {
		return false;
	}

	public static boolean canEnter(int screen) {
		return true;
	}

	public static int findState(int screen) {
		return -1;
	}

	public static int adjustY(int x, int y) {
		return y;
	}

	public static void refresh() {
	}
}
