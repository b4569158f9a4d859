package c;

/** Plain holder of a monster kind's base hit points for the BattleBot twin; it runs no job. */
public class MonsterInfo {
	public int baseHitPoints;
}
