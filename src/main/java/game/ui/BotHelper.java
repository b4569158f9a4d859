package game.ui;

import unnamed.ThreadGate;

/**
 * What the auto-play bot waits on and reports: the pick-up answer, the leader's readiness, the
 * alert when a hostile player comes near.
 */
public final class BotHelper {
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
		game.hero.core.main.GameContext.closeMenu();
	}

	/** Asks the server for the bag again. */
	public static void refreshBag() {
		NetworkClient.getInstance().menuAction(12, 0, 0);
	}

	public static void alert() {
		Notifier.push("PK!");
		javax.microedition.lcdui.AlertType.WARNING.playSound(javax.microedition.lcdui.Display.getDisplay(game.hero.core.main.GameMidlet.instance));
	}
}
