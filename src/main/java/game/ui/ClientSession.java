package game.ui;

import game.hero.core.main.GameContext;

/**
 * The session with the server: whether it is connected, and leaving it.
 */
public final class ClientSession {
	private static ClientSession instance;
	public boolean connected;

	public static ClientSession getInstance() {
		if (instance == null) {
			instance = new ClientSession();
		}
		return instance;
	}

	/**
	 * Tells the server the player leaves, closes the connection and goes back to
	 * the connect screen.
	 */
	public void leaveServer() {
		// The leave request goes out before close because it needs the open connection.
		NetworkClient.getInstance().request(NetworkClient.LEAVE, null);
		NetworkClient.getInstance().close();
		GameContext.mainMenu.enter();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		// The next getInstance makes a fresh session with connected false.
		instance = null;
	}

	static {
		Static.regClass(28);
		cinitclone();
	}
}
