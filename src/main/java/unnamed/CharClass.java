package unnamed;

/** Plain holder of a character class id for the AutoBot twin; it runs no job. */
public class CharClass {
	public int id;
}
