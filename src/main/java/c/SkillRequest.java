package c;

/** Plain holder of an inventory item and its slot for the BattleBot twin; it runs no job. */
public class SkillRequest {
	public ItemInfo skill;
	public int slot;
}
