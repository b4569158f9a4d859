package game.ui;

import game.hero.core.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the game server and the requests the client sends on it. A frame is the type
 * byte, the payload's length (int) and the payload; a reader thread builds each inbound Packet and
 * hands it to the registered PacketHandler. The address is the MIDlet property Server-Address, else
 * the system property hero.server, else this machine.
 */
public final class NetworkClient implements Runnable {
	/**
	 * Request type bytes, each written as the first byte of its frame.
	 */
	public static final byte SLOTS = 1;
	public static final byte REGISTER = 2;
	public static final byte JOIN = 3;
	public static final byte MOVE = 4;
	public static final byte ACTION = 5;
	public static final byte CHAT = 6;
	public static final byte MENU = 7;
	public static final byte CHANGE_MAP = 8;
	public static final byte ANSWER = 9;
	public static final byte ATTACK = 10;
	public static final byte PICK = 11;
	public static final byte PK_MODE = 12;
	public static final byte RESPAWN = 13;
	public static final byte ZONE = 14;
	public static final byte USE_ITEM = 15;
	public static final byte REVIVE = 16;
	public static final byte SELECT = 17;
	public static final byte LEAVE = 18;
	public static final byte HINT = 19;

	private static NetworkClient instance;
	public PacketHandler handler;
	private StreamConnection connection;
	private DataInputStream in;
	private DataOutputStream out;

	public static NetworkClient getInstance() {
		if (instance == null) {
			instance = new NetworkClient();
		}
		return instance;
	}

	public static String address() {
		// Before the MIDlet exists, GameMidlet.instance is null and the property lookup is
		// skipped.
		String address = GameMidlet.instance != null ? GameMidlet.instance.getAppProperty("Server-Address") : null;
		if (address == null) {
			address = System.getProperty("hero.server");
		}
		if (address == null) {
			address = "localhost:7700";
		}
		return address;
	}

	/** Opens the connection and starts reading; false when the server cannot be reached. */
	public synchronized boolean open() {
		// A live connection is kept, so a second call starts no second reader thread.
		if (ClientSession.getInstance().connected) {
			return true;
		}
		try {
			connection = (StreamConnection) Connector.open("socket://" + address());
			in = connection.openDataInputStream();
			out = connection.openDataOutputStream();
			// connected is set before the reader starts, so a close after a failed read clears it
			// afterwards.
			ClientSession.getInstance().connected = true;
			new Thread(this).start();
			return true;
		} catch (IOException e) {
			System.out.println("NetworkClient.open(): " + e);
			return false;
		}
	}

	public void run() {
		// The thread keeps its own stream reference. After a close and reopen, this old thread's
		// failure then does not close the new connection.
		DataInputStream input = in;
		try {
			while (true) {
				byte type = input.readByte();
				// A negative length makes the allocation throw, which ends the loop like any other
				// read failure.
				byte[] payload = new byte[input.readInt()];
				input.readFully(payload);
				Packet packet = new Packet(type, payload);
				if (handler != null) {
					// Packets are handled on this reader thread one at a time, in the order they
					// arrive.
					handler.handle(packet);
				}
				// The packet is closed once handle returns, so a handler should not hold on to it
				// past that.
				packet.close();
			}
		} catch (Exception e) {
			if (input == in) {
				close();
			}
		}
	}

	public synchronized void close() {
		// connected drops first, so open() tries again even if closing the streams fails.
		ClientSession.getInstance().connected = false;
		try {
			if (connection != null) {
				in.close();
				out.close();
				connection.close();
			}
		} catch (IOException e) {
		}
		// The fields are cleared whether or not the closes above succeeded.
		connection = null;
		in = null;
		out = null;
	}

	/** Writes one outbound packet as a frame. */
	public synchronized void send(Packet packet) {
		// Before open or after close there is no stream, and the packet is dropped silently.
		if (out == null) {
			return;
		}
		try {
			// The payload is taken first, so the length written matches it exactly. For example,
			// one writeInt gives a length of 4.
			byte[] payload = packet.toBytes();
			out.writeByte(packet.type);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		} catch (IOException e) {
			// A failed write closes the connection, and later sends are dropped until it is opened
			// again.
			close();
		}
	}

	private void send(byte type, int[] numbers, String[] texts) {
		Packet packet = new Packet(type);
		try {
			// All numbers go before all texts: each number as a 4-byte int, each text as
			// writeUTF's length-prefixed string.
			for (int i = 0; numbers != null && i < numbers.length; i++) {
				packet.getOutput().writeInt(numbers[i]);
			}
			for (int i = 0; texts != null && i < texts.length; i++) {
				packet.getOutput().writeUTF(texts[i]);
			}
		} catch (IOException e) {
		}
		// A failure while building the payload is ignored, and whatever was written is still sent.
		send(packet);
	}

	public void requestSlots() {
		// No numbers or texts, so the frame carries a payload length of 0.
		send(SLOTS, null, null);
	}

	/** Joins the game with the character of this name. */
	public void join(String name) {
		send(JOIN, null, new String[] { name });
	}

	public void register(String name, int race, int characterClass) {
		send(REGISTER, new int[] { race, characterClass }, new String[] { name });
	}

	public void move(int x, int y) {
		send(MOVE, new int[] { x, y }, null);
	}

	/** Uses a skill (itemSlot -1) or, against no target, the bag item at that slot. */
	public void sendAction(int skillId, int itemSlot) {
		send(ACTION, new int[] { skillId, itemSlot }, null);
	}

	public void chat(String text) {
		send(CHAT, null, new String[] { text });
	}

	public void menuAction(int menu, int item, int argument) {
		send(MENU, new int[] { menu, item, argument }, null);
	}

	public void changeMap(int mapId) {
		send(CHANGE_MAP, new int[] { mapId }, null);
	}

	public void answer(int dialogId, String valueA, String valueB) {
		// A null second value goes out as an empty string, since writeUTF throws on null.
		send(ANSWER, new int[] { dialogId }, new String[] { valueA, valueB == null ? "" : valueB });
	}

	public void sendHint(int action) {
		send(HINT, new int[] { action }, null);
	}

	public void request(byte type, int[] numbers) {
		send(type, numbers, null);
	}

	public static void cinitclone() {
	}

	public static void clears() {
		if (instance != null) {
			// The socket is closed and connected cleared before the instance is forgotten.
			instance.close();
		}
		instance = null;
	}

	static {
		Static.regClass(11);
		cinitclone();
	}
}
