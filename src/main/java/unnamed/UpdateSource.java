package unnamed;

/**
 * The newest update from the server that the bot waits on; each one has a higher revision.
 */
public final class UpdateSource {
	public static UpdateSource latest;
	public int revision;
}
