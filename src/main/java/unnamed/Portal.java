package unnamed;

/** Plain holder of one item spawn on the map for the AutoBot twin; it runs no job. */
public class Portal {
	public ItemInfo info;
	public int id;
	public int state;
	public boolean picked;
	public long pickedTime;
	public int x;
	public int y;
	public int originX;
	public int originY;
}
