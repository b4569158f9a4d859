package game.ui;

/**
 * A skill the character has learnt: its template, cost, reach and cooldown.
 */
public final class ItemDef {
	public Template template;
	public int manaCost;
	public int rangeX;
	public int rangeY;
	/**
	 * Defaults to one target until it is set otherwise.
	 */
	public int maxTargets = 1;
	public long cooldown;
	public long lastUseTime;
	public boolean used;

	public ItemDef(Template template) {
		this.template = template;
	}

	public boolean isCoolingDown() {
		// With lastUseTime at 0 the skill is ready; used at 1000 ms with cooldown 500, it cools
		// until 1500.
		return System.currentTimeMillis() - lastUseTime < cooldown;
	}
}
