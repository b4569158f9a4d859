package c;

/** Plain holder of the bot's notice and pause flags for the BattleBot twin; it runs no job. */
public class HealthBar {
	public static boolean enabled;
	public static boolean paused;
	public static boolean busy;
	public static boolean waiting;

	/**
	 * Both getters only read their flags; nothing shown sets them.
	 */
	public static boolean isBusy() {
		return busy;
	}

	public static boolean isWaiting() {
		return waiting;
	}

	public static void notifyNear() {
	}

	public static void clearHighlight() {
	}

	public static void closeWindows() {
	}
}
