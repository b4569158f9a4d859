/*
 * Holds one notification's text, font and display length; the one-string form uses the default
 * font and 20.
 */
package game.ui;

public final class Message {
	public String text;
	public int duration;
	FontRenderer font;

	public Message(String message) {
		this.font = FontRenderer.defaultFont;
		this.text = message;
		this.duration = 20;
	}

	public Message(String message, FontRenderer font, int duration) {
		this.font = font;
		this.text = message;
		this.duration = duration;
	}

	public Message() { }
}
