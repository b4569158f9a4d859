package game.hero.core.main;

import game.ui.ActionPanel;
import game.ui.BaseScreen;
import game.ui.ChatBox;
import game.ui.FontRenderer;
import game.ui.GameState;
import game.ui.Graphics;
import game.ui.HorizontalMenu;
import game.ui.InputState;
import game.ui.Listener;
import game.ui.MapPoint;
import game.ui.MessageBanner;
import game.ui.Notifier;
import game.ui.Platform;
import game.ui.Static;

import app.battle.PanelDrawer;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The main canvas and its loop: it turns key and pointer events into the input state that the
 * screens read, and each frame runs the current screen and what is open over it, then paints them.
 */
public class GameContext extends javax.microedition.lcdui.Canvas implements Runnable, Listener {
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static boolean touchMode;
	public static boolean largeLayout;
	public static int startMode;
	/**
	 * Raised once per step; drawIcon reads its low two bits.
	 */
	public static int frameCount;

	/** Game key slots: 0-9 the number keys, 10 star, 11 pound, 12 left soft, 13 right soft. */
	public static boolean[] keyPressed;
	/**
	 * Same slots as keyPressed; true from press to release, and consumeKeys leaves it alone.
	 */
	public static boolean[] keyHeld;
	public static int pointerX;
	public static int pointerY;
	public static int pressX;
	public static int pressY;
	/** True from a press until its release has been consumed. */
	public static boolean pointerPressed;
	/** True in the frame of a release, until consumed. */
	public static boolean pointerReleased;
	/** True when any pointer event came since it was last consumed. */
	public static boolean pointerEvent;
	/** True when the press went down on the bottom soft-key bar. */
	public static boolean pointerOnKey;
	/** The last three pointer positions, newest first. */
	public static MapPoint[] touchTrail;

	public static BaseScreen currentScreen;
	/** The one open dialog, or null. */
	public static ActionPanel actionPanel;
	/** The command strip. */
	public static HorizontalMenu commandStrip;
	/** The screen that follows the language menu: it connects to the server. */
	public static BaseScreen mainMenu;
	public static Listener mainListener;
	public static boolean connecting;
	public static boolean busy;
	public static Hashtable cache;
	public static boolean fancyUi;
	public static int centerSoftkeyX;
	public static Image[] frameImages;
	public static int cornerWidth;
	public static int cornerHeight;

	private static boolean pointerDown;
	/**
	 * paintBackground reads only the low three bits, so eight kinds.
	 */
	private static int background;
	private static GameContext instance;
	private boolean running;

	public GameContext() {
		setFullScreenMode(true);
		instance = this;
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		centerSoftkeyX = centerX;
		// Touch layout needs pointer support and a width of at least 320.
		touchMode = hasPointerEvents() && screenWidth >= 320;
		largeLayout = screenHeight > 300;
		Platform.canvas = this;
	}

	/** Starts the loop thread; stop() ends it. */
	public final void start() {
		// Each call starts another thread; stop only clears the flag, so the loop ends after its
		// current frame.
		running = true;
		new Thread(this).start();
	}

	public final void stop() {
		running = false;
	}

