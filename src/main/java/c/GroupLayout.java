package c;

import java.util.Vector;

/** Plain stand-in for the group target layout of the BattleBot twin; it runs no job. */
public class GroupLayout {
	/**
	 * Returns at once and changes neither the points nor the origin.
	 */
	public static void open(Vector points, Vec2 origin, boolean leader) {
	}
}
