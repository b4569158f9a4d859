package unnamed;

/** Plain holder of one timed effect on a character for the AutoBot twin; it runs no job. */
public class Buff {
	public SkillInfo info;
	public int duration;
	public int startTime;
}
