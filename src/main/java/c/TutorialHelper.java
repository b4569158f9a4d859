/*
 * Static bot settings shared through plain fields; the route and the path each pair their values
 * (an array, or two coordinate vectors) with a current index.
 */
package c;

import java.util.Vector;

/** Plain holder of the bot settings for the BattleBot twin; it runs no job. */
public class TutorialHelper {
	public static Object activeProfile;
	public static boolean disabled;
	public static boolean enableCombat;
	public static boolean silentCast;
	public static String leaderName;
	public static long attackStartTime;
	public static boolean useRoute;
	public static int[] routeZones;
	public static int routeIndex;
	public static boolean usePath;
	public static Vector pathX = new Vector();
	public static Vector pathY = new Vector();
	public static int pathIndex;
	public static int maxDistance;
	public static int maxSpan;
	public static int startX;
	public static int startY;
	public static Vector blockedNames = new Vector();
	public static Vector wantedItems = new Vector();

	/**
	 * Vector.contains compares with equals, so a name must match exactly, case included.
	 */
	public static boolean isBlocked(String name) {
		return blockedNames.contains(name);
	}

	/**
	 * ItemInfo does not override equals, so only the very same instance counts as wanted.
	 */
	public static boolean isWanted(ItemInfo info) {
		return wantedItems.contains(info);
	}
}
