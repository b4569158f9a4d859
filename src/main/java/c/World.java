/*
 * Static lists of the visible players, monsters, item spawns and party members, with a lookup by
 * id and one shared instance that carries zoneLoads.
 */
package c;

/** Plain holder of the visible world lists for the BattleBot twin; it runs no job. */
public class World {
	public static MessageQueue players = new MessageQueue();
	public static MessageQueue monsters = new MessageQueue();
	public static MessageQueue npcs = new MessageQueue();
	public static MessageQueue partyMembers = new MessageQueue();
	public static int[] zones;
	public static int[] skillKeys;
	private static World instance = new World();
	public int[] zoneLoads;

	public static World instance() {
		return instance;
	}

	/**
	 * Returns the first player with that id, or null; every element must be a Player, or the cast
	 * throws ClassCastException.
	 */
	public static Player findPlayer(int id) {
		for (int i = 0; i < players.size(); i++) {
			Player player = (Player) players.elementAt(i);
			if (player.id == id) {
				return player;
			}
		}
		return null;
	}

	public static void showMessage(String text) {
	}

	public static void sendRequest(int type, int action, int value) {
	}
}
