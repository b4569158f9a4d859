package unnamed;

import java.util.Vector;

/** Plain stand-in for the group target layout of the AutoBot twin; it runs no job. */
public class Dispatcher {
	public static void dispatch(Vector points, Point origin, boolean hasParty) {
	}
}
