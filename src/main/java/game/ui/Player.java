package game.ui;

/**
 * A player on the map; getMe() is the own character, whose bag, skills and bot options live here.
 */
public class Player extends GameObject {
	private static Player me;
	public static ItemList inventory = new ItemList();
	/**
	 * freeSlots counts from this value, so 20 entries in a bag of 20 leave 0.
	 */
	public static int bagSize = 20;

	public static boolean autoChangeZone = true;
	public static boolean preferQuietZone;
	public static boolean autoRevive;
	public static boolean huntElites = true;
	public static boolean avoidPlayers;
	public static boolean autoSkill = true;
	public static boolean autoMount;
	public static boolean attackElite = true;
	public static boolean attackSuper;
	public static boolean allowSkill31;
	public static boolean healOnlyWhenLow = true;
	/** Percent of the maximum hit points under which healing is used. */
	public static int healThreshold = 50;

	public int level = 1;
	public long exp;
	public int mp;
	public int maxMp;
	public int pkMode;
	public int enemyId = -1;
	public int revengeId = -1;
	public int pkPoints;
	public Template charClass = new Template(0, 0);
	public boolean inBattle;
	public ItemDef currentSkill;
	public ItemList skills = new ItemList();
	public ItemList buffs = new ItemList();
	public Monster2 targetMob;
	public Player targetPlayer;
	public GroundItem targetItem;
	public Object mount;
	public TargetEntry[] skillTargets;

	public static Player getMe() {
		if (me == null) {
			me = new Player();
		}
		return me;
	}

	public int rangeX() {
		// Without a current skill, the reach is 30 on each axis.
		return currentSkill != null ? currentSkill.rangeX : 30;
	}

	public int rangeY() {
		return currentSkill != null ? currentSkill.rangeY : 30;
	}

	/** Sends the own character towards a point; it walks there frame by frame. */
	public static void moveTo(int x, int y) {
		Player self = getMe();
		// walkTo sets mode 3 right after this call, so the order of the two writes matters.
		route.mode = 0;
		self.destX = x;
		self.destY = y;
		// The server is told the destination at once, while the local walk follows destX and
		// destY.
		NetworkClient.getInstance().move(x, y);
	}

	/** Walks to a point on the map by itself; false when the point is off the map. */
	public static boolean walkTo(int x, int y) {
		// The edges count as on the map, so x may equal mapWidth.
		if (x < 0 || y < 0 || x > GameState.mapWidth || y > GameState.mapHeight) {
			return false;
		}
		moveTo(x, y);
		// This must come after moveTo, which resets mode to 0.
		route.mode = 3;
		return true;
	}

	public static InventoryItem findInventoryItem(int templateId) {
		for (int i = 0; i < inventory.size(); i++) {
			InventoryItem item = (InventoryItem) inventory.elementAt(i);
			// When several items share a template, the first one in the list wins.
			if (item.template.id == templateId) {
				return item;
			}
		}
		return null;
	}

	/** The bag slot of an item, or -1. */
	public static int findItem(int templateId) {
		InventoryItem item = findInventoryItem(templateId);
		// hasItem relies on real slots being 0 or more.
		return item == null ? -1 : item.index;
	}

	public static boolean hasItem(int templateId) {
		return findItem(templateId) >= 0;
	}

	public static int freeSlots() {
		return bagSize - inventory.size();
	}

	public static void clears() {
		// The next getMe() builds a new own character. The bag list object itself is kept and only
		// emptied.
		me = null;
		inventory.removeAllElements();
	}
}
