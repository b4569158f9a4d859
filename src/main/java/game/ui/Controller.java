/*
 * Turns each server packet into changes to the slot screen, the world, the own character and
 * dialogs, and turns the player's and the bot's actions into requests. handle reads the type and
 * dispatches, and every case reads its fields in the order the server writes them, so a change on
 * either side must be mirrored in the read order here. handle takes its reads in argument
 * position, where Java evaluates arguments left to right, so the call order is also the wire
 * order. The world packet sets loading flags and starts a background load, and respawn and
 * changeZone set GameState.loading before sending so that code waiting on it blocks until the next
 * world arrives.
 */
package game.ui;

import app.battle.Unit;
import app.battle.UnitType;

import game.hero.core.main.GameContext;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The PacketHandler the program registers: it applies each packet from the server to the screens
 * and the world, and sends the bot's requests.
 */
public final class Controller implements PacketHandler, Listener {
	public static final byte SLOT_LIST = 30;
	public static final byte NOTICE = 31;
	public static final byte BANNER = 32;
	public static final byte WORLD = 33;
	public static final byte MOVED = 34;
	public static final byte MONSTER = 35;
	public static final byte STATS = 36;
	public static final byte DROP = 37;
	public static final byte PICKED = 38;
	public static final byte CHAT_LINE = 39;
	public static final byte TEXT_DIALOG = 40;
	public static final byte INPUT_DIALOG = 41;
	public static final byte CHOICE_DIALOG = 42;
	public static final byte STORE = 44;

	private static Controller instance;

