package game.ui;

import unnamed.ThreadGate;
import unnamed.Worker;

/**
 * What the auto-play bot waits on and reports: the pick-up answer, the leader's readiness, the
 * alert when a hostile player comes near; and the thread that runs the bot until it is stopped.
 */
public final class BotHelper implements Runnable {
	public static boolean busy;
	public static boolean alertOnPk;

	/** Waits up to half a second for the server to answer a pick-up; true when it did. */
	public static boolean waitPickup() {
		return ThreadGate.waitHalfSecond();
	}

	/** True when every party member the leader waits for is gathered near it. */
	public static boolean isLeaderReady() {
		return ThreadGate.allRequiredReady();
	}

	public static void closeDialogs() {
		// Closes only the one open dialog.
		game.hero.core.main.GameContext.closeMenu();
	}

	/** Asks the server for the bag again. */
	public static void refreshBag() {
		// Asks for the bag with menu action 12.
		NetworkClient.getInstance().menuAction(12, 0, 0);
	}

	private final PacketReader bot;

	private BotHelper(PacketReader bot) {
		this.bot = bot;
	}

	public static boolean running() {
		return Worker.active;
	}

	/** Starts the bot on a thread of its own, hunting around where the character stands. */
	public static void start(PacketReader bot) {
		// The hunt centre is where the character stands now, and it is saved with the options
		// before the bot runs.
		Player me = Player.getMe();
		Settings.huntCenterX = me.x;
		Settings.huntCenterY = me.y;
		Settings.putBotOptions();
		Settings.save();
		Settings.manaInfo = bot;
		// Set before the thread starts; a later start puts in a new bot, and the old thread's loop
		// then ends.
		Worker.bot = bot;
		// Reset before it is marked active, so the thread never sees old state.
		bot.reset();
		bot.active = true;
		Worker.active = true;
		new Thread(new BotHelper(bot)).start();
	}

	/** Stops the bot: its waits are woken, it is reset, and the character stops where it is. */
	public static void stop() {
		ThreadGate.resetAll();
		Settings.manaInfo = null;
		Controller.getInstance().cancelAction();
		GameObject.route.mode = 0;
	}

	public void run() {
		try {
			// Runs without sleeping, only yielding, until stopped or replaced.
			while (Worker.active && Worker.bot == bot) {
				bot.update();
				Thread.yield();
			}
		} catch (InterruptedException e) {
		} catch (RuntimeException e) {
			e.printStackTrace();
			// After an unexpected exception, running() reports false.
			Worker.active = false;
		}
	}

	public static void alert() {
		Notifier.push("PK!");
		// Needs GameMidlet.instance to be set for the display.
		javax.microedition.lcdui.AlertType.WARNING.playSound(javax.microedition.lcdui.Display.getDisplay(game.hero.core.main.GameMidlet.instance));
	}
}
