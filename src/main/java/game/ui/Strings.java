/*
 * Holds every text the interface shows as a static field and picks the Vietnamese or the English
 * form of each according to the language byte. cinitclone sets the two language names, which are
 * the same in both languages, and then calls load(). The static block registers the class with
 * Static under 43 before doing this. clears() resets the language to 0 and drops the arrays. The
 * single-string fields keep their last text until load() runs again. After the language byte
 * changes, load() must be called again for any field to follow it.
 */
package game.ui;

/**
 * The texts the program shows, in the language chosen on the language menu: 0 Vietnamese,
 * 1 English. load() fills every field for the current language.
 */
public final class Strings {
	/**
	 * Only 0 selects Vietnamese in text(); every other value, 2 included, gives English.
	 */
	public static byte language;
	/**
	 * Filled only in cinitclone and never in load(), so the names stay in each language's own
	 * spelling whichever language is chosen.
	 */
	public static String[] languageNames;
	public static String languageTitle;
	public static String selectLabel;
	public static String backLabel;
	public static String joinLabel;
	public static String cancelLabel;
	public static String createLabel;
	public static String closeLabel;
	public static String sendLabel;
	public static String deleteLabel;
	public static String chatDeleteLabel;
	public static String nameHint;
	public static String joiningMessage;
	public static String loadingText;
	public static String promptText;
	public static String noConnection;
	public static String killedText;
	public static String zoneLabel;
	public static String menuLabel;
	public static String[] botLabels;
	public static String stopBotLabel;
	public static String[] hintNames;
	public static String REMOVE_ITEM;
	public static String zonesLabel;
	public static String helpLabel;
	public static String[] serverLabels;
	public static String[] rowLabels;
	public static String[] raceNames;
	public static String[][] choiceNames;

	/**
	 * Returns the first argument only when language is exactly 0; otherwise it returns the second.
	 */
	private static String text(String vietnamese, String english) {
		return language == 0 ? vietnamese : english;
	}

	/**
	 * Each call builds new arrays, so a caller that kept a reference to an old array still sees
	 * the previous language.
	 */
	public static void load() {
		languageTitle = text("Ngôn ngữ", "Language");
		selectLabel = text("Chọn", "Select");
		backLabel = text("Trở về", "Back");
		joinLabel = text("Vào", "Join");
		cancelLabel = text("Hủy", "Cancel");
		createLabel = text("Tạo", "Create");
		closeLabel = text("Đóng", "Close");
		sendLabel = text("Gửi", "Send");
		deleteLabel = text("Xóa", "Delete");
		// Same words as deleteLabel but a separate field, so the two can be given different texts
		// without touching each other.
		chatDeleteLabel = text("Xóa", "Delete");
		nameHint = text("Nhập tên", "Enter name");
		joiningMessage = text("Đang vào...", "Joining...");
		loadingText = text("Đang tải...", "Loading...");
		promptText = text("Vui lòng chờ", "Please wait");
		zoneLabel = text("Khu", "Zone");
		menuLabel = text("Menu", "Menu");
		// Four entries at indexes 0 to 3, in the order walk, move, zones, skills.
		botLabels = new String[] { text("Tự đi", "Auto walk"), text("Tự chạy", "Auto move"), text("Qua khu", "Auto zones"),
				text("Đủ chiêu", "Auto skills") };
		stopBotLabel = text("Dừng", "Stop");
		hintNames = new String[] { text("trái", "left"), text("phải", "right"), text("giữa", "middle") };
		killedText = text("Đã diệt ", "Killed ");
		noConnection = text("Không kết nối được máy chủ", "Cannot reach the server");
		REMOVE_ITEM = text("Bỏ", "Remove");
		zonesLabel = text("Khu vực", "Zones");
		helpLabel = text("Trợ giúp", "Help");
		serverLabels = new String[] { text("Tên", "Name"), text("Cấp", "Level") };
		rowLabels = new String[] { text("Tên", "Name"), text("Tộc", "Race"), text("Hệ", "Class") };
		raceNames = new String[] { text("Tiên", "Fairy"), text("Nhân", "Human") };
		// Two rows of four names each, indexed as choiceNames[row][column].
		choiceNames = new String[][] {
				{ text("Kiếm", "Sword"), text("Cung", "Bow"), text("Phép", "Magic"), text("Giáo", "Spear") },
				{ text("Đao", "Blade"), text("Quyền", "Fist"), text("Trượng", "Staff"), text("Phủ", "Axe") } };
	}

	/**
	 * languageNames is set before load() so that both exist once class initialisation ends.
	 */
	public static void cinitclone() {
		languageNames = new String[] { "Tiếng Việt", "English" };
		load();
	}

	/**
	 * Only language and the arrays are reset here. The string fields keep their text, and the next
	 * load() gives Vietnamese because language is back at 0.
	 */
	public static void clears() {
		language = 0;
		languageNames = null;
		serverLabels = null;
		rowLabels = null;
		raceNames = null;
		choiceNames = null;
	}

	static {
		Static.regClass(43);
		cinitclone();
	}
}
