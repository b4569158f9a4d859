package c;

/** Plain holder of one learnt skill and its cooldown for the BattleBot twin; it runs no job. */
public class Buff {
	public SkillInfo info;
	public int mpCost;
	public int maxTargets;
	public int rangeX;
	public int rangeY;
	public int cooldown;
	/**
	 * Milliseconds from System.currentTimeMillis, the clock isReady compares it with.
	 */
	public long lastUse;
	public boolean sent;

	/**
	 * Ready once cooldown ms have passed: lastUse 1000 with cooldown 500 is ready from 1500. A
	 * lastUse of 0 is ready at once.
	 */
	public boolean isReady() {
		return System.currentTimeMillis() - this.lastUse >= this.cooldown;
	}
}
