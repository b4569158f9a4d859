package unnamed;

/** Plain holder of one monster's state for the AutoBot twin; it runs no job. */
public class Monster {
	public MonsterInfo info;
	public int id;
	public int typeId;
	public int status;
	public int rank;
	public boolean waitingRespawn;
	public int hp;
	public int maxHp;
	public int x;
	public int y;
	public int homeX;
	public int homeY;
	public boolean rooted;
	public boolean slowed;
	public boolean poisoned;

	public MonsterInfo template() {
		// Null when info was never set.
		return this.info;
	}
}
