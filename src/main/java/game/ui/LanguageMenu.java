/*
 * Shows a language picker. enter resets shared game state, picks a background, sizes and centres a
 * panel for the screen and sets up the buttons. render draws one row per entry of
 * Strings.languageNames and highlights the row in selectedIndex. update changes that index from
 * keys or the pointer. Command 1000 in handleEvent stores the chosen language, reloads and saves,
 * then enters the main menu.
 */
package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

public final class LanguageMenu extends BaseScreen implements Listener {

    /** Highlighted language row, -1 when none. */
    private int selectedIndex = -1;

    @Override
        public final void enter() {
            GameState.viewHeight = GameContext.screenHeight;
            // The background here uses the backgroundKind left from the previous entry, because
            // the value is rerolled only a few lines below.
            if (GameContext.startMode == 2) {
                GameContext.setBackground(0);
            } else {
                GameContext.setBackground(GameData.backgroundKind);
            }
            // Call super.
            super.enter();

            // Clear leftover game state.
            if (GameState.world != null) {
                GameState.world = null;
            }
            // Random value in 0..8, with 5 and 6 mapped to 4
            GameData.backgroundKind = (byte) (System.currentTimeMillis() % 9);
            if (GameData.backgroundKind == 5 || GameData.backgroundKind == 6) {
                GameData.backgroundKind = 4;
            }
            GameState.reset(true);
            GameState.scrollOffset = 100;
            panelWidth = 170;
            panelHeight = 175;

            // Narrow (128 wide) or short (208 or less) screens get the compact 126 by 160 panel
            // instead of 170 by 175.
            if (GameContext.screenWidth == 128 || GameContext.screenHeight <= 208) {
                panelWidth = 126;
                panelHeight = 160;
            }
            // Centres the panel. On a 240 by 320 screen the large panel gets panelX = 120 - 85 =
            // 35 and panelY = 160 - 87 = 73.
            panelX = GameContext.screenWidth / 2 - panelWidth / 2;
            panelY = GameContext.screenHeight / 2 - panelHeight / 2;
            if (GameContext.screenHeight <= 250)
                panelY -= 10;
            // Set button slots.
            secondaryButton = new Button(GameContext.touchMode ? ""
                    : Strings.selectLabel, this, 1000, null);
            // The back button reports command 8885 to the main listener, not to this screen, so
            // handleEvent here never sees it.
            tertiaryButton = new Button(Strings.backLabel, GameContext.mainListener, 8885, null);
            // No row is preselected in touch mode.
            selectedIndex = -1;
            if (!GameContext.touchMode)
                selectedIndex = 0;
            // Wide touch screens place the buttons at the bottom.
            if (GameContext.touchMode && GameContext.screenWidth >= 320) {
                // Places the two buttons 123 pixels apart, 26 pixels above the bottom edge.
                secondaryButton.x = GameContext.screenWidth / 2 - 35;
                tertiaryButton.x = GameContext.screenWidth / 2 + 88;
                secondaryButton.y = tertiaryButton.y = GameContext.screenHeight - 26;
            }
        }

