package unnamed;

/** Plain holder of the current map and zone for the AutoBot twin; it runs no job. */
public class GameState {
	public static int state;
	public static int zone;
	public static int safeY;

	public static boolean isEventMap(int map) {
		return false;
	}

	public static boolean canEnter(int map) {
		return true;
	}

	public static int waitFor(int map) {
		return -1;
	}

	/**
	 * Returns y unchanged.
	 */
	public static int yAt(int x, int y) {
		return y;
	}

	public static void refresh() {
	}
}
