package unnamed;

import java.util.Vector;

/**
 * The names the party leader waits for; active is null while no waiting is asked for.
 */
public final class Requirements {
	public static Vector names = new Vector();
	public static Object active;
}
