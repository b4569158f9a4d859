package unnamed;

/** Plain holder of a skill's fixed data for the AutoBot twin; it runs no job. */
public class SkillInfo {
	public int id;
	public int type;
	public int buffId;
}
