/*
 * Holds one character's state, plus static options and helpers that act on the local character
 * kept in local. The static helpers moveTo, findSkillSlot, knowsSkill and findSkillRequest all
 * read local, so it must be set before any of them is called. Party checks read
 * World.partyMembers, whose first element counts as the leader.
 */
package c;

import java.util.Vector;

/** Plain holder of one character's state for the BattleBot twin; it runs no job. */
public class Player {
	public static Player local;
	public static boolean autoRevive;
	public static boolean autoSwitch;
	public static boolean autoAttack;
	public static boolean preferQuietZone;
	public static boolean attackElite;
	public static boolean attackSuper;
	public static boolean avoidCrowd;
	public static boolean useBuffs;
	public static boolean useSpecialBuffs;
	public static boolean allowBuff31;
	public static boolean healOnLowHp;
	public static int healThreshold;
	public int id;
	public String name;
	public Job job;
	public int level;
	public int side;
	public int partyId;
	public int guildId;
	public int state;
	public int hp;
	public int maxHp;
	public int mp;
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int mapId;
	public long loginTime;
	public boolean canCast;
	public Buff classBuff;
	public Object castInfo;
	public Vector buffs = new Vector();
	public Vector debuffs = new Vector();
	public Vector items = new Vector();
	public Monster attackTarget;
	public Player lockedTarget;
	public NpcSpawn targetNpc;
	public TargetAssignment[] groupTargets;

	public static Player localPlayer() {
		return local;
	}

	public static void moveTo(int x, int y) {
		local.posX = x;
		local.posY = y;
	}

	public static boolean canMoveTo(int x, int y) {
		return true;
	}

	/**
	 * Scans local.buffs in order and returns the index of the first Buff whose skill id matches,
	 * so a duplicated skill resolves to its lowest slot; null entries are skipped, and no match
	 * gives -1.
	 */
	public static int findSkillSlot(int skillId) {
		for (int i = 0; i < local.buffs.size(); i++) {
			Buff buff = (Buff) local.buffs.elementAt(i);
			if (buff != null && buff.info.id == skillId) {
				return i;
			}
		}
		return -1;
	}

	public static boolean knowsSkill(int skillId) {
		return findSkillSlot(skillId) >= 0;
	}

	/**
	 * Scans local.items in order and returns the first entry whose item id matches, or null when
	 * none does.
	 */
	public static SkillRequest findSkillRequest(int itemId) {
		for (int i = 0; i < local.items.size(); i++) {
			SkillRequest request = (SkillRequest) local.items.elementAt(i);
			if (request != null && request.skill.id == itemId) {
				return request;
			}
		}
		return null;
	}

	public static int partySize() {
		return World.partyMembers.size();
	}

	/**
	 * An empty party gives false; otherwise only the member at index 0 is compared with this
	 * character's id.
	 */
	public boolean isLeader() {
		return World.partyMembers.size() > 0 && ((PartyMember) World.partyMembers.firstElement()).id == this.id;
	}

	/**
	 * Integer division truncates, so a width of 15 gives 7.
	 */
	public int halfWidth() {
		return this.width / 2;
	}

	public int halfHeight() {
		return this.height / 2;
	}

	public void useSkill(int key, int frame) {
	}
}
