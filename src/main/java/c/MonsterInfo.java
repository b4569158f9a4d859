package c;

/** Plain holder of a monster kind's level for the BattleBot twin; it runs no job. */
public class MonsterInfo {
	public int level;
}
