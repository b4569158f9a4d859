package game.hero.core.main;

import game.ui.BotHelper;
import game.ui.ConnectScreen;
import game.ui.LanguageMenu;
import game.ui.Settings;
import game.ui.Static;
import game.ui.Strings;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it creates the main canvas and its loop, loads the stored settings and the texts,
 * and shows the first screen; a later start resets every registered class first.
 */
public class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	private static boolean started;
	private GameContext canvas;

	protected void startApp() {
		// A resume after a pause finds the canvas and keeps the running game.
		if (canvas != null) {
			return;
		}
		// Only a start after an earlier one in the same VM resets the registered classes.
		if (started) {
			new Static().resetAll();
		}
		started = true;
		instance = this;
		// The canvas sets screen sizes and touch mode in its constructor, so it comes before any
		// screen is made.
		canvas = new GameContext();
		Display.getDisplay(this).setCurrent(canvas);
		Settings.load();
		// -1 when no language is stored; the language menu then asks first.
		int language = Settings.getInt("indLanguage", -1);
		// Set before any screen is entered, so screens that read it find it.
		GameContext.mainListener = canvas;
		GameContext.mainMenu = new ConnectScreen();
		if (language < 0) {
			new LanguageMenu().enter();
		} else {
			// The stored value is narrowed to a byte before the texts load; the main menu is
			// entered only after that.
			Strings.language = (byte) language;
			Strings.load();
			GameContext.mainMenu.enter();
		}
		// Started last, so the first frame already has a screen and texts.
		canvas.start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// The bot stops before the loop, so it is not left running after the canvas is gone.
		if (BotHelper.running()) {
			BotHelper.stop();
		}
		if (canvas != null) {
			canvas.stop();
			// Cleared so that a later startApp builds a new canvas instead of returning early.
			canvas = null;
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}

	static {
		// Registers this class with Static under 54.
		Static.regClass(54);
		cinitclone();
	}
}
