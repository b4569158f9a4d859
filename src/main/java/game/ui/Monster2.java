package game.ui;

/**
 * A monster: its template, where it spawns (home), and its rank (0 normal, 1 elite, 2 boss, 3 one
 * to keep away from), which PacketReader.addTarget sets from its hit points.
 */
public final class Monster2 extends GameObject {
	public int templateId;
	public int homeX;
	public int homeY;
	public int rank;
	public boolean special;
	public boolean stunned;
	/**
	 * Slowing and poisoning are allowed until one of these is cleared.
	 */
	public boolean slowable = true;
	public boolean poisonable = true;

	public Template getTemplate() {
		// The template is looked up by id on every call, so templateId must be set first.
		return World.monsterTemplate(templateId);
	}
}
