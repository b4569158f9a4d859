package c;

/** Plain holder of an item's fixed data for the BattleBot twin; it runs no job. */
public class ItemInfo {
	public int id;
	public int category;
	public boolean aggressive;
}
