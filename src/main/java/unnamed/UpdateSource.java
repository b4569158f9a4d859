package unnamed;

/**
 * The newest update from the server that the bot waits on; each one has a higher revision.
 */
public final class UpdateSource {
	public static UpdateSource latest;
	public int revision;

	/** Records one more update. */
	public static void advance() {
		UpdateSource next = new UpdateSource();
		next.revision = latest != null ? latest.revision + 1 : 1;
		latest = next;
		ThreadGate.notifyThreeSeconds();
	}
}
