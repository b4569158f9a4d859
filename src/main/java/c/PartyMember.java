package c;

/** Plain holder of one party member for the BattleBot twin; it runs no job. */
public class PartyMember {
	public int id;
	public Player player;
}
