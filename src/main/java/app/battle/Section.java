package app.battle;

/**
 * A labelled, indexed group of frame entries.
 */
public final class Section {

    public String label;
	public int index;
	public Frame[] entries;
	
	
}
