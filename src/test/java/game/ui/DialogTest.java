/*
 * Checks the toast queue, the banner's slide states, a text dialog's tick countdown and the two
 * fields of the choice dialog. It also checks one input dialog answered over the GameServer
 * session. Private statics of Notifier and MessageBanner are read by reflection. toasts() flattens
 * the shown toast and its queue into one list, so other test classes count toasts through it too.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.hero.core.main.GameContext;
import game.hero.core.main.Harness;

import java.lang.reflect.Field;

import org.junit.Test;


public class DialogTest extends ServerTest {
	/**
	 * Reads a static field of the given class, private or not; get(null) works only for static
	 * fields.
	 */
	static Object field(Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/** The texts of the toast: the one shown, then the queue. */
	static ItemList toasts() throws Exception {
		ItemList texts = new ItemList();
		Message current = (Message) field(Notifier.class, "currentMessage");
		if (current != null) {
			texts.addElement(current.text);
		}
		ItemList queue = (ItemList) field(Notifier.class, "messageQueue");
		for (int i = 0; i < queue.size(); i++) {
			texts.addElement(((Message) queue.elementAt(i)).text);
		}
		return texts;
	}

	@Test
	public void theToastQueueIsCappedAndMergesTextsOfTheSamePrefix() throws Exception {
		WorldTest.inEnglish("localhost:1");
		// Pushes Note a through Note m. Only eleven texts survive, counting the one shown, and the
		// two oldest, a and b, are the ones dropped.
		for (int i = 0; i < 13; i++) {
			Notifier.push("Note " + (char) ('a' + i));
		}
		assertEquals(11, toasts().size());
		assertEquals("Note c", toasts().firstElement());
		Notifier.push("Experience +10");
		Notifier.push("Experience +25");
		// The second text shares the first one's prefix up to the number, so it joins the last
		// entry instead of queuing a new one.
		assertEquals("Experience +10, 25", toasts().lastElement());
	}

	@Test
	public void theBannerSlidesInHoldsSlidesOutAndRests() throws Exception {
		WorldTest.inEnglish("localhost:1");
		MessageBanner.enqueue("Welcome!", 3, FontRenderer.titleFont);
		MessageBanner.update();
		assertEquals(0, field(MessageBanner.class, "state"));
		// Indexed by state, so a state above 5 would throw. Over 200 updates the banner must sit
		// in state 4 for exactly 11 of them.
		int[] seen = new int[6];
		for (int i = 0; i < 200; i++) {
			MessageBanner.update();
			seen[((Integer) field(MessageBanner.class, "state")).intValue()]++;
		}
		assertTrue(seen[2] >= 3 && seen[3] > 0 && seen[4] == 11 && seen[5] > 0);
	}

	@Test
	public void aTextDialogClosesByItsTicks() throws Exception {
		WorldTest.inEnglish("localhost:1");
		TextMenu menu = new TextMenu();
		menu.setup("Hello there", null, null, new Button(Strings.closeLabel, GameContext.mainListener, 8882, null));
		menu.ticks = 3;
		GameContext.actionPanel = menu;
		// With ticks at 3, the menu is still the action panel after one frame and has closed
		// itself after the second.
		Harness.frames(1);
		assertSame(menu, GameContext.actionPanel);
		Harness.frames(1);
		assertNull(GameContext.actionPanel);
	}

	@Test
	public void anInputDialogsAnswerReachesTheServer() throws Exception {
		WorldTest.join(server, 'D');
		Player me = Player.getMe();
		// The GameServer answers menu 12006 with input dialog 1, and the loop waits up to ten
		// seconds for the MessageBox.
		World.getInstance().handleEvent(12006, null); // Zones: the teleporter asks which
		for (int i = 0; i < 200 && !(GameContext.actionPanel instanceof MessageBox); i++) {
			Thread.sleep(50L);
		}
		// x is none of a, b or c. So the server leaves the zone alone and replies with the notice
		// Answer 1: x, which must reach the toasts.
		Harness.key('x');
		Harness.key(-5); // send
		assertNull(GameContext.actionPanel);
		for (int i = 0; i < 200 && !toasts().contains("Answer 1: x"); i++) {
			Thread.sleep(50L);
		}
		assertTrue(toasts().contains("Answer 1: x"));
		assertEquals("D", me.name);
	}

	@Test
	public void keysTwoAndEightSwitchTheTwoFieldsOfTheChoiceDialog() throws Exception {
		WorldTest.inEnglish("localhost:1");
		ChoiceMenu menu = new ChoiceMenu();
		menu.setOptions("Name", "Gold");
		menu.setup("Send gold", null, null, 12, 6);
		Harness.key('a');
		// 56 and 50 are the key codes of the digits 8 and 2. Key 8 moves typing to the second
		// field and makes its button the right button; key 2 moves back. So a and c end in the
		// first field and b in the second.
		Harness.key(56);
		Harness.key('b');
		assertSame(menu.optionB.button, menu.rightButton);
		Harness.key(50);
		Harness.key('c');
		assertEquals("ac", menu.optionA.getText());
		assertEquals("b", menu.optionB.getText());
		assertSame(menu.optionA.button, menu.rightButton);
	}
}
