package game.ui;

/**
 * How the own character moves: 0 by the player's keys or stick, 3 along a path it walks by itself.
 */
public final class Route {
	/**
	 * Player.moveTo writes 0 and Player.walkTo writes 3.
	 */
	public int mode;
}
