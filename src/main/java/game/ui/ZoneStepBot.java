package game.ui;

/**
 * The bot that hunts a zone without waiting to pick up, then steps to the next group of zones.
 */
public final class ZoneStepBot extends PacketReader {
	protected void update() throws InterruptedException {
		hunt(false);
	}
}
