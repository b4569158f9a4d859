package app.battle;

/**
 * Per-unit numbers; range and moveSpeed are bytes, damage a short.
 */
public final class Stats {

	public byte range;
    public short damage;
    public byte moveSpeed;

	public Stats() {
	}
	
}
