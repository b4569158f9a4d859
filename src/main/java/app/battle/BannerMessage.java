package app.battle;

/** A queued banner line for the twin PageSlider: its text, font handle and hold time; it runs no job. */
public final class BannerMessage {
	public String text;
	public Font font;
	public int duration;

	/**
	 * Keeps the three arguments as given, with no check.
	 */
	public BannerMessage(String text, Font font, int duration) {
		this.text = text;
		this.font = font;
		this.duration = duration;
	}
}
