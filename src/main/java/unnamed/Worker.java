package unnamed;

import game.ui.PacketReader;

/**
 * The bot worker: active while its thread runs the bot; reset puts the bot back to its start.
 */
public final class Worker {
	public static boolean active;
	public static PacketReader bot;

	public static void reset() {
		if (bot != null) {
			// Nothing happens while no bot is set.
			bot.reset();
		}
	}
}
