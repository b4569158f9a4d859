package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's server, for running and testing the client on this machine: it listens
 * on the loopback port given by the system property hero.port (default 7700) and answers the
 * client's requests from its own state: the characters it was sent, one map with a few monsters and
 * NPCs, moves, hits that lower a monster's hit points, kills with experience and drops, chat it
 * echoes, and notices and dialogs. A frame is the type byte, the payload's length and the payload.
 */
public final class GameServer implements Runnable {
	// requests
	static final int SLOTS = 1, REGISTER = 2, JOIN = 3, MOVE = 4, ACTION = 5, CHAT = 6, MENU = 7, CHANGE_MAP = 8,
			ANSWER = 9, ATTACK = 10, PICK = 11, PK_MODE = 12, RESPAWN = 13, ZONE = 14, USE_ITEM = 15, REVIVE = 16,
			SELECT = 17, LEAVE = 18, HINT = 19;
	// answers
	static final int SLOT_LIST = 30, NOTICE = 31, BANNER = 32, WORLD = 33, MOVED = 34, MONSTER = 35, STATS = 36,
			DROP = 37, PICKED = 38, CHAT_LINE = 39, TEXT_DIALOG = 40, INPUT_DIALOG = 41, CHOICE_DIALOG = 42, STORE = 44,
			SKILL_USED = 60;

	/** A character the client created. */
	static final class Hero {
		String name;
		int race, classEntry, level = 1, hp = 100, maxHp = 100, mp = 50, maxMp = 50, x = 120, y = 200;
		long exp;
	}

	static final class Monster {
		int id, template, x, y, homeX, homeY, hp, maxHp, baseHp;
	}

	static final class Item {
		int id, template, type, x, y;
	}

	private final ServerSocket socket;
	private final List heroes = new ArrayList();
	private final List monsters = new ArrayList();
	private final List items = new ArrayList();
	private int nextItemId = 1;
	private int mapId = 1;
	private int zone;

	public GameServer(int port) throws IOException {
		socket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		spawnMonsters();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public static void main(String[] args) throws IOException {
		String port = System.getProperty("hero.port");
		GameServer server = new GameServer(port != null ? Integer.parseInt(port) : 7700);
		System.out.println("Game server stand-in on 127.0.0.1:" + server.port());
		server.run();
	}

	/** Starts serving on a thread of its own; close() stops it. */
	public GameServer start() {
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void close() throws IOException {
		socket.close();
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				final Socket client = socket.accept();
				Thread session = new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				});
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void spawnMonsters() {
		monsters.clear();
		// template, x, y, hit points as a multiple of the template's base: 1 normal, 10 elite, 100 boss
		int[][] spawns = { { 3, 200, 140, 1 }, { 3, 260, 300, 1 }, { 4, 330, 180, 1 }, { 4, 380, 330, 10 }, { 5, 60, 440, 100 } };
		for (int i = 0; i < spawns.length; i++) {
			Monster m = new Monster();
			m.id = 100 + i;
			m.template = spawns[i][0];
			m.homeX = m.x = spawns[i][1];
			m.homeY = m.y = spawns[i][2];
			m.baseHp = 8 + m.template;
			m.hp = m.maxHp = m.baseHp * spawns[i][3];
			monsters.add(m);
		}
	}

	private synchronized Hero find(String name) {
		for (int i = 0; i < heroes.size(); i++) {
			Hero hero = (Hero) heroes.get(i);
			if (hero.name.equals(name)) {
				return hero;
			}
		}
		return null;
	}

	/** One client's connection: requests in, answers out, until it leaves. */
	private void serve(Socket client) {
		Session session = new Session();
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			session.out = new DataOutputStream(client.getOutputStream());
			while (true) {
				int type = in.readByte();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				if (!answer(session, type, new DataInputStream(new java.io.ByteArrayInputStream(payload)))) {
					break;
				}
			}
		} catch (IOException e) {
			// the client went away
		}
		try {
			client.close();
		} catch (IOException e) {
		}
	}

	/** The state of one connection: its output and the character it plays. */
	static final class Session {
		DataOutputStream out;
		Hero hero;
		int talkingTo = -1;
	}

