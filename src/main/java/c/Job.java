package c;

/** Plain holder of a character job id for the BattleBot twin; it runs no job. */
public class Job {
	public int id;
}
