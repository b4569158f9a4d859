package unnamed;

/**
 * Set to end the next twenty-second wait as cancelled.
 */
public final class CancelState {
	public static boolean cancelled;
}