    @Override
        public final void render(Graphics g) {

            g.setColor(0);
            g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            GameContext.paintBackground(g);

            PanelDrawer.drawFrame(panelX, panelY, panelWidth, panelHeight, g);

            g.setColor(PanelDrawer.colorShadow);
            // The title box is 22 pixels wider than the title text and starts 12 pixels left of
            // where the centred text begins.
            g.fillRoundRect(GameContext.centerX - FontRenderer.titleFont.stringWidth(Strings.languageTitle) / 2 - 12, panelY + 7,
                    FontRenderer.titleFont.stringWidth(Strings.languageTitle) + 22, 24, 6, 6);

            g.setColor(PanelDrawer.colorBorder);
            g
                .drawRoundRect(GameContext.centerX - FontRenderer.titleFont.stringWidth(Strings.languageTitle) / 2 - 12, panelY
                        + 7,
                        FontRenderer.titleFont.stringWidth(Strings.languageTitle) + 22, 24, 6, 6);
            FontRenderer.titleFont.draw(g, Strings.languageTitle, GameContext.centerX,
                    panelY + 12, 2);
            String str[] = Strings.languageNames;
            int spaceY = 50;
            // Row i has its top at panelY + 50 + 35 * i and is 28 pixels tall, leaving a 7 pixel
            // gap between rows.
            for (int i = 0; i < str.length; i++) {

                g.setColor(PanelDrawer.colorShadow);
                g.fillRect(panelX + 10, (panelY + spaceY) + i * 35, panelWidth - 20,
                        28);

                g.setColor(0x574949);
                g.drawRect(panelX + 10, (panelY + spaceY) + i * 35, panelWidth - 20,
                        28);

                // The highlight fill is drawn over the plain row, so only the selected row shows
                // the border colour.
                if (i == selectedIndex) {
                    g.setColor(PanelDrawer.colorBorder);
                    g.fillRect(panelX + 10, (panelY + spaceY) + i * 35,
                            panelWidth - 20, 28);
                    g.setColor(0xA8A8A8);
                    g.drawRect(panelX + 10, (panelY + spaceY) + i * 35,
                            panelWidth - 20, 28);
                }
                // The name is centred on the panel and drawn 8 pixels below the row top.
                FontRenderer.menuFont.draw(g, str[i], panelX
                        + panelWidth / 2, panelY + spaceY
                        + i * 35 + 8, 2);
            }
            // Call super render.
            super.render(g);
            // Draw all slots.

            PanelDrawer.drawSlots(g, primaryButton, secondaryButton, tertiaryButton);
        }

    @Override
        public final void onShow() {

            // Advance the background scroll and wrap it.
            if (++GameState.scrollOffset > GameContext.screenWidth * 3 + 100) {

                // The scroll runs from 100 up to three screen widths past 100, then starts again
                // at 100.
                GameState.scrollOffset = 100;
            }
            // Call super on show.
            super.onShow();
        }

    @Override
        public final void update() {
            if (GameContext.keyPressed[2]
                    || GameContext.keyPressed[4]
                            || GameContext.keyPressed[6]
                                    || GameContext.keyPressed[8]) {

                // Any of the four keys swaps between rows 0 and 1. An index of -1 or 1 becomes 0.
                selectedIndex = selectedIndex == 0 ? 1
                        : 0;
            }
            // Pointer selection of a language row.
            if (GameContext.pointerEvent) {
                // The hit area starts 45 below panelY and is 70 tall, so it covers the first two
                // rows.
                if (GameContext.isPointerIn(
                            panelX + 10, panelY + 45, panelWidth - 10, 70)) {
                    if (GameContext.pointerPressed) {
                        // For example, pointerY = panelY + 85 gives 40 / 35 = 1, which is the
                        // second row.
                        selectedIndex = (GameContext.pointerY - (panelY + 45)) / 35;
                    }
                    // Any pointer event inside the area confirms the choice, pressed or not, using
                    // whatever index is set at that moment.
                    handleEvent(1000, null);
                }
            }
            // Call super update.
            super.update();
            // Reset game pointer data.
            GameContext.consumeMouse();
        }

    @Override
        public final void handleEvent(int cmdId, Object param) {
            switch (cmdId) {
                case 1000: {
                    GameContext.cache = null;
                    // Any index other than 0, including -1, stores language 1.
                    Strings.language = selectedIndex == 0 ? (byte) 0
                        : (byte) 1;
                    // The language is stored under "indLanguage" before the strings are reloaded
                    // and the settings saved. Refresh and the main menu come last.
                    Settings.putInt("indLanguage", Strings.language);
                    Strings.load();
                    Settings.save();
                    GameContext.refresh();
                    GameContext.mainMenu.enter();
                    break;
                }
                default: {
                    break;
                }
            }
        }

    /**
     * These four values are set in enter and read by render for drawing and by update for hit
     * testing.
     */
    private int panelWidth;

    private int panelHeight;

    private int panelX;

    private int panelY;
}
