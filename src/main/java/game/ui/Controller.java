package game.ui;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The PacketHandler the program registers: it applies each packet from the server to the screens
 * and the world, and sends the bot's requests.
 */
public final class Controller implements PacketHandler {
	public static final byte SLOT_LIST = 30;
	public static final byte NOTICE = 31;
	public static final byte BANNER = 32;

	private static Controller instance;

	public static Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public void handle(Packet packet) {
		DataInputStream in = packet.getInput();
		try {
			switch (packet.type) {
			case SLOT_LIST:
				readSlots(in);
				break;
			case NOTICE:
				Notifier.push(in.readUTF());
				break;
			case BANNER:
				MessageBanner.enqueue(in.readUTF(), in.readInt(), FontRenderer.titleFont);
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Fills the three character slots and shows them. */
	private void readSlots(DataInputStream in) throws IOException {
		ServerListScreen screen = ServerListScreen.getInstance();
		screen.serverNames = new String[3];
		screen.serverPlayerCounts = new int[3];
		screen.serverDescriptions = new String[3];
		screen.serverFlags = new byte[3];
		screen.spriteIdsA = new int[3];
		screen.spriteIdsB = new int[3];
		screen.spriteIdsC = new int[3];
		screen.spriteIdsD = new int[3];
		for (int i = 0; i < 3; i++) {
			if (in.readBoolean()) {
				screen.serverNames[i] = in.readUTF();
				screen.serverPlayerCounts[i] = in.readInt();
				screen.serverDescriptions[i] = in.readUTF();
				screen.serverFlags[i] = in.readByte();
				screen.spriteIdsA[i] = in.readInt();
				screen.spriteIdsB[i] = in.readInt();
				screen.spriteIdsC[i] = in.readInt();
				screen.spriteIdsD[i] = in.readInt();
			}
		}
		screen.ready = true;
		if (screen.selectedIndex < 0 || screen.selectedIndex > 2) {
			screen.selectedIndex = 0;
		}
		screen.enter();
	}

	public void setPkMode(int mode) {
		Player.getMe().pkMode = mode;
		NetworkClient.getInstance().request(NetworkClient.PK_MODE, new int[] { mode });
	}

	public void cancelAction() {
		Player me = Player.getMe();
		me.targetMob = null;
		me.targetPlayer = null;
		Player.moveTo(me.x, me.y);
	}

	public void respawn() {
		GameState.loading = true;
		NetworkClient.getInstance().request(NetworkClient.RESPAWN, null);
	}

	public void changeZone(int zone, int itemSlot) {
		GameState.loading = true;
		NetworkClient.getInstance().request(NetworkClient.ZONE, new int[] { zone, itemSlot });
	}

	public void sendChat(String text) {
		NetworkClient.getInstance().chat(text);
	}

	public void selectSkill(int skillId) {
		Player me = Player.getMe();
		for (int i = 0; i < me.skills.size(); i++) {
			ItemDef skill = (ItemDef) me.skills.elementAt(i);
			if (skill != null && skill.template.id == skillId) {
				me.currentSkill = skill;
			}
		}
	}

	public void castSelfSkill() {
		ItemDef skill = Player.getMe().currentSkill;
		if (skill != null) {
			NetworkClient.getInstance().sendAction(skill.template.id, -1);
		}
	}

	/** Uses the current skill on these monsters and players. */
	public void attack(ItemList monsters, ItemList players, int kind) {
		ItemDef skill = Player.getMe().currentSkill;
		int[] numbers = new int[3 + monsters.size()];
		numbers[0] = skill != null ? skill.template.id : 0;
		numbers[1] = kind;
		numbers[2] = monsters.size();
		for (int i = 0; i < monsters.size(); i++) {
			numbers[3 + i] = ((Monster2) monsters.elementAt(i)).id;
		}
		NetworkClient.getInstance().request(NetworkClient.ATTACK, numbers);
	}

	public void pickItem(int itemId) {
		NetworkClient.getInstance().request(NetworkClient.PICK, new int[] { itemId });
	}

	public void useItem(int slot) {
		NetworkClient.getInstance().request(NetworkClient.USE_ITEM, new int[] { slot });
	}

	public void selectMob(int mobId) {
		NetworkClient.getInstance().request(NetworkClient.SELECT, new int[] { mobId });
	}

	public void revive(int playerId) {
		NetworkClient.getInstance().request(NetworkClient.REVIVE, new int[] { playerId });
	}
}
