package game.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The stored settings (record store "settings": name and number pairs, such as "indLanguage"),
 * and the auto-play bot's options, which are stored among them.
 */
public final class Settings {
	private static final String STORE = "settings";
	/**
	 * Every pair lives here between load and save, and putBotOptions copies the bot's fields in.
	 */
	private static Hashtable values = new Hashtable();

	public static int waypointIndex = -1;
	public static Vector waypointXs = new Vector();
	public static Vector waypointYs = new Vector();
	public static boolean useWaypoints;
	public static int zoneCursor;
	public static int[] zoneList = new int[] { 0 };
	public static boolean useZoneList;
	public static int huntCenterX;
	public static int huntCenterY;
	/** -1 hunts anywhere on the map. */
	public static int huntRadius = -1;
	/** -1 picks up at any distance. */
	public static int pickupRadius = -1;
	public static boolean noPickup;
	public static String leaderName;
	public static boolean pkEnabled;
	public static boolean hideSkillNames;
	/** Set while the bot keeps the own mana from the skill packets; null leaves them alone. */
	public static Object manaInfo;
	public static long startTime;
	public static Vector friends = new Vector();

	public static int getInt(String name, int missing) {
		Integer value = (Integer) values.get(name);
		return value == null ? missing : value.intValue();
	}

	public static void putInt(String name, int value) {
		values.put(name, new Integer(value));
	}

	/** Reads the stored pairs; a missing or unreadable store leaves none. */
	public static void load() {
		// Cleared first, so a failed read leaves no pairs at all rather than stale ones.
		values.clear();
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			// Only record 1 is read, because writeRecord always keeps the data there.
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// The record is a count followed by that many pairs of a writeUTF name and an int.
				for (int count = in.readInt(); count > 0; --count) {
					values.put(in.readUTF(), new Integer(in.readInt()));
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing name keeps the field's current value, so huntRadius, for example, stays -1.
		huntCenterX = getInt("huntCenterX", huntCenterX);
		huntCenterY = getInt("huntCenterY", huntCenterY);
		huntRadius = getInt("huntRadius", huntRadius);
		pickupRadius = getInt("pickupRadius", pickupRadius);
		// Booleans are stored as 1 or 0, and any other number reads as false.
		noPickup = getInt("noPickup", noPickup ? 1 : 0) == 1;
		pkEnabled = getInt("pkEnabled", pkEnabled ? 1 : 0) == 1;
		hideSkillNames = getInt("hideSkillNames", hideSkillNames ? 1 : 0) == 1;
	}

	/** Puts the bot's options among the pairs, to be saved with them. */
	public static void putBotOptions() {
		// Call this before save, or the stored options keep their old values.
		putInt("huntCenterX", huntCenterX);
		putInt("huntCenterY", huntCenterY);
		putInt("huntRadius", huntRadius);
		putInt("pickupRadius", pickupRadius);
		putInt("noPickup", noPickup ? 1 : 0);
		putInt("pkEnabled", pkEnabled ? 1 : 0);
		putInt("hideSkillNames", hideSkillNames ? 1 : 0);
	}

	/** Writes every pair as the store's one record. */
	public static void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The count must match the pairs written, because load reads exactly that many.
			out.writeInt(values.size());
			// Hashtable order is arbitrary, which is fine because load puts each pair by name.
			for (Enumeration names = values.keys(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				out.writeUTF(name);
				out.writeInt(((Integer) values.get(name)).intValue());
			}
			writeRecord(STORE, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Makes data the one record of the named record store. */
	static void writeRecord(String name, byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		// The first record added to a new store gets id 1, which load reads back.
		if (store.getNumRecords() > 0) {
			store.setRecord(1, data, 0, data.length);
		} else {
			store.addRecord(data, 0, data.length);
		}
		store.closeRecordStore();
	}

	public static boolean isFriend(String name) {
		return friends.contains(name);
	}

	/** Picks up collectibles and every item of a type above 0 (type 0 is junk). */
	public static boolean shouldPick(Template template) {
		// Collectible items are picked up even when their type is 0.
		return template.collectible || template.type > 0;
	}
}
