package app.battle;

/** One tile sprite of a loaded map, for the twin MapTemplate; it holds no data yet and runs no job. */
public final class Tile {
}
