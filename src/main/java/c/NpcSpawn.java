package c;

/** Plain holder of one item spawn on the map for the BattleBot twin; it runs no job. */
public class NpcSpawn {
	public ItemInfo info;
	public int spawnId;
	public int stage;
	public boolean dead;
	public long lastHit;
	public int worldX;
	public int worldY;
	public int tileX;
	public int tileY;
}
