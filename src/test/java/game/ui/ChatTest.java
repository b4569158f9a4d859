/*
 * Drives the chat box through key presses and events. One test sends lines over a GameServer
 * session and waits for the echo; the other deletes characters in a box opened on port 1, where no
 * connection is made.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.hero.core.main.Harness;

import org.junit.Test;


public class ChatTest extends ServerTest {
	/**
	 * Feeds each character of the text as its own key press, in order.
	 */
	static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			Harness.key(text.charAt(i));
		}
	}

	@Test
	public void aSentLineComesBackFromTheServerAndASecondWithinASecondIsKept() throws Exception {
		WorldTest.join(server, 'C');
		ChatBox chat = ChatBox.getInstance();
		Harness.key('x');
		assertTrue(chat.visible);
		type("hello");
		// Key -6 sends the line, and an accepted send empties the input.
		Harness.key(-6);
		assertEquals("", chat.chatInput.getText());
		type("again");
		// A second send this soon is refused: the text stays in the input and the server never
		// echoes it.
		Harness.key(-6);
		assertEquals("again", chat.chatInput.getText());
		// The server echoes a chat request as a line with the hero's name. This polls 200 times at
		// 50 ms, ten seconds in all.
		for (int i = 0; i < 200 && !Cursor.lines.contains("C: hello"); i++) {
			Thread.sleep(50L);
		}
		assertTrue(Cursor.lines.contains("C: hello"));
		assertFalse(Cursor.lines.contains("C: again"));
	}

	@Test
	public void deletingTheLastCharacterClosesTheLineAndTellsTheListener() throws Exception {
		WorldTest.inEnglish("localhost:1");
		final boolean[] cancelled = new boolean[1];
		ChoiceListener listener = new ChoiceListener() {
			public void onSelect(String valueA, String valueB) {
			}

			public void onCancel() {
				cancelled[0] = true;
			}
		};
		ChatBox chat = ChatBox.getInstance();
		chat.open('a', listener, "ok");
		chat.handleEvent(8001, null);
		assertTrue(chat.visible);
		assertFalse(cancelled[0]);
		// On the line the first delete left, the same event closes the box and calls onCancel.
		chat.handleEvent(8001, null);
		assertFalse(chat.visible);
		assertTrue(cancelled[0]);
		ChatBox.clears();
		chat = ChatBox.getInstance();
		chat.showMessage("o"); // opened with a text and no listener
		// With no listener, the delete still closes the box.
		chat.handleEvent(8001, null);
		assertFalse(chat.visible);
	}
}
