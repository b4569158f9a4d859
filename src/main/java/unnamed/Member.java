package unnamed;

/** Plain holder of one party member for the AutoBot twin; it runs no job. */
public class Member {
	public int id;
	public Player player;
}