	private boolean answer(Session s, int type, DataInputStream in) throws IOException {
		switch (type) {
		case SLOTS:
			sendSlots(s);
			break;
		case REGISTER: {
			int race = in.readInt();
			int classEntry = in.readInt();
			String name = in.readUTF().trim();
			synchronized (this) {
				if (name.length() == 0) {
					send(s, NOTICE, payload("The name must not be empty"));
				} else if (find(name) != null) {
					send(s, NOTICE, payload("The name " + name + " is taken"));
				} else if (heroes.size() >= 3) {
					send(s, NOTICE, payload("All three slots are taken"));
				} else {
					Hero hero = new Hero();
					hero.name = name;
					hero.race = race;
					hero.classEntry = classEntry;
					heroes.add(hero);
					send(s, NOTICE, payload("Created " + name));
				}
			}
			sendSlots(s);
			break;
		}
		case JOIN: {
			Hero hero = find(in.readUTF());
			if (hero == null) {
				send(s, NOTICE, payload("No such character"));
			} else {
				s.hero = hero;
				sendWorld(s);
				sendStore(s);
				send(s, BANNER, payload("Welcome, " + hero.name + "!", 40));
			}
			break;
		}
		case MOVE:
			if (s.hero != null) {
				s.hero.x = in.readInt();
				s.hero.y = in.readInt();
				talk(s);
			}
			break;
		case CHAT:
			if (s.hero != null) {
				send(s, CHAT_LINE, payload(s.hero.name, in.readUTF()));
			}
			break;
		case ACTION: {
			int skill = in.readInt();
			int item = in.readInt();
			Monster target = item < 0 ? nearest(s.hero, 13 * 24) : null;
			if (target != null) {
				hit(s, target, skill);
			} else {
				send(s, NOTICE, payload(item < 0 ? "No target" : "Used item " + item));
			}
			break;
		}
		case ATTACK: {
			int skill = in.readInt();
			in.readInt();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				Monster target = monster(in.readInt());
				if (target != null && target.hp > 0) {
					hit(s, target, skill);
				}
			}
			break;
		}
		case PICK: {
			Item item = item(in.readInt());
			if (item != null) {
				items.remove(item);
				send(s, PICKED, payload(item.id));
				send(s, NOTICE, payload("Picked up item " + item.template));
			}
			break;
		}
		case ANSWER: {
			int dialog = in.readInt();
			String a = in.readUTF();
			String b = in.readUTF();
			int asked = "abc".indexOf(a.toLowerCase());
			if (dialog == 1 && a.length() == 1 && asked >= 0 && s.hero != null) {
				zone = asked;
				synchronized (this) {
					spawnMonsters();
				}
				sendWorld(s);
			} else {
				send(s, NOTICE, payload("Answer " + dialog + ": " + a + (b.length() > 0 ? " / " + b : "")));
			}
			break;
		}
		case MENU: {
			int menu = in.readInt();
			int item = in.readInt();
			int argument = in.readInt();
			menu(s, menu, item, argument);
			break;
		}
		case CHANGE_MAP:
		case ZONE:
			// another map or zone has monsters of its own
			if (type == CHANGE_MAP) {
				mapId = in.readInt();
			} else {
				zone = in.readInt();
			}
			synchronized (this) {
				spawnMonsters();
			}
			if (s.hero != null) {
				sendWorld(s);
			}
			break;
		case RESPAWN:
			if (s.hero != null) {
				s.hero.hp = s.hero.maxHp;
				s.hero.x = 120;
				s.hero.y = 200;
				sendWorld(s);
			}
			break;
		case HINT:
			send(s, NOTICE, payload("Hint " + in.readInt()));
			break;
		case LEAVE:
			System.out.println("A client left");
			s.hero = null;
			return false;
		}
		return true;
	}

	/** The stored items: name, kind (2 may be thrown away), and whether the hero has it on him. */
	private void sendStore(Session s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String[] names = { "Potion", "Old map", "Scroll", "Bone" };
		out.writeInt(names.length);
		for (int i = 0; i < names.length; i++) {
			out.writeUTF(names[i]);
			out.writeInt(i == 0 ? 1 : 2);
			out.writeBoolean(i < 2);
		}
		send(s, STORE, bytes.toByteArray());
	}

	/** The commands of the command strip: a stored item, the zones, the help. */
	private void menu(Session s, int menu, int item, int argument) throws IOException {
		if (menu == 12001) {
			send(s, NOTICE, payload("You use stored item " + (item + 1)));
		} else if (menu == 12006) {
			send(s, INPUT_DIALOG, payload(1, "Teleporter: you are in zone " + "abc".charAt(zone) + ". Which zone, a, b or c?", 1));
		} else if (menu == 12008) {
			send(s, TEXT_DIALOG, payload("Keys: 2 4 6 8 walk, 5 attacks, 0 attacks three times, # shows hints, letters chat.", 0, 1, "OK", 4));
		} else {
			send(s, NOTICE, payload("Menu " + menu + " " + item + " " + argument));
		}
	}

	/** Walking up to an NPC opens its dialog: the elder's quest text, the smith's trade. */
	private void talk(Session s) throws IOException {
		int[][] npcs = { { 60, 100 }, { 150, 240 }, { 90, 330 } };
		int near = -1;
		for (int i = 0; i < npcs.length; i++) {
			if (Math.abs(s.hero.x - npcs[i][0]) <= 24 && Math.abs(s.hero.y - npcs[i][1]) <= 24) {
				near = i;
			}
		}
		if (near == s.talkingTo) {
			return;
		}
		s.talkingTo = near;
		if (near == 1) {
			send(s, TEXT_DIALOG, payload("Elder: demons came down from the hills. Kill five of them and come back to me.", 100, 1, "Accept", 3));
		} else if (near == 2) {
			send(s, CHOICE_DIALOG, payload(2, "Smith: send gold to a friend.", "Name", "Gold"));
		}
	}

	private synchronized Monster nearest(Hero hero, int reach) {
		Monster best = null;
		long bestDist = (long) reach * reach;
		for (int i = 0; hero != null && i < monsters.size(); i++) {
			Monster m = (Monster) monsters.get(i);
			long dx = m.x - hero.x;
			long dy = m.y - hero.y;
			if (m.hp > 0 && dx * dx + dy * dy <= bestDist) {
				best = m;
				bestDist = dx * dx + dy * dy;
			}
		}
		return best;
	}

	private synchronized Monster monster(int id) {
		for (int i = 0; i < monsters.size(); i++) {
			if (((Monster) monsters.get(i)).id == id) {
				return (Monster) monsters.get(i);
			}
		}
		return null;
	}

	private synchronized Item item(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (((Item) items.get(i)).id == id) {
				return (Item) items.get(i);
			}
		}
		return null;
	}

	/** A hit lowers the monster's hit points by the hero's damage; at 0 it dies and drops an item. */
	private void hit(Session s, Monster m, int skill) throws IOException {
		Hero hero = s.hero;
		int damage = 10 + 5 * hero.level;
		synchronized (this) {
			m.hp = Math.max(0, m.hp - damage);
			hero.mp = Math.max(0, hero.mp - 2);
		}
		send(s, SKILL_USED, payload(1, skill));
		send(s, MONSTER, payload(m.id, m.hp));
		if (m.hp > 0) {
			// the monster hits back, an elite or a boss harder
			synchronized (this) {
				hero.hp = Math.max(0, hero.hp - (m.maxHp > m.baseHp ? 12 : 2));
			}
			send(s, STATS, payload(hero.hp, hero.mp, hero.level, (int) hero.exp));
		}
		if (m.hp == 0) {
			int gained = m.maxHp / 2;
			Item drop = new Item();
			synchronized (this) {
				hero.exp += gained;
				while (hero.exp >= 100L * hero.level) {
					hero.exp -= 100L * hero.level;
					++hero.level;
				}
				drop.id = nextItemId++;
				drop.template = 200 + m.template;
				drop.type = 19;
				drop.x = m.x;
				drop.y = m.y;
				items.add(drop);
			}
			send(s, NOTICE, payload("Experience +" + gained));
			send(s, NOTICE, payload("Gold +" + m.baseHp / 4, 40));
			send(s, DROP, payload(drop.id, drop.template, drop.type, drop.x, drop.y));
			send(s, STATS, payload(hero.hp, hero.mp, hero.level, (int) hero.exp));
		}
	}

	private void sendSlots(Session s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		synchronized (this) {
			for (int i = 0; i < 3; i++) {
				out.writeBoolean(i < heroes.size());
				if (i < heroes.size()) {
					Hero hero = (Hero) heroes.get(i);
					out.writeUTF(hero.name);
					out.writeInt(hero.level);
					out.writeUTF(hero.race == 0 ? "Fairy" : "Human");
					out.writeByte(hero.race);
					out.writeInt(hero.classEntry);
					out.writeInt(hero.race == 0 ? 9 : 0);
					out.writeInt(hero.race == 0 ? 10 : 1);
					out.writeInt(3 + (hero.classEntry & 3) * 4);
				}
			}
		}
		send(s, SLOT_LIST, bytes.toByteArray());
	}

	/** The map to enter: its size, the hero, skills, monsters, NPC types and figures, the quest, the zones. */
	private void sendWorld(Session s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		Hero hero = s.hero;
		synchronized (this) {
			if (deadCount() == monsters.size()) {
				spawnMonsters();
			}
			out.writeInt(mapId);
			out.writeInt(zone);
			out.writeUTF("Map " + mapId);
			out.writeInt(480);
			out.writeInt(480);
			out.writeInt(460);
			out.writeInt(1);
			out.writeUTF(hero.name);
			out.writeInt(hero.x);
			out.writeInt(hero.y);
			out.writeInt(hero.hp);
			out.writeInt(hero.maxHp);
			out.writeInt(hero.mp);
			out.writeInt(hero.maxMp);
			out.writeInt(hero.level);
			out.writeInt((int) hero.exp);
			out.writeInt(hero.classEntry);
			// skills: id, type (1 attack), mana, reach x and y, targets, cooldown
			out.writeInt(2);
			int[][] skills = { { 1, 1, 2, 60, 40, 1, 600 }, { 2, 1, 5, 90, 60, 3, 1500 } };
			for (int i = 0; i < skills.length; i++) {
				for (int j = 0; j < skills[i].length; j++) {
					out.writeInt(skills[i][j]);
				}
			}
			out.writeInt(monsters.size() - deadCount());
			for (int i = 0; i < monsters.size(); i++) {
				Monster m = (Monster) monsters.get(i);
				if (m.hp > 0) {
					int[] v = { m.id, m.template, m.x, m.y, m.hp, m.maxHp, m.baseHp, m.homeX, m.homeY };
					for (int j = 0; j < v.length; j++) {
						out.writeInt(v[j]);
					}
				}
			}
			// NPC types: type id, name, three part groups
			String[] names = { "Teleporter", "Elder", "Smith" };
			int[] typeIds = { 13, 9, 10 };
			out.writeInt(names.length);
			for (int i = 0; i < names.length; i++) {
				out.writeInt(typeIds[i]);
				out.writeUTF(names[i]);
				out.writeInt(20 + i);
				out.writeInt(24 + i);
				out.writeInt(28 + i);
			}
			// NPC figures: kind, x, y, type index
			int[][] npcs = { { 1, 60, 100, 0 }, { 1, 150, 240, 1 }, { 1, 90, 330, 2 } };
			out.writeInt(npcs.length);
			for (int i = 0; i < npcs.length; i++) {
				for (int j = 0; j < 4; j++) {
					out.writeInt(npcs[i][j]);
				}
			}
			// the quest: the elder's step, then the smith's
			out.writeByte(9);
			out.writeInt(2);
			out.writeByte(9);
			out.writeByte(10);
			out.writeInt(0);
			// zones and the players in each
			out.writeInt(3);
			for (int i = 0; i < 3; i++) {
				out.writeInt(i == zone ? 1 : i * 2);
			}
			out.writeInt(items.size());
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				int[] v = { item.id, item.template, item.type, item.x, item.y };
				for (int j = 0; j < v.length; j++) {
					out.writeInt(v[j]);
				}
			}
			// other players: a player killer roams the far corner of the map
			out.writeInt(1);
			out.writeInt(7);
			out.writeUTF("Rogue");
			out.writeInt(440);
			out.writeInt(40);
			out.writeInt(100);
			out.writeInt(100);
			out.writeInt(3);
			out.writeInt(-1);
			// the party: the hero leads it alone
			out.writeInt(1);
			out.writeInt(1);
		}
		send(s, WORLD, bytes.toByteArray());
	}

	private int deadCount() {
		int dead = 0;
		for (int i = 0; i < monsters.size(); i++) {
			if (((Monster) monsters.get(i)).hp == 0) {
				++dead;
			}
		}
		return dead;
	}

	/** A payload of these fields in order: a String as UTF, an Integer as int. */
	private static byte[] payload(Object... fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] instanceof String) {
				out.writeUTF((String) fields[i]);
			} else {
				out.writeInt(((Integer) fields[i]).intValue());
			}
		}
		return bytes.toByteArray();
	}

	private static void send(Session s, int type, byte[] payload) throws IOException {
		synchronized (s.out) {
			s.out.writeByte(type);
			s.out.writeInt(payload.length);
			s.out.write(payload);
			s.out.flush();
		}
	}
}
