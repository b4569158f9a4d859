package game.ui;

/**
 * The bot that hunts around the hunt centre, moving straight back to it when it has drifted away.
 */
public final class PointMoveBot extends PacketReader {
	protected void update() throws InterruptedException {
		// false makes the bot move straight back to the centre rather than walk.
		hunt(false);
	}
}
