package game.ui;

/**
 * One target of a skill: a monster or a player, with the effect it shows.
 */
public final class TargetEntry {
	public Effect effect;
	public Monster2 monster;
	public Player player;
}
