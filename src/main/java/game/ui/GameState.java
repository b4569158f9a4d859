package game.ui;

import app.battle.PanelDrawer;
import app.battle.Selection;
import app.battle.Unit;

import game.hero.core.main.GameContext;

import javax.microedition.lcdui.Image;

/**
 * The in-game screen and its view state: the map the server sent, the figures on it, the view
 * that follows the own character, and the part sets the figures are drawn from.
 */
public class GameState extends BaseScreen implements Listener, ChoiceListener {
	public static GameState instance;
	public static World world;
	public static int mapId;
	public static int zoneId;
	public static String mapName;
	public static int mapWidth;
	public static int mapHeight;
	public static int groundY;
	public static ItemList restrictedMaps;
	public static ItemSlots[] itemSlots;
	public static ItemSlots[] effects;
	public static ItemList units;
	public static int panelX;
	public static int panelY;
	public static int panelWidth;
	public static int panelHeight;
	public static int viewX;
	public static int viewY;
	public static int width;
	public static int height;
	public static int viewHeight;
	public static int tickCount;
	public static int idleTicks;
	public static int scrollOffset;
	public static boolean overlayShown;
	public static boolean loading;
	public static Image buttonPressed;
	public static Image buttonNormal;
	public static Image panelTiles;

	public int phase;
	public Selection selection = new Selection();
	public Quest quest;
	public GameObject target;
	/** The NPC type that offers the next quest. */
	public byte giverType = -1;
	public int[] cells = new int[600];
	public String[] hintNames;
	private InputState stick = new InputState();

	public static GameState getState() {
		if (instance == null) {
			instance = new GameState();
		}
		return instance;
	}

	/** The NPC type whose marker shows: the current quest step's, else the quest giver's. */
	public static byte activeType() {
		GameState state = getState();
		// A step outside steps throws. Without a quest, the giver's type shows, which is -1 until
		// WORLD sets it.
		return state.quest != null ? state.quest.steps[state.quest.step] : state.giverType;
	}

	public static void setViewport(int panelW, int panelH) {
		panelWidth = panelW;
		panelHeight = panelH;
	}

	/** Clears the map; with everything, also the figures' lists. */
	public static void reset(boolean everything) {
		// The view and idle count reset on every map; the lists are cleared only when everything
		// is true.
		viewX = 0;
		viewY = 0;
		idleTicks = 0;
		overlayShown = false;
		if (everything) {
			units.removeAllElements();
			World.clearLists();
		}
	}

	public static boolean isRestrictedMap(int id) {
		return restrictedMaps.contains(new Integer(id));
	}

	/** Asks the server for another map and waits for it; true once it is there. */
	public static boolean changeMap(int id) {
		// Without a connection it returns false at once and leaves loading alone.
		if (!ClientSession.getInstance().connected) {
			return false;
		}
		// loading is set before the request. Set after, a fast answer could clear it first, and
		// the wait would run its full ten seconds.
		loading = true;
		NetworkClient.getInstance().changeMap(id);
		waitForLoad();
		// Also false when the wait timed out or another map came.
		return mapId == id;
	}

