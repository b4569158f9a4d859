package unnamed;

/** Plain holder of one learnt skill and its cooldown for the AutoBot twin; it runs no job. */
public class Effect {
	public SkillInfo info;
	public int manaCost;
	public int maxTargets;
	public int rangeX;
	public int rangeY;
	public int cooldown;
	public long lastCastTime;
	public boolean used;

	public boolean isCoolingDown() {
		// Counts as cooling while fewer than cooldown milliseconds have passed since lastCastTime;
		// a lastCastTime of 0 is always ready.
		return System.currentTimeMillis() - this.lastCastTime < this.cooldown;
	}
}
