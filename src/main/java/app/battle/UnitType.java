package app.battle;

/**
 * Shared description of a unit kind; the three group fields index Layout.itemSlots.
 */
public final class UnitType {
	
	public int typeId;
	
	
	
	public String displayName;
	public String[][] textLines;
	
	public int firstGroup;
	public int secondGroup;
	public int thirdGroup;
	
	
	
}
