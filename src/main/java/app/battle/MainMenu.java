/*
 * Shows a language picker card and applies the choice. enter sizes and centres the card for the
 * screen, sets up the buttons and picks a background kind. render draws a row for each entry of
 * Strings.languageNames and highlights the row at selectedIndex. updateButtons changes
 * selectedIndex from keys or a tap, and a tap on the rows also confirms at once. Confirming
 * (action 1000) stores index 0 or 1, saves it to Settings, reloads the strings and re-enters
 * Game.currentScreen.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.GameData;
import game.ui.Graphics;
import game.ui.Settings;
import game.ui.Strings;

public final class MainMenu extends Layout2 implements ButtonListener {

	private int cardWidth;
	private int cardHeight;
	private int cardX;
	private int cardY;
	/**
	 * Row shown as chosen; -1 means none, which confirms as language 1.
	 */
	private int selectedIndex;

	public MainMenu() {
		selectedIndex = -1;
	}

	public final void enter() {
		Layout.viewHeight = Game.screenHeight;
		// The background is set from the kind stored earlier, before a new kind is drawn at random
		// below.
		if (Game.startMode == 2) {
			Game.setBackground(0);
		} else {
			Game.setBackground(GameData.backgroundKind);
		}
		super.enter();
		if (Layout.world != null) {
			Layout.world = null;
		}
		// The time modulo 9 gives a kind from 0 to 8, and kinds 5 and 6 are turned into 4.
		GameData.backgroundKind = (byte) (System.currentTimeMillis() % 9L);
		if (GameData.backgroundKind == 5 || GameData.backgroundKind == 6) {
			GameData.backgroundKind = 4;
		}
		Layout.reset(true);
		Layout.scrollOffset = 100;
		cardWidth = 170;
		cardHeight = 175;
		// A 128-pixel-wide or short screen (at most 208 pixels high) gets the smaller 126x160
		// card.
		if (Game.screenWidth == 128 || Game.screenHeight <= 208) {
			cardWidth = 126;
			cardHeight = 160;
		}
		cardX = Game.screenWidth / 2 - cardWidth / 2;
		cardY = Game.screenHeight / 2 - cardHeight / 2;
		if (Game.screenHeight <= 250) {
			cardY -= 10;
		}
		centerButton = new Button(Game.touchMode ? "" : Strings.selectLabel, this, 1000, null);
		super.rightButton = new Button(Strings.backLabel, Game.mainListener, 8885, null);
		selectedIndex = -1;
		// In touch mode nothing is preselected; selectedIndex stays -1 until a key or tap
		// sets it.
		if (!Game.touchMode) {
			selectedIndex = 0;
		}
		// On wide touch screens the two buttons move to a shared row 26 pixels above the bottom
		// edge.
		if (Game.touchMode && Game.screenWidth >= 320) {
			centerButton.x = Game.screenWidth / 2 - 35;
			super.rightButton.x = Game.screenWidth / 2 + 88;
			centerButton.y = super.rightButton.y = Game.screenHeight - 26;
		}
	}

	public final void render(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		Game.paintBackground(graphics);
		PanelDrawer.drawFrame(cardX, cardY, cardWidth, cardHeight, graphics);
		graphics.setColor(PanelDrawer.colorShadow);
		graphics.fillRoundRect(Game.centerX - Font.titleFont.stringWidth(Strings.languageTitle) / 2 - 12, cardY + 7,
				Font.titleFont.stringWidth(Strings.languageTitle) + 22, 24, 6, 6);
		graphics.setColor(PanelDrawer.colorBorder);
		graphics.drawRoundRect(Game.centerX - Font.titleFont.stringWidth(Strings.languageTitle) / 2 - 12, cardY + 7,
				Font.titleFont.stringWidth(Strings.languageTitle) + 22, 24, 6, 6);
		Font.titleFont.drawString(graphics, Strings.languageTitle, Game.centerX, cardY + 12, 2);
		String[] items = Strings.languageNames;
		int top = cardY + 50;
		// Rows start 50 pixels below the card's top and sit 35 pixels apart, each 28 pixels high,
		// so there is a 7-pixel gap between rows.
		for (int i = 0; i < items.length; i++) {
			graphics.setColor(PanelDrawer.colorShadow);
			graphics.fillRect(cardX + 10, top + i * 35, cardWidth - 20, 28);
			graphics.setColor(0x574949);
			graphics.drawRect(cardX + 10, top + i * 35, cardWidth - 20, 28);
			if (i == selectedIndex) {
				graphics.setColor(PanelDrawer.colorBorder);
				graphics.fillRect(cardX + 10, top + i * 35, cardWidth - 20, 28);
				graphics.setColor(0xA8A8A8);
				graphics.drawRect(cardX + 10, top + i * 35, cardWidth - 20, 28);
			}
			Font.menuFont.drawString(graphics, items[i], cardX + cardWidth / 2, top + i * 35 + 8, 2);
		}
		super.render(graphics);
		PanelDrawer.drawSlots(graphics, super.leftButton, centerButton, super.rightButton);
	}

	public final void onUpdate() {
		Layout.scrollOffset++;
		// For example, on a 240-pixel-wide screen the offset climbs to 821 and then drops back to
		// 100.
		if (Layout.scrollOffset > Game.screenWidth * 3 + 100) {
			Layout.scrollOffset = 100;
		}
		super.onUpdate();
	}

	public final void updateButtons() {
		// Any of key indexes 2, 4, 6 or 8 flips between rows 0 and 1, and from -1 it goes to 0.
		if (Game.keyPressed[2] || Game.keyPressed[4] || Game.keyPressed[6] || Game.keyPressed[8]) {
			selectedIndex = selectedIndex == 0 ? 1 : 0;
		}
		// The hit area starts 45 pixels below the card's top and is 70 pixels high, which covers
		// two rows.
		if (Game.pointerEvent && Game.isPointerIn(cardX + 10, cardY + 45, cardWidth - 10, 70)) {
			if (Game.pointerPressed) {
				// For example, pointerY at cardY + 85 gives 40 / 35 = 1, the second row.
				selectedIndex = (Game.pointerY - (cardY + 45)) / 35;
			}
			// Any pointer event inside the area confirms, even without a press, and then uses the
			// current selectedIndex.
			handleAction(1000, null);
		}
		super.updateButtons();
		Game.clearPointer();
	}

	/** The Listener method: the twin's commands arrive in handleAction. */
	public final void handleEvent(int id, Object data) {
		handleAction(id, data);
	}

	public final void handleAction(int action, Object data) {
		switch (action) {
			case 1000:
				Game.cache = null;
				// Only 0 and 1 are stored: every index other than 0 becomes language 1.
				Settings.putInt("indLanguage", Strings.language = (byte) (selectedIndex == 0 ? 0 : 1));
				Strings.load();
				Settings.save();
				Game.reloadStrings();
				// Re-entering the current screen rebuilds its labels from the newly loaded
				// strings.
				Game.currentScreen.enter();
				break;
		}
	}
}
