/*
 * Static bot settings shared by the AutoBot twin. isIgnored and isWanted use Vector.contains,
 * which compares with equals.
 */
package unnamed;

import java.util.Vector;

/** Plain holder of the bot settings for the AutoBot twin; it runs no job. */
public class Settings {
	public static Object session;
	public static boolean noPickup;
	public static boolean pkEnabled;
	public static boolean hideEffects;
	public static String leaderName;
	public static long startTime;
	public static boolean useZoneList;
	public static int[] zoneList;
	public static int zoneIndex;
	public static boolean usePatrol;
	public static Vector patrolX = new Vector();
	public static Vector patrolY = new Vector();
	public static int patrolIndex;
	public static int pickupRange;
	public static int huntRadius;
	public static int huntX;
	public static int huntY;
	public static Vector ignoredNames = new Vector();
	public static Vector wantedItems = new Vector();

	/**
	 * Names match by string content, because String.equals compares characters.
	 */
	public static boolean isIgnored(String name) {
		return ignoredNames.contains(name);
	}

	/**
	 * ItemInfo does not override equals, so this matches only the same ItemInfo object, not
	 * another one with the same id.
	 */
	public static boolean isWanted(ItemInfo info) {
		return wantedItems.contains(info);
	}
}
