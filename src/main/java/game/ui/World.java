package game.ui;

import app.battle.Unit;

import java.util.Hashtable;

/**
 * What the server says is on the map: players, monsters, items on the ground, the party, and the
 * zones of the map with their player counts.
 */
public final class World implements Listener {
	public static ItemList players;
	public static ItemList monsters;
	public static ItemList groundItems;
	public static ItemList party;
	public static Effect[] effects;
	public static String[] skillNames;
	public static boolean tipsOn;
	private static Hashtable templates;

	/**
	 * One zone with no players until the counts are replaced.
	 */
	public int[] zonePlayerCounts = new int[] { 0 };

	public static World getInstance() {
		// The instance lives in GameState.world. reset() clears it, so the next call builds a new
		// one, while the static lists stay the same objects.
		if (GameState.world == null) {
			GameState.world = new World();
		}
		return GameState.world;
	}

	public static Template monsterTemplate(int id) {
		// An unknown id gets a type-0 template that is cached, so every later call for that id
		// returns the same shared object.
		Template template = (Template) templates.get(new Integer(id));
		if (template == null) {
			template = new Template(id, 0);
			templates.put(new Integer(id), template);
		}
		return template;
	}

	/** The NPC figure of a type on the map, or null. */
	public static GameObject findNpc(int typeId) {
		for (int i = 0; i < GameState.units.size(); i++) {
			Unit unit = (Unit) GameState.units.elementAt(i);
			// Units without a type are skipped, and the first match in unit order wins.
			if (unit.type != null && unit.type.typeId == typeId) {
				return unit;
			}
		}
		return null;
	}

	public static void showMessage(String text) {
		Notifier.push(text);
	}

	public static void sendMenuAction(int menu, int item, int argument) {
		NetworkClient.getInstance().menuAction(menu, item, argument);
	}

	public static void clearLists() {
		players.removeAllElements();
		monsters.removeAllElements();
		groundItems.removeAllElements();
	}

	/** A command of the world's own: it goes to the server. */
	public void dispatch(int code, Object argument) {
		// A non-Integer argument sends 0 as the item; the third value is always 0.
		NetworkClient.getInstance().menuAction(code, argument instanceof Integer ? ((Integer) argument).intValue() : 0, 0);
	}

	public void handleEvent(int code, Object argument) {
		dispatch(code, argument);
	}

	/** Forgets the map and everything on it. */
	public void reset() {
		clearLists();
		// The party is cleared here but not by clearLists().
		party.removeAllElements();
		GameState.reset(true);
		GameState.mapId = 0;
		GameState.world = null;
	}

	static {
		players = new ItemList();
		monsters = new ItemList();
		groundItems = new ItemList();
		party = new ItemList();
		effects = new Effect[100];
		for (int i = 0; i < effects.length; i++) {
			// Effect ids start at 1: effects[i] has id i + 1.
			effects[i] = new Effect(i + 1);
		}
		skillNames = new String[100];
		for (int i = 0; i < skillNames.length; i++) {
			// The default names are "#" plus the index, "#0" to "#99".
			skillNames[i] = "#" + i;
		}
		templates = new Hashtable();
	}
}
