package c;

/** Plain holder of a skill's fixed data for the BattleBot twin; it runs no job. */
public class SkillInfo {
	public int id;
	public int kind;
	public int buffEffect;
	public int effectType;
}
