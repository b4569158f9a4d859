package game.ui;

/**
 * Fixed-size slot array whose size depends on the category
 */
public final class ItemSlots {
	public CodeRecord[] slots;

	/**
	 * Allocate the slots for a category
	 * @param category 0 = 8 slots, 1 = 18 slots, 2 = 10 slots, 3 = 2 slots; any other value leaves the array unset
	 */
	public ItemSlots(int category) {
		// The checks are independent, so exactly one matches for 0 to 3 and any other category
		// leaves slots null.
		if (category == 0) {
			this.slots = new CodeRecord[8];
		}
		if (category == 1) {
			this.slots = new CodeRecord[18];
		}
		if (category == 2) {
			this.slots = new CodeRecord[10];
		}
		if (category == 3) {
			this.slots = new CodeRecord[2];
		}
	}
}
