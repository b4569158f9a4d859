package unnamed;

/** Plain stand-in for the on-screen log of the AutoBot twin; it runs no job. */
public class Logger {
	private static Logger instance = new Logger();

	public static Logger instance() {
		return instance;
	}

	public void refresh() {
	}
}
