package game.ui;

import java.util.Hashtable;

/**
 * Data the game loads and can drop again: the maps the server announced (levels), the part sets
 * the figures are drawn from, and cached images.
 */
public final class GameData {
	public static byte backgroundKind;
	/** When set, the notice shows this text instead of its own title. */
	public static String noticeOverride;
	/** Map ids, in the order the server listed them. */
	public static ItemList levels;
	public static int counterValue;
	public static Hashtable images;

	/** Makes the map at this position of levels the one to enter. */
	public static void loadLevel(int index) {
		// index is a position in levels, not a map id.
		loadStage(((Integer) levels.elementAt(index)).intValue());
	}

	/** Makes a map current: the world's figures stay as the server sent them. */
	public static void loadStage(int mapId) {
		GameState.mapId = mapId;
		// false keeps the figures' lists that the WORLD packet filled.
		GameState.reset(false);
		// Clearing loading ends the wait in GameState.waitForLoad.
		GameState.loading = false;
	}

	/** Builds the part sets: set s holds slot records whose sprite is s * 32 + slot. */
	public static void buildParts() {
		// Set s slot n draws sprite s * 32 + n, so set 10 slot 1 is sprite 321.
		ItemSlots[] sets = new ItemSlots[40];
		for (int s = 0; s < sets.length; s++) {
			sets[s] = new ItemSlots(s % 4);
			for (int slot = 0; slot < sets[s].slots.length; slot++) {
				sets[s].slots[slot] = new CodeRecord(s * 32 + slot, 0, 0);
			}
		}
		GameState.itemSlots = sets;
		ItemSlots[] markers = new ItemSlots[64];
		for (int e = 0; e < markers.length; e++) {
			markers[e] = new ItemSlots(3);
			// Marker e draws sprite 2000 + e twice, 60 and 63 pixels above the anchor.
			markers[e].slots[0] = new CodeRecord(2000 + e, 0, -60);
			markers[e].slots[1] = new CodeRecord(2000 + e, 0, -63);
		}
		GameState.effects = markers;
	}

	/** Drops the cached images. */
	public static void reset() {
		// images is null after clears, so this needs cinitclone first.
		images.clear();
	}

	public static void cinitclone() {
		levels = new ItemList();
		images = new Hashtable();
	}

	public static void clears() {
		backgroundKind = 0;
		noticeOverride = null;
		levels = null;
		counterValue = 0;
		images = null;
	}

	static {
		Static.regClass(16);
		cinitclone();
	}
}
