package app.battle;

/** One animation of a loaded map, for the twin MapTemplate; it holds no data yet and runs no job. */
public final class Animation {
}
