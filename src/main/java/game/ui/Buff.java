package game.ui;

/**
 * An effect on a character: its template, when it started and how long it lasts (seconds).
 */
public final class Buff {
	/**
	 * The effect's template; startTime and duration count in seconds.
	 */
	public Template template;
	public int startTime;
	public int duration;
}
