/*
 * Holds the bot's switches and the current player as static fields, and each character's state as
 * instance fields. The static helpers all work on current, so current must be set first or they
 * throw NullPointerException. findSkill and findItem scan the lists in order. partySize and
 * hasParty read unnamed.World.members.
 */
package unnamed;

import java.util.Vector;

/** Plain holder of one character's state for the AutoBot twin; it runs no job. */
public class Player {
	/**
	 * Must be set before walkTo, findSkill, hasSkill or findItem is called.
	 */
	public static Player current;
	public static boolean autoFight;
	public static boolean autoMove;
	public static boolean autoPick;
	public static boolean smartMode;
	public static boolean seekYellow;
	public static boolean seekGreen;
	public static boolean avoidPk;
	public static boolean useBuffs;
	public static boolean buffWithoutPet;
	public static boolean allowSkill31;
	public static boolean hpGuard;
	public static int hpThreshold;
	public int id;
	public String name;
	public CharClass charClass;
	public int pkMode;
	public int pkPoints;
	public int feudTargetId;
	public int duelTargetId;
	public int status;
	public int hp;
	public int maxHp;
	public int mp;
	public int x;
	public int y;
	public int width;
	public int height;
	public int mapId;
	public long gameStamp;
	public boolean online;
	public Effect mainSkill;
	public Object pet;
	public Vector skills = new Vector();
	public Vector buffs = new Vector();
	public Vector items = new Vector();
	public Monster mobTarget;
	public Player playerTarget;
	public Portal portalTarget;
	public Assignment[] assignments;

	public static Player current() {
		return current;
	}

	/**
	 * Only sets the coordinates of current; nothing moves step by step.
	 */
	public static void walkTo(int x, int y) {
		current.x = x;
		current.y = y;
	}

	public static boolean canMoveTo(int x, int y) {
		return true;
	}

	/**
	 * Returns the index of the first skill whose info.id matches, skipping null entries, or -1
	 * when none matches. An entry with null info throws.
	 */
	public static int findSkill(int skillId) {
		for (int i = 0; i < current.skills.size(); i++) {
			Effect skill = (Effect) current.skills.elementAt(i);
			if (skill != null && skill.info.id == skillId) {
				return i;
			}
		}
		return -1;
	}

	public static boolean hasSkill(int skillId) {
		return findSkill(skillId) >= 0;
	}

	/**
	 * Returns the matching entry itself, or null, rather than an index as findSkill does.
	 */
	public static Entry findItem(int itemId) {
		for (int i = 0; i < current.items.size(); i++) {
			Entry entry = (Entry) current.items.elementAt(i);
			if (entry != null && entry.info.id == itemId) {
				return entry;
			}
		}
		return null;
	}

	public static int partySize() {
		return World.members.size();
	}

	/**
	 * An instance method, but it reads the shared members list, so it gives the same answer for
	 * every player.
	 */
	public boolean hasParty() {
		return World.members.size() > 0;
	}

	/**
	 * Integer division, so a width of 7 gives 3.
	 */
	public int halfWidth() {
		return this.width / 2;
	}

	public int halfHeight() {
		return this.height / 2;
	}

	public void playSkill(int key, int frame) {
	}
}
