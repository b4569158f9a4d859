package unnamed;

import java.util.Vector;

/**
 * The players the client knows of, with their last known positions.
 */
public final class Roster {
	public static Vector entries = new Vector();
}
