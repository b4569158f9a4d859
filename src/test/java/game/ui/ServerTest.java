package game.ui;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.GameServer;

/**
 * Runs the game server's stand-in on a free loopback port for the tests of a class.
 */
public abstract class ServerTest {
	/**
	 * Shared by every test of the class, so characters created in one test remain for the next.
	 */
	static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new GameServer(0).start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}
}
