package game.ui;

/**
 * A party member: the id, and the player when on the same map.
 */
public final class PartyMember {
	public int playerId;
	/**
	 * Null while the member is on another map.
	 */
	public Player player;
}
