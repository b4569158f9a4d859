package unnamed;

import java.util.Vector;

/** Plain holder of the names of listed players for the AutoBot twin; it runs no job. */
public class Zone {
	public static Vector names = new Vector();

	public static boolean isListed(String name) {
		return names.contains(name);
	}
}
