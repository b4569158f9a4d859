package game.ui;

/**
 * The bot that hunts where it stands, using every skill that is ready.
 */
public final class SkillBot extends PacketReader {
	protected void update() throws InterruptedException {
		hunt(false);
	}
}
