package c;

/** Plain holder of one monster's state for the BattleBot twin; it runs no job. */
public class Monster {
	public MonsterInfo info;
	public int type;
	public int state;
	public int priority;
	public boolean urgent;
	public int hitPoints;
	public int maxHitPoints;
	public int netId;
	public int worldX;
	public int worldY;
	public int tileX;
	public int tileY;
	public boolean slowed;
	public boolean marked;
	public boolean cursed;

	/**
	 * Returns the field as is; null when no info is set.
	 */
	public MonsterInfo getInfo() {
		return this.info;
	}
}
