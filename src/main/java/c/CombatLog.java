package c;

/** Plain holder of one timed effect on a character for the BattleBot twin; it runs no job. */
public class CombatLog {
	public SkillInfo skill;
	public int duration;
	public int startTime;
}
