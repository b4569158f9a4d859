package unnamed;

/** Plain holder of a region id for the AutoBot twin; it runs no job. */
public class Region {
	public int id;
}
