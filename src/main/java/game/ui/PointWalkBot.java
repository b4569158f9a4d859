package game.ui;

/**
 * The bot that hunts around the hunt centre, walking back to it when it has drifted away.
 */
public final class PointWalkBot extends PacketReader {
	protected void update() throws InterruptedException {
		// true makes the bot walk back to the centre rather than move straight.
		hunt(true);
	}
}
