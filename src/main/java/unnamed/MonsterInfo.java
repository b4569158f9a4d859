package unnamed;

/** Plain holder of a monster kind's base hp for the AutoBot twin; it runs no job. */
public class MonsterInfo {
	public int baseHp;
}
