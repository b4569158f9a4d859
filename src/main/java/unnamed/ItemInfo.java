package unnamed;

/** Plain holder of an item's fixed data for the AutoBot twin; it runs no job. */
public class ItemInfo {
	public int id;
	public int type;
	public boolean questItem;
}
