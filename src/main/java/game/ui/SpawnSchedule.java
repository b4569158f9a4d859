package game.ui;

/**
 * A request to send again and again: the packet and how many times.
 */
public final class SpawnSchedule {
	public Packet payload;
	public int repeatCount;

	public SpawnSchedule(Packet payload, int repeatCount) {
		this.payload = payload;
		this.repeatCount = repeatCount;
	}
}
