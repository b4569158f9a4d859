/*
 * Talks to its own GameServer through NetworkClient alone, with no screen in between. An Inbox
 * handler collects the packets the reader thread delivers, and the test takes them back in arrival
 * order. The server's address goes into hero.server before any test opens the client.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

public class NetworkTest {
	static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 makes the system pick a free port, and the property sends the client there.
		server = new GameServer(0).start();
		System.setProperty("hero.server", "localhost:" + server.port());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The client is shared, so it is closed before the server goes away.
		NetworkClient.getInstance().close();
		server.close();
	}

	/** Collects the packets the reader thread hands on. */
	static final class Inbox implements PacketHandler {
		final ItemList packets = new ItemList();

		public synchronized void handle(Packet packet) {
			packets.addElement(packet);
			notifyAll();
		}

		synchronized Packet next() throws InterruptedException {
			// Waits in 100 ms steps for up to ten seconds. A notifyAll from handle wakes it early,
			// and a still empty inbox fails the test.
			long end = System.currentTimeMillis() + 10000L;
			while (packets.isEmpty() && System.currentTimeMillis() < end) {
				wait(100L);
			}
			assertTrue("no answer from the server", !packets.isEmpty());
			Packet packet = (Packet) packets.firstElement();
			packets.removeElementAt(0);
			return packet;
		}
	}

	@Test
	public void aRegisteredCharacterComesBackInTheSlotFrames() throws Exception {
		Inbox inbox = new Inbox();
		NetworkClient client = NetworkClient.getInstance();
		// Closing first drops any earlier connection, so open() reaches this class's server with
		// the inbox as handler.
		client.close();
		client.handler = inbox;
		assertTrue(client.open());
		client.register("Lan", 0, 26);
		// The server answers a registration with a notice, then the full slot list.
		Packet notice = inbox.next();
		assertEquals(Controller.NOTICE, notice.type);
		Packet slots = inbox.next();
		assertEquals(Controller.SLOT_LIST, slots.type);
		DataInputStream in = slots.getInput();
		assertTrue(in.readBoolean());
		assertEquals("Lan", in.readUTF());
		// The server trims the name, so a single space counts as empty and is refused with a
		// notice.
		client.register(" ", 1, 2);
		assertEquals("The name must not be empty", inbox.next().getInput().readUTF());
	}
}
