package app.battle;

/** One entry of a Frame, for the twin Frame; it holds no data yet and runs no job. */
public final class Entry {
}
