package lib;

import java.util.Vector;

/**
 * Stand-in for the outside library's static-reset base: it keeps the list of registered class
 * positions and resets each of them through the two switches that the subclass implements.
 */
public abstract class Stack {
	private final Vector positions;

	protected Stack(Vector positions) {
		this.positions = positions;
	}

	public abstract void clears(int classpos);

	public abstract void cinitclones(int classpos);

	/**
	 * Clears and sets up again every registered position, one class at a time in registration
	 * order; a class that registers while this runs is reset too.
	 */
	public final void resetAll() {
		for (int i = 0; i < positions.size(); i++) {
			int classpos = ((Integer) positions.elementAt(i)).intValue();
			clears(classpos);
			cinitclones(classpos);
		}
	}
}
