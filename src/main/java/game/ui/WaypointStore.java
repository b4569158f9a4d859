/*
 * Keeps a single instance, created on first use. save() writes the number of waypoints and then
 * each x and y as ints into the record "waypoints" through Settings.writeRecord. Any failure is
 * only printed.
 */
package game.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Keeps the bot's waypoints in the record store "waypoints".
 */
public final class WaypointStore {
	private static WaypointStore instance;

	public static WaypointStore getInstance() {
		if (instance == null) {
			instance = new WaypointStore();
		}
		return instance;
	}

	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Layout is the count followed by x,y pairs, so two waypoints take 4 + 2 × 8 = 20
			// bytes. The loop reads waypointYs at every index of waypointXs.
			out.writeInt(Settings.waypointXs.size());
			for (int i = 0; i < Settings.waypointXs.size(); i++) {
				out.writeInt(((Integer) Settings.waypointXs.elementAt(i)).intValue());
				out.writeInt(((Integer) Settings.waypointYs.elementAt(i)).intValue());
			}
			Settings.writeRecord("waypoints", bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