	public final void run() {
		while (running) {
			long start = System.currentTimeMillis();
			// A failing frame is printed and skipped, so one exception neither ends the loop nor
			// stops the repaint.
			try {
				step();
			} catch (Exception e) {
				e.printStackTrace();
			}
			repaint();
			serviceRepaints();
			// Aims at one frame per 60 ms: a frame that took 25 ms sleeps 35 ms, and one over 60
			// ms does not sleep.
			long left = 60L - (System.currentTimeMillis() - start);
			if (left > 0L) {
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * One frame: the input of the strip or the dialog, the screen's tick (its buttons see the tap
	 * before its input consumes it), the screen's input when neither is up, then the per-frame steps.
	 */
	public static void step() {
		// Uses commandStrip unchecked, so cinitclone must have run since the last clears.
		++frameCount;
		// Taken before the updates, so a dialog closed during its update still keeps this frame's
		// input from the screen.
		boolean overlay = actionPanel != null || commandStrip.active;
		if (actionPanel != null) {
			actionPanel.update();
		} else if (overlay) {
			commandStrip.update();
		}
		if (currentScreen != null) {
			// Runs every frame, even under a dialog or the strip.
			currentScreen.onShow();
		}
		if (currentScreen != null && !overlay) {
			currentScreen.update();
		}
		if (commandStrip.active) {
			// Checked again, since the updates above may have opened or closed the strip.
			commandStrip.settle();
		}
		Notifier.update();
		MessageBanner.update();
		InputState.tick();
		// Input is dropped last, so every handler above sees the same frame's presses exactly
		// once.
		consumeKeys();
		consumeMouse();
	}

	protected final void paint(javax.microedition.lcdui.Graphics lg) {
		// Layers are painted bottom to top: screen, loading notice, strip, dialog, banner,
		// notices, chat box.
		Graphics g = new Graphics(lg);
		try {
			if (currentScreen != null) {
				currentScreen.render(g);
			}
			// Each layer may translate or clip; resetting between layers keeps that from reaching
			// the next.
			resetClip(g);
			InputState.render(g);
			resetClip(g);
			if (commandStrip.active) {
				commandStrip.render(g);
			}
			resetClip(g);
			if (actionPanel != null) {
				actionPanel.render(g);
			}
			resetClip(g);
			MessageBanner.paint(g);
			resetClip(g);
			Notifier.draw(g);
			resetClip(g);
			ChatBox.getInstance().render(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void resetClip(Graphics g) {
		// Undoes any translation by moving back by its own amount, then opens the clip to the
		// whole screen.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/** Maps a platform key code onto a game key slot, or -1. */
	public static int slotOf(int keyCode) {
		// KEY_NUM0 to KEY_NUM9 are consecutive codes, so the offset gives slots 0 to 9.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0;
		}
		switch (keyCode) {
		case KEY_STAR:
			return 10;
		case KEY_POUND:
			return 11;
		// These negative device codes share the slots of keys 2, 8, 4, 6 and 5, so they act as
		// those number keys; -6 and -7 take the soft-key slots.
		case -1:
			return 2;
		case -2:
			return 8;
		case -3:
			return 4;
		case -4:
			return 6;
		case -5:
			return 5;
		case -6:
			return 12;
		case -7:
			return 13;
		}
		return -1;
	}

	protected final void keyPressed(int keyCode) {
		// Codes with no slot still reach the dialog or screen below, but set no flag.
		int slot = slotOf(keyCode);
		if (slot >= 0) {
			keyHeld[slot] = true;
			keyPressed[slot] = true;
		}
		// Only one receiver: an open dialog takes the raw key instead of the screen.
		if (actionPanel != null) {
			actionPanel.onKey(keyCode);
		} else if (currentScreen != null) {
			currentScreen.onKey(keyCode);
		}
	}

	protected final void keyReleased(int keyCode) {
		int slot = slotOf(keyCode);
		if (slot >= 0) {
			keyHeld[slot] = false;
		}
	}

	protected final void pointerPressed(int x, int y) {
		pressX = x;
		pressY = y;
		trail(x, y);
		pointerPressed = true;
		pointerDown = true;
		pointerReleased = false;
		pointerEvent = true;
		// Example: with screenHeight 320 and buttonHeight 20, a press at y 295 or lower counts as
		// on the bar.
		pointerOnKey = y >= screenHeight - BaseScreen.buttonHeight - 5;
	}

	protected final void pointerDragged(int x, int y) {
		trail(x, y);
		pointerEvent = true;
	}

	protected final void pointerReleased(int x, int y) {
		trail(x, y);
		pointerDown = false;
		pointerReleased = true;
		pointerEvent = true;
	}

	private static void trail(int x, int y) {
		pointerX = x;
		pointerY = y;
		// The oldest position is dropped. touchTrail must hold three slots, as cinitclone makes
		// it.
		touchTrail[2] = touchTrail[1];
		touchTrail[1] = touchTrail[0];
		touchTrail[0] = new MapPoint(x, y);
	}

	public static boolean isPointerIn(int x, int y, int width, int height) {
		// Right and bottom edges are excluded: x 10 with width 20 covers 10 to 29.
		return pointerX >= x && pointerX < x + width && pointerY >= y && pointerY < y + height;
	}

	/** Drops the key presses of this frame. */
	public static void consumeKeys() {
		for (int i = 0; i < keyPressed.length; i++) {
			keyPressed[i] = false;
		}
	}

	/** Drops the pointer events of this frame; a press stays held while the pointer is down. */
	public static void consumeMouse() {
		// A press still held stays true into the next frame; a released one clears here.
		pointerPressed = pointerDown;
		pointerReleased = false;
		pointerEvent = false;
	}

	/** The main listener's commands: 8882 closes the open dialog, 8885 leaves the program. */
	public final void handleEvent(int id, Object data) {
		// Any other id is ignored.
		if (id == 8882) {
			closeMenu();
		} else if (id == 8885) {
			GameMidlet.instance.notifyDestroyed();
		}
	}

	/** Closes the open dialog. */
	public static void closeMenu() {
		actionPanel = null;
	}

	/** Shows a waiting message as the loading notice. */
	public static void showMessage(String text) {
		InputState.showPersistent(text);
	}

	public static void setBackground(int kind) {
		background = kind;
	}

	/** The screens' backdrop: a plain colour band per background kind. */
	public static void paintBackground(Graphics g) {
		// Kind 2 gives 0x101828 + 0x101010 = 0x202838. Kind 7 peaks at 0x485060, so no channel
		// carries over.
		g.setColor(0x101828 + (background & 7) * 0x080808);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(PanelDrawer.colorShadow);
		// The bottom third is overdrawn with the shadow colour.
		g.fillRect(0, screenHeight * 2 / 3, screenWidth, screenHeight / 3);
	}

	/** The small waiting mark, turning with the frame counter. */
	public static void drawIcon(int x, int y, Graphics g) {
		g.setColor(PanelDrawer.colorHighlight);
		// Two frames at +3, then two at -3, so the two 4 by 4 squares swap sides every two frames.
		int dx = (frameCount & 3) < 2 ? 3 : -3;
		g.fillRect(x - 2 + dx, y - 2, 4, 4);
		g.fillRect(x - 2 - dx, y - 2, 4, 4);
	}

	/** Repaints at once, after a change that every screen shows (such as the language). */
	public static void refresh() {
		// Null until a GameContext is built, and again after clears; then nothing is repainted.
		if (instance != null) {
			instance.repaint();
		}
	}

	/** Loads an image from the resources; a missing one gives null, which drawImage skips. */
	public static Image loadImage(String path) {
		// Only IOException is caught here.
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}

	public static void cinitclone() {
		// 14 slots, matching the slots 0 to 13 that slotOf gives.
		keyPressed = new boolean[14];
		keyHeld = new boolean[14];
		touchTrail = new MapPoint[] { new MapPoint(), new MapPoint(), new MapPoint() };
		commandStrip = new HorizontalMenu();
		frameImages = new Image[2];
	}

	public static void clears() {
		// Leaves keyPressed, keyHeld, touchTrail and commandStrip null; the input handlers and
		// step need cinitclone's arrays again before they run.
		keyPressed = null;
		keyHeld = null;
		touchTrail = null;
		currentScreen = null;
		actionPanel = null;
		commandStrip = null;
		mainMenu = null;
		mainListener = null;
		connecting = false;
		busy = false;
		cache = null;
		frameCount = 0;
		pointerPressed = false;
		pointerReleased = false;
		pointerEvent = false;
		pointerOnKey = false;
		instance = null;
	}

	static {
		// Registers this class with Static under 55, then builds the initial state.
		Static.regClass(55);
		cinitclone();
	}
}
