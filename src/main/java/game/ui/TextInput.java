/*
 * A one-line text field drawn on the game canvas. handleKey adds typed characters while the field
 * is active. A tap inside its rectangle, seen in update(), hands editing to the phone's TextBox.
 * commandAction then copies the TextBox string back and returns the display to the game canvas.
 * The field's own Button reports to handleEvent, which deletes the last character. After each edit
 * the caret is moved to the end of the text.
 */
package game.ui;

import game.hero.core.main.GameContext;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field: typed characters (not the number keys, which move) go in at the end,
 * its button deletes the last one, and focus() opens the phone's own text editor on it.
 */
public class TextInput implements Listener, CommandListener {
	/**
	 * Never null, because setText turns null into an empty string.
	 */
	public String text = "";
	public String hint;
	public String label;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean active;
	public Button button;
	/**
	 * Index into text used only for drawing; render caps it at the text length.
	 */
	private int caret;
	private int maxLength = 20;
	private TextBox editor;

	public TextInput() {
		// The label is read once at construction, so a later language change does not relabel this
		// button.
		button = new Button(Strings.deleteLabel, this, 1, null);
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		text = value == null ? "" : value;
		caret = text.length();
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	public void setCaret(int position) {
		caret = position;
	}

	/** Takes one typed character; backspace (8) deletes. */
	public void handleKey(int keyCode) {
		if (!active) {
			return;
		}
		if (keyCode == 8) {
			backspace();
		} else if ((keyCode >= 32 && keyCode < javax.microedition.lcdui.Canvas.KEY_NUM0 || keyCode > javax.microedition.lcdui.Canvas.KEY_NUM9) && text.length() < maxLength) {
			text = text + (char) keyCode;
			caret = text.length();
		}
	}

	/** Removes the last character. */
	public void backspace() {
		if (text.length() > 0) {
			text = text.substring(0, text.length() - 1);
		}
		caret = text.length();
	}

	/** A tap on the field opens the editor. */
	public void update() {
		// Clearing the flag stops the same release from being handled again later in this frame.
		if (active && GameContext.pointerReleased && GameContext.isPointerIn(x, y, width, height)) {
			GameContext.pointerReleased = false;
			focus();
		}
	}

	public void focus() {
		// The TextBox starts with the current text, limited to maxLength characters. Its title is
		// the label, or the hint when there is no label.
		editor = new TextBox(label != null ? label : hint, text, maxLength, TextField.ANY);
		editor.addCommand(new Command("OK", Command.OK, 1));
		editor.setCommandListener(this);
		Display.getDisplay(game.hero.core.main.GameMidlet.instance).setCurrent(editor);
	}

	/**
	 * Only the OK command is added to the TextBox, so every command stores the edited string and
	 * goes back to the game canvas.
	 */
	public void commandAction(Command command, Displayable displayable) {
		setText(editor.getString());
		editor = null;
		Display.getDisplay(game.hero.core.main.GameMidlet.instance).setCurrent((GameContext) Platform.canvas);
	}

	public void handleEvent(int id, Object data) {
		backspace();
	}

	public void render(Graphics g) {
		g.setClip(x, y, width, height);
		g.setColor(active ? 0xFFFFFF : 0xC0C0C0);
		g.fillRect(x, y, width, height);
		g.setColor(0);
		g.drawRect(x, y, width - 1, height - 1);
		if (text.length() == 0 && hint != null) {
			FontRenderer.smallFont.draw(g, hint, x + 3, y + 2, 0, 0x808080);
		} else {
			FontRenderer.textFont.draw(g, text, x + 3, y + 2, 0, 0);
			// Bit 4 of the frame count makes the caret blink: it shows for 4 frames and hides for
			// the next 4.
			if (active && (GameContext.frameCount & 4) == 0) {
				int caretX = x + 3 + FontRenderer.textFont.stringWidth(text.substring(0, Math.min(caret, text.length())));
				g.fillRect(caretX, y + 3, 1, height - 6);
			}
		}
		// Puts the clip back to the whole screen so that later drawing is not cut to this field.
		g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}

	static {
		Static.regClass(25);
		cinitclone();
	}
}
