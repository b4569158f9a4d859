package c;

/** Plain holder of one skill target and its zone for the BattleBot twin; it runs no job. */
public class TargetAssignment {
	public int zone;
	public Monster monster;
	public Player player;
}