	/** Blocks the calling thread while a map loads, ten seconds at most. */
	public static void waitForLoad() {
		long start = System.currentTimeMillis();
		// Polls every 50 ms and waits on busy as well; an interrupt ends the wait early.
		while ((loading || GameContext.busy) && System.currentTimeMillis() - start < 10000L) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Where a figure standing at x stands on the ground: the map is flat, so y within the map. */
	public static int groundYAt(int x, int y) {
		// Only y is clamped, to 0..mapHeight: -5 gives 0, and 500 on a 480 map gives 480.
		return y < 0 ? 0 : y > mapHeight ? mapHeight : y;
	}

	/** The bot state a map starts in; -1 when the map has none. */
	public static int defaultStateFor(int id) {
		return -1;
	}

	/** The nearest live monster within the given number of 24-pixel cells of the own character. */
	public static GameObject findObject(int cells) {
		Player me = Player.getMe();
		Monster2 best = null;
		// The limit is in pixels, so 3 cells is 72. With <=, a later monster at the same distance
		// replaces an earlier one.
		int bestDist = cells * 24;
		for (int i = 0; i < World.monsters.size(); i++) {
			Monster2 mob = (Monster2) World.monsters.elementAt(i);
			int dist = MathUtil.distance(me.x, me.y, mob.x, mob.y);
			if (mob.hp > 0 && dist <= bestDist) {
				best = mob;
				bestDist = dist;
			}
		}
		return best;
	}

	/** Applies one hint round: the action goes to the server. */
	public static void applyHint(GameState state, byte action) {
		NetworkClient.getInstance().sendHint(action);
	}

	public final void enter() {
		instance = this;
		width = GameContext.screenWidth;
		// The bottom bar's height is left out of the view.
		height = GameContext.screenHeight - PanelDrawer.barHeight;
		super.enter();
		primaryButton = new Button(Strings.menuLabel, this, 1, null);
		InputState.reset();
		InputState.show(mapName, Strings.zoneLabel + " " + zoneId, 40);
	}

	/** The direction key held or pressed: 4, 6, 2, 8, 1 or 3, else 0. */
	private static int direction() {
		// Order sets priority: with 4 and 6 held, 4 wins.
		int[] keys = { 4, 6, 2, 8, 1, 3 };
		for (int i = 0; i < keys.length; i++) {
			if (GameContext.keyHeld[keys[i]] || GameContext.keyPressed[keys[i]]) {
				return keys[i];
			}
		}
		return 0;
	}

	/**
	 * Keys and the touch stick walk the own character a step at a time; fire uses the current skill
	 * on the nearest monster (or revives a dead character), 0 repeats it three times, # starts the
	 * hint rounds.
	 */
	public final void update() {
		Player me = Player.getMe();
		int key = direction();
		stick.trackHero();
		if (key == 0) {
			key = direction();
		}
		int step = 12;
		// 4 and 1 step left, 6 and 3 right; 2, 1 and 3 step up (negative y), 8 down, 12 pixels a
		// step.
		int dx = key == 4 || key == 1 ? -step : key == 6 || key == 3 ? step : 0;
		int dy = key == 2 || key == 1 || key == 3 ? -step : key == 8 ? step : 0;
		// A new step starts only when standing (no destination, or arrived), and stays within the
		// map.
		if ((dx != 0 || dy != 0) && (me.destX < 0 || me.x == me.destX && me.y == me.destY)) {
			idleTicks = 0;
			Player.moveTo(Math.max(0, Math.min(mapWidth, me.x + dx)), Math.max(0, Math.min(mapHeight, me.y + dy)));
		}
		int skill = me.currentSkill != null ? me.currentSkill.template.id : 0;
		// Fire at 0 hp respawns instead of attacking. The press is consumed, so it acts once.
		if (GameContext.keyPressed[5] && me.hp <= 0) {
			GameContext.keyPressed[5] = false;
			Controller.getInstance().respawn();
		} else if (GameContext.keyPressed[5]) {
			GameContext.keyPressed[5] = false;
			new Thread(new RetargetTask(skill)).start();
		}
		if (GameContext.keyPressed[0]) {
			// The packet is built once and given to the schedule with a count of 3.
			Packet packet = new Packet(NetworkClient.ACTION);
			try {
				packet.getOutput().writeInt(skill);
				packet.getOutput().writeInt(-1);
			} catch (java.io.IOException e) {
			}
			new Thread(new SpawnRunner(new SpawnSchedule(packet, 3))).start();
		}
		if (GameContext.keyPressed[11]) {
			markCells();
			new Thread(new HintTask(this)).start();
		}
		super.update();
	}

	/** Marks the cells (60 columns of 8 pixels, 48-pixel rows) where live monsters stand. */
	private void markCells() {
		hintNames = Strings.hintNames;
		for (int i = 0; i < cells.length; i++) {
			cells[i] = 0;
		}
		for (int i = 0; i < World.monsters.size(); i++) {
			Monster2 mob = (Monster2) World.monsters.elementAt(i);
			// Cell is row * 60 + column: (100, 100) gives 2 * 60 + 12 = 132. Monsters beyond the
			// 600 cells are skipped.
			int cell = mob.y / 48 * 60 + mob.x / 8;
			if (mob.hp > 0 && cell >= 0 && cell < cells.length) {
				// Bit 24 marks a taken cell and the low bits hold the id, so ids must fit in 24
				// bits.
				cells[cell] = 1 << 24 | mob.id;
			}
		}
	}

	public final void onShow() {
		++tickCount;
		++idleTicks;
		Player me = Player.getMe();
		me.update();
		for (int i = 0; i < World.players.size(); i++) {
			((GameObject) World.players.elementAt(i)).update();
		}
		for (int i = 0; i < World.monsters.size(); i++) {
			((GameObject) World.monsters.elementAt(i)).update();
		}
		for (int i = 0; i < units.size(); i++) {
			((Unit) units.elementAt(i)).update();
		}
		// The view centres on the character within the map. With a 480-wide map and a 240 view, x
		// = 50 gives 0 and x = 400 gives 240. A map narrower than the view gives 0.
		viewX = Math.max(0, Math.min(mapWidth - width, me.x - width / 2));
		viewY = Math.max(0, Math.min(mapHeight - height, me.y - height / 2));
	}

	public final void render(Graphics g) {
		g.setColor(0x2E5A1C);
		g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
		// The map is drawn shifted by the view. The shift is undone before super.render, so panels
		// stay in screen space.
		g.translate(-viewX, -viewY);
		g.setColor(0x3C6E26);
		// Grid lines every 48 pixels, over the whole map.
		for (int gx = 0; gx <= mapWidth; gx += 48) {
			g.fillRect(gx, 0, 1, mapHeight);
		}
		for (int gy = 0; gy <= mapHeight; gy += 48) {
			g.fillRect(0, gy, mapWidth, 1);
		}
		// Draw order is units, live monsters, unpicked items, other players, then the own
		// character on top.
		for (int i = 0; i < units.size(); i++) {
			((Unit) units.elementAt(i)).render(g);
		}
		for (int i = 0; i < World.monsters.size(); i++) {
			Monster2 mob = (Monster2) World.monsters.elementAt(i);
			if (mob.hp > 0) {
				mob.render(g);
			}
		}
		for (int i = 0; i < World.groundItems.size(); i++) {
			GroundItem item = (GroundItem) World.groundItems.elementAt(i);
			if (!item.picked) {
				SpriteDrawer.draw(g, item.template.id, item.x, item.y, 0, 3);
			}
		}
		for (int i = 0; i < World.players.size(); i++) {
			((GameObject) World.players.elementAt(i)).render(g);
		}
		Player.getMe().render(g);
		g.translate(viewX, viewY);
		super.render(g);
	}

	/** A typed key goes to the open chat line, or opens it. */
	public final void onKey(int keyCode) {
		ChatBox chat = ChatBox.getInstance();
		if (chat.visible) {
			chat.chatInput.handleKey(keyCode);
		} else {
			chat.open(keyCode, this, "");
		}
	}

	/** The world's commands: the stored items, then the two extra entries. */
	public final ItemList commands() {
		ItemList items = new ItemList();
		ItemList stock = ItemStore.instance().stock;
		for (int i = 0; i < stock.size(); i++) {
			// 12001 carries the stock index as an Integer.
			items.addElement(new Button(((ItemData) stock.elementAt(i)).name, null, 12001, new Integer(i)));
		}
		items.addElement(new Button(Strings.zonesLabel, null, 12006, null));
		items.addElement(new Button(Strings.helpLabel, null, 12008, null));
		// Either the stop entry or the start entries is added, never both.
		if (BotHelper.running()) {
			items.addElement(new Button(Strings.stopBotLabel, this, 13001, null));
		} else {
			for (int i = 0; i < Strings.botLabels.length; i++) {
				// botLabels[i] sends 13002 + i, and handleEvent knows 13002 to 13005.
				items.addElement(new Button(Strings.botLabels[i], this, 13002 + i, null));
			}
		}
		return items;
	}

	/**
	 * 1 (the left soft key) opens the command strip; 13001 stops the auto-play bot, 13002 to 13005
	 * start it walking, moving, stepping zones or with every skill.
	 */
	public final void handleEvent(int id, Object data) {
		if (id == 1) {
			World.tipsOn = true;
			GameContext.commandStrip.setItems(commands());
		} else if (id == 13001) {
			BotHelper.stop();
		} else if (id == 13002) {
			BotHelper.start(new PointWalkBot());
		} else if (id == 13003) {
			BotHelper.start(new PointMoveBot());
		} else if (id == 13004) {
			BotHelper.start(new ZoneStepBot());
		} else if (id == 13005) {
			BotHelper.start(new SkillBot());
		}
	}

	/** The chat line's send: the text goes to the server. */
	public final void onSelect(String valueA, String valueB) {
		NetworkClient.getInstance().chat(valueA);
	}

	public final void onCancel() {
	}

	public static void cinitclone() {
		units = new ItemList();
		restrictedMaps = new ItemList();
		// Default map size until a WORLD packet sets it.
		mapWidth = 480;
		mapHeight = 480;
		// itemSlots must exist before any figure renders.
		GameData.buildParts();
	}

	public static void clears() {
		instance = null;
		world = null;
		World.clearLists();
		World.party.removeAllElements();
		Player.clears();
		units = null;
		restrictedMaps = null;
		itemSlots = null;
		effects = null;
		mapId = 0;
		zoneId = 0;
		tickCount = 0;
		idleTicks = 0;
		loading = false;
	}

	static {
		Static.regClass(13);
		cinitclone();
	}
}
