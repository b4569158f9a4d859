package game.ui;

/**
 * The chat log and the pick cursor: showText logs a line and shows it over a figure; while a
 * cursor is current, its button is the centre soft key.
 */
public final class Cursor {
	public static Cursor current;
	public static ItemList lines;
	public Button button;

	public static void showText(String text, GameObject figure) {
		lines.addElement(text);
		// Keeps the last 20 lines; the 21st drops the oldest.
		if (lines.size() > 20) {
			lines.removeElementAt(0);
		}
		if (figure != null) {
			figure.showText(text, 0);
		}
	}

	public static void cinitclone() {
		// lines must exist before showText. After clears it is null until this runs again.
		lines = new ItemList();
	}

	public static void clears() {
		current = null;
		lines = null;
	}

	static {
		Static.regClass(45);
		cinitclone();
	}
}
