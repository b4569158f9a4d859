package game.ui;

import game.hero.core.main.GameContext;

import javax.microedition.lcdui.Image;

/**
 * A soft key or touch button: pressing it sends its command and argument to its owner. A button
 * with no size is a soft key in one of the three bottom zones.
 */
public class Button {
	public String label;
	public String[] lines;
	public Listener owner;
	public int code;
	public Object argument;
	public int x;
	public int y;
	public int width;
	public int height;
	public Image icon;

	public Button(String label, Listener owner, int code, Object argument) {
		this.label = label;
		this.owner = owner;
		this.code = code;
		this.argument = argument;
	}

	public Button(String label, int code, Object argument) {
		// With no owner, press sends the command to the World instance.
		this(label, null, code, argument);
	}

	public Button(String label, int code) {
		this(label, null, code, null);
	}

	/** A button with its own place and the soft key's size. */
	public Button(String label, Listener owner, int code, int x, int y) {
		this(label, owner, code, null);
		this.x = x;
		this.y = y;
		// Only a button with a size is tapped through tick; a zero-size button stays a soft key.
		this.width = BaseScreen.buttonWidth;
		this.height = BaseScreen.buttonHeight;
	}

	public Button(String label, int x, int y) {
		this(label, null, 0, x, y);
	}

	/** Sends the command to the owner; a button with none belongs to the world. */
	public void press() {
		(owner != null ? owner : World.getInstance()).handleEvent(code, argument);
	}

	/** True on the release of a press over the button. */
	public boolean hitTest() {
		return GameContext.pointerReleased && GameContext.isPointerIn(x, y, width, height);
	}

	/** A sized button presses itself when it is tapped. */
	public void tick() {
		if (width > 0 && height > 0 && hitTest()) {
			// The release is consumed so that no other button under the same tap presses too.
			GameContext.pointerReleased = false;
			press();
		}
	}

	public void render(Graphics g) {
		g.setColor(app.battle.PanelDrawer.colorPanel);
		g.fillRect(x, y, width, height);
		g.setColor(app.battle.PanelDrawer.colorBorder);
		g.drawRect(x, y, width - 1, height - 1);
		// Anchor 2 centres the label across the width, and the y offset centres the font's height
		// in the button.
		FontRenderer.softkeyFont.draw(g, label, x + width / 2, y + (height - FontRenderer.softkeyFont.getHeight()) / 2, 2);
	}
}
