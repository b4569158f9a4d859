package app.battle;

/**
 * selectedIndex -1 means nothing is selected.
 */
public final class Selection {

	public boolean selected;
	public int selectedIndex = -1;	
	public boolean dirty = false;
}
