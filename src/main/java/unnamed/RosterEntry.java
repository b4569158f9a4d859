package unnamed;

import game.ui.MapPoint;

/**
 * A known player: the name, and the position when it is known.
 */
public final class RosterEntry {
	public String name;
	public MapPoint position;

	public RosterEntry(String name, MapPoint position) {
		this.name = name;
		this.position = position;
	}
}