	public static Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public void handle(Packet packet) {
		// A packet cut short throws IOException in the middle of a case; the catch only prints it,
		// so fields already read stay applied. Types not listed in the switch are ignored.
		DataInputStream in = packet.getInput();
		try {
			switch (packet.type) {
			case SLOT_LIST:
				readSlots(in);
				break;
			case NOTICE: {
				String text = in.readUTF();
				// The colour int is optional: a notice with nothing after its text is shown
				// plainly.
				if (in.available() > 0) {
					Notifier.pushWith(text, in.readInt(), FontRenderer.highlightFont);
				} else {
					Notifier.push(text);
				}
				break;
			}
			case BANNER:
				MessageBanner.enqueue(in.readUTF(), in.readInt(), FontRenderer.titleFont);
				break;
			case WORLD:
				readWorld(in);
				break;
			case MOVED:
				moved(in.readInt(), in.readInt(), in.readInt());
				break;
			case MONSTER:
				monsterHit(in.readInt(), in.readInt());
				break;
			case STATS: {
				Player me = Player.getMe();
				// The order is hp, mp, level, exp; only these four change, and max values stay as
				// the last world packet set them.
				me.hp = in.readInt();
				me.mp = in.readInt();
				me.level = in.readInt();
				me.exp = in.readInt();
				break;
			}
			case DROP:
				World.groundItems.addElement(readItem(in));
				break;
			case PICKED:
				picked(in.readInt());
				break;
			case CHAT_LINE: {
				String name = in.readUTF();
				// A line whose sender has the own character's name also appears over the own
				// figure; other senders are only logged.
				Cursor.showText(name + ": " + in.readUTF(), name.equals(Player.getMe().name) ? Player.getMe() : null);
				break;
			}
			case TEXT_DIALOG: {
				TextMenu menu = new TextMenu();
				String text = in.readUTF();
				int ticks = in.readInt();
				// Room for two reply buttons; when the server sends fewer, the missing ones stay
				// null. Each button gets the menu as its argument, which handleEvent uses to pick
				// what to answer.
				Button[] buttons = new Button[2];
				for (int i = 0, count = in.readInt(); i < count; i++) {
					buttons[i] = new Button(in.readUTF(), this, in.readInt(), menu);
				}
				menu.setup(text, buttons[0], buttons[1], new Button(Strings.closeLabel, GameContext.mainListener, 8882, null));
				// The ticks were read before the buttons but are only applied once setup is done.
				menu.ticks = ticks;
				GameContext.actionPanel = menu;
				break;
			}
			case INPUT_DIALOG: {
				MessageBox box = new MessageBox();
				int id = in.readInt();
				// The order on the wire is id, prompt text, then the int given as open's third
				// argument.
				box.open(in.readUTF(), new Button(Strings.sendLabel, this, id, box), in.readInt());
				break;
			}
			case STORE: {
				// The stock is rebuilt from scratch; each entry is a name, an int and a boolean.
				ItemStore.clears();
				for (int count = in.readInt(); count > 0; --count) {
					ItemStore.instance().addItem(new ItemData(in.readUTF(), in.readInt()), in.readBoolean());
				}
				break;
			}
			case CHOICE_DIALOG: {
				ChoiceMenu menu = new ChoiceMenu();
				int id = in.readInt();
				String prompt = in.readUTF();
				menu.setOptions(in.readUTF(), in.readUTF());
				menu.setup(prompt, new Button(Strings.closeLabel, GameContext.mainListener, 8882, null), new Button(Strings.sendLabel, this, id, menu), 12, 12);
				break;
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Fills the three character slots and shows them. */
	private void readSlots(DataInputStream in) throws IOException {
		// Three slots are always allocated; each is led by a presence flag, and an empty slot
		// keeps a null name and zero numbers.
		ServerListScreen screen = ServerListScreen.getInstance();
		screen.serverNames = new String[3];
		screen.levels = new int[3];
		screen.serverDescriptions = new String[3];
		screen.serverFlags = new byte[3];
		screen.spriteIdsA = new int[3];
		screen.spriteIdsB = new int[3];
		screen.spriteIdsC = new int[3];
		screen.spriteIdsD = new int[3];
		for (int i = 0; i < 3; i++) {
			if (in.readBoolean()) {
				screen.serverNames[i] = in.readUTF();
				screen.levels[i] = in.readInt();
				screen.serverDescriptions[i] = in.readUTF();
				screen.serverFlags[i] = in.readByte();
				screen.spriteIdsA[i] = in.readInt();
				screen.spriteIdsB[i] = in.readInt();
				screen.spriteIdsC[i] = in.readInt();
				screen.spriteIdsD[i] = in.readInt();
			}
		}
		// Set whatever the slots hold.
		screen.noCharacters = true;
		InputState.reset();
		// A choice outside 0 to 2 starts again on the first slot; for example -1 or 3 becomes 0.
		if (screen.selectedIndex < 0 || screen.selectedIndex > 2) {
			screen.selectedIndex = 0;
		}
		screen.enter();
	}

	/** The send button of a dialog: its answer goes to the server, and the dialog closes. */
	public void handleEvent(int id, Object data) {
		// The dialog's type decides the answer: the typed text, the two option texts, or an empty
		// string for anything else, such as a text menu.
		if (data instanceof MessageBox) {
			NetworkClient.getInstance().answer(id, ((MessageBox) data).textBox.getText(), null);
		} else if (data instanceof ChoiceMenu) {
			NetworkClient.getInstance().answer(id, ((ChoiceMenu) data).optionA.getText(), ((ChoiceMenu) data).optionB.getText());
		} else {
			NetworkClient.getInstance().answer(id, "", null);
		}
		GameContext.closeMenu();
	}

	/** The map to enter, with everything on it; it loads in the background. */
	private void readWorld(DataInputStream in) throws IOException {
		// Whether this is the first world after connecting is taken before the flag is cleared; it
		// picks the load task at the end.
		boolean joining = GameContext.connecting;
		GameContext.connecting = false;
		GameContext.busy = true;
		GameState.loading = true;
		InputState.showLoading();
		int mapId = in.readInt();
		GameState.zoneId = in.readInt();
		GameState.mapName = in.readUTF();
		GameState.mapWidth = in.readInt();
		GameState.mapHeight = in.readInt();
		GameState.groundY = in.readInt();
		Player me = Player.getMe();
		me.id = in.readInt();
		me.name = in.readUTF();
		// Position and destination are set equal so the figure does not walk on arrival.
		me.x = me.destX = in.readInt();
		me.y = me.destY = in.readInt();
		me.hp = in.readInt();
		me.maxHp = in.readInt();
		me.mp = in.readInt();
		me.maxMp = in.readInt();
		me.level = in.readInt();
		me.exp = in.readInt();
		me.charClass = new Template(in.readInt(), 0);
		// The class id is the body set, followed by sets 9, 10 and 11.
		me.parts = new int[] { me.charClass.id, 9, 10, 11 };
		me.skills.removeAllElements();
		for (int count = in.readInt(); count > 0; --count) {
			// Each skill is a template id and a second int, then cost, two ranges, target count
			// and cooldown.
			ItemDef skill = new ItemDef(new Template(in.readInt(), in.readInt()));
			skill.manaCost = in.readInt();
			skill.rangeX = in.readInt();
			skill.rangeY = in.readInt();
			skill.maxTargets = in.readInt();
			skill.cooldown = in.readInt();
			me.skills.addElement(skill);
		}
		// The first listed skill becomes current; with no skills there is none.
		me.currentSkill = me.skills.size() > 0 ? (ItemDef) me.skills.firstElement() : null;
		World.clearLists();
		PacketReader.clearTargets();
		for (int count = in.readInt(); count > 0; --count) {
			Monster2 mob = new Monster2();
			mob.id = in.readInt();
			mob.templateId = in.readInt();
			// Monsters have no name on the wire; template 3 shows as "#3" and draws sets 15 and
			// 19.
			mob.name = "#" + mob.templateId;
			mob.x = mob.destX = in.readInt();
			mob.y = mob.destY = in.readInt();
			mob.hp = in.readInt();
			mob.maxHp = in.readInt();
			mob.getTemplate().baseHp = in.readInt();
			mob.homeX = in.readInt();
			mob.homeY = in.readInt();
			mob.parts = new int[] { 12 + mob.templateId, 16 + mob.templateId, 12 + mob.templateId, 16 + mob.templateId };
			World.monsters.addElement(mob);
			PacketReader.addTarget(mob);
		}
		UnitType[] types = new UnitType[in.readInt()];
		for (int i = 0; i < types.length; i++) {
			types[i] = new UnitType();
			types[i].typeId = in.readInt();
			types[i].displayName = in.readUTF();
			types[i].firstGroup = in.readInt();
			types[i].secondGroup = in.readInt();
			types[i].thirdGroup = in.readInt();
		}
		// The whole type table is replaced before the units that follow are built.
		Unit.types = types;
		GameState.units.removeAllElements();
		for (int count = in.readInt(); count > 0; --count) {
			GameState.units.addElement(new Unit(in.readInt(), in.readInt(), in.readInt(), in.readInt()));
		}
		GameState state = GameState.getState();
		state.giverType = in.readByte();
		state.quest = new Quest();
		state.quest.steps = new byte[in.readInt()];
		for (int i = 0; i < state.quest.steps.length; i++) {
			state.quest.steps[i] = in.readByte();
		}
		// The step indexes steps, which GameState.activeType reads.
		state.quest.step = in.readInt();
		Unit.resetAnimations();
		int[] counts = new int[in.readInt()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = in.readInt();
		}
		World.getInstance().zonePlayerCounts = counts;
		for (int count = in.readInt(); count > 0; --count) {
			World.groundItems.addElement(readItem(in));
		}
		PacketReader.clearPlayers();
		for (int count = in.readInt(); count > 0; --count) {
			Player player = new Player();
			player.id = in.readInt();
			player.name = in.readUTF();
			player.x = in.readInt();
			player.y = in.readInt();
			player.hp = in.readInt();
			player.maxHp = in.readInt();
			player.pkMode = in.readInt();
			player.enemyId = in.readInt();
			World.players.addElement(player);
			PacketReader.trackPlayer(player);
		}
		World.party.removeAllElements();
		for (int count = in.readInt(); count > 0; --count) {
			PartyMember member = new PartyMember();
			member.playerId = in.readInt();
			// Only the own character's entry is linked to its figure; other members keep a null
			// player.
			member.player = member.playerId == me.id ? me : null;
			World.party.addElement(member);
		}
		if (joining) {
			Integer level = new Integer(mapId);
			// For the first world the map id goes into GameData.levels once and is loaded by
			// position: with levels [5, 7], map 7 loads index 1 and map 9 is appended as index 2.
			if (!GameData.levels.contains(level)) {
				GameData.levels.addElement(level);
			}
			new Thread(new LevelLoadTask(GameData.levels.indexOf(level))).start();
		} else {
			new Thread(new StageLoadTask(mapId)).start();
		}
	}

	private static GroundItem readItem(DataInputStream in) throws IOException {
		GroundItem item = new GroundItem();
		item.id = in.readInt();
		item.template = new Template(in.readInt(), in.readInt());
		// The origin keeps the spot the item was dropped at.
		item.x = item.originX = in.readInt();
		item.y = item.originY = in.readInt();
		return item;
	}

	private static void moved(int id, int x, int y) {
		for (int i = 0; i < World.players.size(); i++) {
			Player player = (Player) World.players.elementAt(i);
			if (player.id == id) {
				// Only the destination changes; each player's update then walks it there step by
				// step. The loop does not stop at the first match, so every entry with the id
				// moves.
				player.destX = x;
				player.destY = y;
			}
		}
	}

	/** A monster's new hit points; at 0 it is dead and its kill notice shows. */
	private static void monsterHit(int id, int hp) {
		for (int i = 0; i < World.monsters.size(); i++) {
			Monster2 mob = (Monster2) World.monsters.elementAt(i);
			if (mob.id == id) {
				mob.hp = hp;
				// At zero or less the monster leaves the target list, and rendering skips it since
				// its hp is not above 0.
				if (hp <= 0) {
					mob.status = 0;
					Notifier.push(Strings.killedText + mob.name);
					PacketReader.removeTarget(mob);
				}
			}
		}
	}

	private static void picked(int itemId) {
		for (int i = 0; i < World.groundItems.size(); i++) {
			GroundItem item = (GroundItem) World.groundItems.elementAt(i);
			if (item.id == itemId) {
				item.picked = true;
				item.state = 2;
				// Returning right after the removal keeps the shifted indexes from mattering; only
				// the first item with the id is removed.
				World.groundItems.removeElementAt(i);
				unnamed.ThreadGate.notifyHalfSecond();
				return;
			}
		}
	}

	public void setPkMode(int mode) {
		// The local mode changes before the server confirms it.
		Player.getMe().pkMode = mode;
		NetworkClient.getInstance().request(NetworkClient.PK_MODE, new int[] { mode });
	}

	public void cancelAction() {
		Player me = Player.getMe();
		me.targetMob = null;
		me.targetPlayer = null;
		// Walking to the spot it already stands on ends any walk in progress.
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
			// The last skill with the id wins; an unknown id leaves the current skill as it is.
			if (skill != null && skill.template.id == skillId) {
				me.currentSkill = skill;
			}
		}
	}

	public void castSelfSkill() {
		ItemDef skill = Player.getMe().currentSkill;
		if (skill != null) {
			// No target is sent, as -1.
			NetworkClient.getInstance().sendAction(skill.template.id, -1);
		}
	}

	/** Uses the current skill on these monsters and players. */
	public void attack(ItemList monsters, ItemList players, int kind) {
		ItemDef skill = Player.getMe().currentSkill;
		// The layout is skill id (0 with none), kind, monster count, then the monster ids: skill
		// 4, kind 1 and monsters 7 and 9 give {4, 1, 2, 7, 9}.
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
