package game.hero.core.main;

import game.ui.Platform;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the MIDlet in this JVM on MicroEmulator's headless default device (176x220, record stores in
 * memory); the loop thread is stopped so that a test steps the frames itself.
 */
public final class Harness {
	private static Common emulator;
	public static GameMidlet midlet;

	private static void setUpDevice() {
		// The device is set up once per JVM; later calls return at once.
		if (emulator != null) {
			return;
		}
		// Set before any AWT class loads, so no window is needed.
		System.setProperty("java.awt.headless", "true");
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent display = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return display;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public java.io.InputStream getResourceAsStream(String name) {
				// Resources come from the test classpath.
				return Harness.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				// Returning false turns down every platform request.
				return false;
			}
		};
		emulator = new Common(context);
		List params = new ArrayList();
		// Memory record stores start empty in each JVM and write no files.
		params.add("--rms");
		params.add("memory");
		emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
	}

	/** Starts the MIDlet as the emulator does, then stops its loop. */
	public static GameMidlet start() throws InterruptedException {
		setUpDevice();
		if (midlet != null) {
			// The previous MIDlet is destroyed before a new one starts, so two never run side by
			// side.
			midlet.destroyApp(true);
		}
		midlet = new GameMidlet();
		midlet.startApp();
		((GameContext) Platform.canvas).stop();
		// A short pause lets the stopped loop finish its last frame before the test steps frames
		// itself.
		Thread.sleep(150L);
		return midlet;
	}

	/** Forgets every stored setting, as on a new phone. */
	public static void clearStores() throws Exception {
		setUpDevice();
		String[] names = RecordStore.listRecordStores();
		// listRecordStores returns null when no stores exist.
		for (int i = 0; names != null && i < names.length; i++) {
			RecordStore.deleteRecordStore(names[i]);
		}
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			GameContext.step();
		}
	}

	/** Presses and releases a key over one frame. */
	public static void key(int keyCode) {
		((GameContext) Platform.canvas).keyPressed(keyCode);
		// The key is held for exactly one frame.
		GameContext.step();
		((GameContext) Platform.canvas).keyReleased(keyCode);
	}

	/** A tap: press and release at one point, a frame each. */
	public static void tap(int x, int y) {
		// Two equal points give a press frame and a release frame with no drag between them.
		drag(y, new int[] { x, x });
	}

	/** A press, drags and a release along one row, a frame each. */
	public static void drag(int y, int[] xs) {
		((GameContext) Platform.canvas).pointerPressed(xs[0], y);
		GameContext.step();
		// Only the inner points drag: the first is the press and the last the release. A one-point
		// array presses and releases at the same spot.
		for (int i = 1; i < xs.length - 1; i++) {
			((GameContext) Platform.canvas).pointerDragged(xs[i], y);
			GameContext.step();
		}
		((GameContext) Platform.canvas).pointerReleased(xs[xs.length - 1], y);
		GameContext.step();
	}
}
