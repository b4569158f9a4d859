package c;

import java.util.Vector;

/** Plain holder of the names of ready players for the BattleBot twin; it runs no job. */
public class LoadingScreen {
	public static Vector readyNames = new Vector();

	/**
	 * Vector.contains compares with equals, so names match by exact, case-sensitive text.
	 */
	public static boolean isReady(String name) {
		return readyNames.contains(name);
	}
}
