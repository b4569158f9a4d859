package unnamed;

/** Plain holder of one skill target and its group for the AutoBot twin; it runs no job. */
public class Assignment {
	public int group;
	public Monster monster;
	public Player player;
}
