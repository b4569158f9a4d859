package game.ui;

import game.hero.core.main.GameContext;

/**
 * A figure on the map (players, monsters and NPCs): where it stands and where it walks to, how it
 * is drawn from its part sets, and the text shown over it.
 */
public class GameObject {
	/** [pose][part][0 slot index, 1 x offset, 2 height above the feet]. */
	public static int[][][] offsets;
	/** The own character's way of moving: 3 while it walks a path by itself. */
	public static Route route;

	public int id;
	public String name = "";
	public int kind;
	public int x;
	public int y;
	/** Where it walks to; -1 until it has one. */
	public int destX = -1;
	public int destY = -1;
	public int hp;
	public int maxHp;
	public int status = 2;
	public int facing = 1;
	public int pose;
	public int height = 30;
	public int drawMode;
	/** Part sets: indexes into GameState.itemSlots, drawn back to front. */
	public int[] parts = new int[] { 0, 9, 10, 11 };
	public ItemSlots effect;
	public int effectFrame = -1;
	public String text;
	public int textTicks;

	public static Route getRoute() {
		return route;
	}

	/** The own character's hit points. */
	public static int getRemaining() {
		return Player.getMe().hp;
	}

	/** Builds the body set of a character from its slot's flag byte (the race). */
	public static ItemSlots loadItemSlots(byte flags) {
		// With bit 0 clear it returns set 9; with bit 0 set it returns set 0.
		return GameState.itemSlots[(flags & 1) == 0 ? 9 : 0];
	}

	/** Drops the figures' part sets; GameData builds them again. */
	public static void clearCache() {
		GameData.buildParts();
	}

	public boolean isVisible() {
		return new Hitbox(x, y).isInside();
	}

	public void showText(String value, int color) {
		text = value;
		textTicks = 30;
	}

	public int getDirection() {
		return facing;
	}

	/** One frame: a step towards the destination and the text's countdown. */
	public void update() {
		int step = 6;
		// A destX of -1 means no destination. Each axis moves at most 6 pixels a frame, so (0,0)
		// to (10,3) passes (6,3), then arrives.
		if (destX >= 0 && (x != destX || y != destY)) {
			// Equal x keeps the old facing.
			facing = destX < x ? 0 : destX > x ? 1 : facing;
			x += destX > x ? Math.min(step, destX - x) : -Math.min(step, x - destX);
			y += destY > y ? Math.min(step, destY - y) : -Math.min(step, y - destY);
			// While walking, the pose alternates between 0 and 1 every 4 frames.
			pose = (GameContext.frameCount >> 2) & 1;
		} else {
			pose = 0;
		}
		// Text shows for 30 frames after showText.
		if (textTicks > 0 && --textTicks == 0) {
			text = null;
		}
	}

	public void render(Graphics g) {
		// Kind 15 is never drawn.
		if (!isVisible() || kind == 15) {
			return;
		}
		// Part 3 is drawn first, then 0, 1, 2. Each part's slot, x offset and height come from
		// offsets[pose].
		int order[] = new int[] { 3, 0, 1, 2 };
		for (int k = 0; k < 4; k++) {
			int part = order[k];
			ItemSlots set = GameState.itemSlots[parts[part]];
			CodeRecord record = set.slots[offsets[pose][part][0]];
			int dx = offsets[pose][part][1] + record.offsetX;
			// Facing left mirrors the x offset and passes transform 2.
			SpriteDrawer.draw(g, record.spriteId, facing == 1 ? x + dx : x - dx, y - offsets[pose][part][2] + record.offsetY, facing == 1 ? 0 : 2, 33);
		}
		FontRenderer.labelFont.drawShadowed(g, name, x, y - height - FontRenderer.measureFont.getHeight() - 3, 2, FontRenderer.labelOutline);
		if (maxHp > 0 && hp < maxHp) {
			g.setColor(0x400000);
			g.fillRect(x - 10, y - height - 4, 20, 3);
			g.setColor(0xE02020);
			// The bar's width is 20 * hp / maxHp with hp clamped at 0, so 30 of 120 gives 5
			// pixels.
			g.fillRect(x - 10, y - height - 4, 20 * Math.max(hp, 0) / maxHp, 3);
		}
		if (text != null) {
			FontRenderer.highlightFont.drawShadowed(g, text, x, y - height - 2 * FontRenderer.measureFont.getHeight() - 4, 2, 0);
		}
	}

	public static void cinitclone() {
		offsets = new int[][][] { { { 0, 0, 10 }, { 0, 0, 20 }, { 0, 0, 30 }, { 0, 7, 20 } },
				{ { 1, 0, 10 }, { 1, 0, 21 }, { 1, 0, 31 }, { 1, 6, 21 } } };
		route = new Route();
	}

	public static void clears() {
		offsets = null;
		route = null;
	}

	static {
		Static.regClass(9);
		cinitclone();
	}
}
