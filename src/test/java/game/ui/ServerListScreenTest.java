/*
 * Exercises the slot screen: creating a character on the GameServer, key wrap over three slots,
 * and cancelling a tap's pending join. It also checks empty slots leading to creation and the way
 * back through the connect screen. Most tests fill the screen's arrays by hand through slots()
 * rather than waiting for a server.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.hero.core.main.GameContext;
import game.hero.core.main.Harness;

import org.junit.Before;
import org.junit.Test;

import server.GameServer;


public class ServerListScreenTest extends ServerTest {
	@Before
	public void startInEnglishWithNoServer() throws Exception {
		// Stores English and points at port 1 before each test; a test that needs a server sets
		// the property again afterwards.
		System.setProperty("hero.server", "localhost:1");
		Harness.clearStores();
		Settings.load();
		Settings.putInt("indLanguage", 1);
		Settings.save();
	}

	static void waitFor(Class screen) throws InterruptedException {
		// Polls every 50 ms for up to ten seconds. A subclass also ends the wait, but the assert
		// then demands the exact class.
		for (int i = 0; i < 200 && !screen.isInstance(GameContext.currentScreen); i++) {
			Thread.sleep(50L);
		}
		assertSame(screen, GameContext.currentScreen.getClass());
	}

	/**
	 * Replaces every slot array with a three-entry one. A null name marks an empty slot, and the
	 * other arrays stay zero.
	 */
	static ServerListScreen slots(String[] names) {
		ServerListScreen screen = ServerListScreen.getInstance();
		screen.serverNames = names;
		screen.levels = new int[3];
		screen.serverDescriptions = new String[3];
		screen.serverFlags = new byte[3];
		screen.spriteIdsA = new int[3];
		screen.spriteIdsB = new int[3];
		screen.spriteIdsC = new int[3];
		screen.spriteIdsD = new int[3];
		return screen;
	}

	@Test
	public void aCreatedCharacterShowsInTheSlots() throws Exception {
		System.setProperty("hero.server", "localhost:" + server.port());
		Harness.start();
		waitFor(CharacterCreateScreen.class);
		// Types Minh key by key. The server lists characters in creation order, so after -5
		// confirms, the new one comes back in the first slot.
		Harness.key('M');
		Harness.key('i');
		Harness.key('n');
		Harness.key('h');
		Harness.key(-5);
		waitFor(ServerListScreen.class);
		assertEquals("Minh", ServerListScreen.getInstance().serverNames[0]);
	}

	@Test
	public void keysWrapOverTheThreeSlots() throws Exception {
		Harness.start();
		ServerListScreen screen = slots(new String[] { "A", null, null });
		screen.enter();
		screen.selectedIndex = 0;
		// 52 and 54 are the codes of the digits 4 and 6. Left from slot 0 wraps to 2, and right
		// from 2 wraps to 0, with the null slots still visited.
		Harness.key(52);
		assertEquals(2, screen.selectedIndex);
		Harness.key(54);
		assertEquals(0, screen.selectedIndex);
	}

	@Test
	public void aReleaseElsewhereCancelsTheJoinCountdown() throws Exception {
		Harness.start();
		ServerListScreen screen = slots(new String[] { "A", "B", null });
		screen.enter();
		Harness.tap(20 + 24, 110); // on the first slot: the join waits five ticks
		Harness.tap(170, 20); // elsewhere: nothing is selected
		// Six frames outlast the five-tick countdown, so a join still pending would have run by
		// now.
		Harness.frames(6);
		assertEquals(-1, screen.selectedIndex);
		Harness.key(-5); // the join key with nothing selected joins nothing
		assertSame(screen, GameContext.currentScreen);
		assertTrue(!GameContext.connecting);
	}

	@Test
	public void emptySlotsLeadToCreation() throws Exception {
		Harness.start();
		// With all three slots empty, entering goes straight to character creation.
		ServerListScreen screen = slots(new String[] { null, null, null });
		screen.enter();
		assertSame(CharacterCreateScreen.class, GameContext.currentScreen.getClass());
		screen = slots(new String[] { "A", null, null });
		screen.enter();
		screen.selectedIndex = 1;
		Harness.key(-5);
		assertSame(CharacterCreateScreen.class, GameContext.currentScreen.getClass());
	}

	@Test
	public void cancelGoesBackToTheConnectScreenAndANewConnectionJoins() throws Exception {
		// A server of its own starts with no characters, so the create screen comes up even if the
		// class server already holds Minh.
		GameServer fresh = new GameServer(0).start();
		System.setProperty("hero.server", "localhost:" + fresh.port());
		Harness.start();
		waitFor(CharacterCreateScreen.class);
		Harness.key('L');
		Harness.key(-5);
		waitFor(ServerListScreen.class);
		Harness.key(-7); // Cancel: the connect screen connects again and asks for the slots
		waitFor(ServerListScreen.class);
		// The new connection fetched the slots again, and -5 joins the one character, L.
		Harness.key(-5);
		waitFor(GameState.class);
		fresh.close();
	}
}
