package unnamed;

/** Plain holder of an inventory item and its slot for the AutoBot twin; it runs no job. */
public class Entry {
	public ItemInfo info;
	public int slot;
}
