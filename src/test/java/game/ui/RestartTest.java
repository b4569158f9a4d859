/*
 * Checks that a second start resets static state across classes, and that the registry ignores
 * positions outside its table.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import game.hero.core.main.GameContext;
import game.hero.core.main.Harness;

import org.junit.Test;

import unnamed.ThreadGate;

public class RestartTest {

	@Test
	public void aSecondStartClearsAndRebuildsEveryRegisteredClass() throws Exception {
		WorldTest.inEnglish("localhost:1");
		ServerListScreen slots = ServerListScreen.getInstance();
		// Leaves state in several classes before the second start, and each must come back fresh.
		Notifier.push("before the restart");
		Player.getMe().name = "old";
		PacketReader.targetList.addElement(new Monster2());
		Harness.start();
		assertNotSame(slots, ServerListScreen.getInstance());
		assertFalse(DialogTest.toasts().contains("before the restart"));
		Notifier.push("after the restart");
		assertTrue(DialogTest.toasts().contains("after the restart"));
		assertEquals("", Player.getMe().name);
		assertEquals(0, PacketReader.targetList.size());
		assertFalse(ThreadGate.waitHalfSecond());
		// The stored language setting survives the restart, so the texts stay English.
		assertEquals("Select", Strings.selectLabel);
		assertTrue(GameContext.currentScreen instanceof ConnectScreen);
	}

	@Test
	public void positionsOutsideTheTableDoNothing() throws Exception {
		WorldTest.inEnglish("localhost:1");
		Static registry = new Static();
		// Positions 59 and -1 lie outside the table, so these calls change nothing and the toasts
		// still work.
		registry.clears(59);
		registry.clears(-1);
		registry.cinitclones(59);
		Notifier.push("still here");
		assertTrue(DialogTest.toasts().contains("still here"));
		// Position 0 is inside the table: clearing and rebuilding it empties the toast list that
		// was just pushed to.
		registry.clears(0);
		registry.cinitclones(0);
		assertEquals(0, DialogTest.toasts().size());
	}
}
