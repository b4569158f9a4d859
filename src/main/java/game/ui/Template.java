package game.ui;

/**
 * The shared description of a kind of skill, buff, item or monster.
 */
public final class Template {
	public int id;
	public int type;
	public int buffId;
	public int baseHp;
	public boolean collectible;

	public Template(int id, int type) {
		this.id = id;
		this.type = type;
	}
}
