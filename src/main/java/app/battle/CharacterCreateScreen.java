/*
 * Builds a new character from a name, a race and a class, then sends them to the server through
 * NetworkClient.register. The chosen row, race, class, name box and sprite tables are static, so
 * they outlive the single instance from getInstance until clears() wipes them; the static
 * initializer fills the tables at class load through cinitclone(). Each frame tick() places the
 * soft buttons, handleInput() moves the row cursor and steps race or class, and paint() draws a
 * three-part preview figure from the tables. Button presses, by key or touch, reach onButton
 * through handleEvent.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.BaseScreen;
import game.ui.GameObject;
import game.ui.Graphics;
import game.ui.ItemSlots;
import game.ui.NetworkClient;
import game.ui.Palette;
import game.ui.SpriteDrawer;
import game.ui.Static;
import game.ui.Strings;

/**
 * Form for a new character: a name row, a race row and a class row, chosen by keys or by touch
 * buttons.
 */
public final class CharacterCreateScreen extends Layout2 implements ButtonListener {
   private static CharacterCreateScreen instance = null;
   private static TextField nameBox;
   private static int raceIndex;
   private static int classIndex;
   private static int selectedRow;
   /**
    * Indexed [raceIndex][classIndex]; holds the first-part sprite id, which paint() draws and
    * onButton sends on create.
    */
   private static int[][] classSprites;
   /**
    * Indexed by raceIndex alone, so the second and third parts do not change with class.
    */
   private static int[] raceSprites;
   private static int[] portraitSprites;
   private Button raceButton;
   private Button classButton;
   /**
    * Written only by the race and class button handlers, right before selectedRow takes the same
    * value.
    */
   private int pendingRow = 0;

   public static void cinitclone() {
      initTables();
   }

   public static CharacterCreateScreen getInstance() {
      return instance == null ? (instance = new CharacterCreateScreen()) : instance;
   }

   public CharacterCreateScreen() {
      // A 128-pixel-wide screen gets a smaller panel pinned to the top; other screens get a
      // 170x190 panel centred horizontally, with vertical centring computed for a height of 220. A
      // 240x320 screen gives panelX = 35 and panelY = 50.
      if (Game.screenWidth == 128) {
         Layout.setPanelSize(128, 120);
         Layout.panelX = (Game.screenWidth - 128) / 2;
         Layout.panelY = 0;
      } else {
         Layout.setPanelSize(170, 190);
         Layout.panelX = (Game.screenWidth - 170) / 2;
         Layout.panelY = (Game.screenHeight - 220) / 2;
      }

      raceIndex = 1;
      nameBox = new TextField();
      nameBox.hint = Strings.nameHint;
      nameBox.width = 100;
      nameBox.x = Layout.panelX + 45;
      // Overrides the line above and centres the box in the panel, e.g. 35 + 85 - 50 = 70 on a
      // 240-wide screen. The narrower width for 128-wide screens is set only afterwards, so
      // paint() recentres the box every frame.
      nameBox.x = Layout.panelX + Layout.panelWidth / 2 - nameBox.width / 2;
      nameBox.y = Layout.panelY + 62;
      if (Game.screenWidth == 128) {
         nameBox.width = 60;
      }

      nameBox.height = 26;
      nameBox.active = true;
      nameBox.setCaret(0);
      raceIndex = 1;
      classIndex = 0;
      this.centerButton = new Button(Strings.createLabel, this, 8000, null);
      this.leftButton = new Button(Strings.backLabel, this, 8001, null);
      // Race and class buttons sit centred at panelY + 100 and panelY + 140; ids 8002 and 8003
      // route their taps to onButton.
      this.raceButton = new Button("", this, 8002, Layout.panelX + Layout.panelWidth / 2 - Layout2.buttonWidth / 2, Layout.panelY + 80 - 10 + 30);
      this.classButton = new Button("", this, 8003, Layout.panelX + Layout.panelWidth / 2 - Layout2.buttonWidth / 2, Layout.panelY + 80 - 10 + 40 + 30);
      // The right soft key starts as the name box's own button; handleInput() swaps it out and
      // back as rows change.
      this.rightButton = nameBox.button;
   }

   public final void show() {
      // Starts from a pseudo-random race (0..1) and class (0..3) taken from the frame counter.
      raceIndex = Game.frameCount % 2;
      // With frameCount 7 the picks are race 1 and class 3, both inside the two-by-four
      // classSprites table.
      classIndex = Game.frameCount % 4;
      super.enter();
   }

   public final void onKey(int keyCode) {
      nameBox.onKey(keyCode);
   }

   public final void tick() {
      // tickCount is shared through Layout; past three screen widths plus 100 it restarts at 100,
      // e.g. after 820 on a 240-wide screen, so it stays bounded.
      ++Layout.tickCount;
      if (Layout.tickCount > Game.screenWidth * 3 + 100) {
         Layout.tickCount = 100;
      }

      // On touch screens at least 320 wide the three soft buttons go along the bottom edge, 26
      // pixels up: back at centre - 160, create at centre - 35, right at centre + 88. This runs
      // every tick because handleInput() may replace rightButton.
      if (Game.touchMode && Game.screenWidth >= 320) {
         if (this.leftButton != null) {
            this.leftButton.x = Game.screenWidth / 2 - 160;
            this.leftButton.y = Game.screenHeight - 26;
         }

         if (this.centerButton != null) {
            this.centerButton.x = Game.screenWidth / 2 - 35;
            this.centerButton.y = Game.screenHeight - 26;
         }

         if (this.rightButton != null) {
            this.rightButton.x = Game.screenWidth / 2 + 88;
            this.rightButton.y = Game.screenHeight - 26;
         }
      }

      // Both row buttons are updated every tick, also in key mode, where paint() draws them only
      // as framed boxes.
      if (this.classButton != null) {
         this.classButton.update();
      }

      if (this.raceButton != null) {
         this.raceButton.update();
      }

   }

   public final void handleInput() {
      // Key 2 moves the cursor to the previous row and key 8 to the next, each wrapping over
      // rowLabels; rows 0, 1 and 2 are the name, race and class rows.
      if (Game.keyPressed[2] && --selectedRow < 0) {
         selectedRow = Strings.rowLabels.length - 1;
      }

      if (Game.keyPressed[8] && ++selectedRow >= Strings.rowLabels.length) {
         selectedRow = 0;
      }

      // Only the name row passes input to the text box and restores its right soft key.
      if (selectedRow == 0) {
         this.rightButton = nameBox.button;
         nameBox.handleInput();
      }

      if (selectedRow == 1) {
         // Keys 4 and 6 step the race down and up, wrapping at both ends of raceNames.
         if (Game.keyPressed[4] && --raceIndex < 0) {
            raceIndex = Strings.raceNames.length - 1;
         }

         if (Game.keyPressed[6] && ++raceIndex > Strings.raceNames.length - 1) {
            raceIndex = 0;
         }

         // The race row takes the right soft key away from the name box; the class row leaves it
         // as it was.
         this.rightButton = null;
      }

      if (selectedRow == 2) {
         if (Game.keyPressed[4] && --classIndex < 0) {
            // Class wrapping uses the length of race 0's list for every race, so all races need
            // the same number of classes.
            classIndex = Strings.choiceNames[0].length - 1;
         }

         if (Game.keyPressed[6] && ++classIndex > Strings.choiceNames[0].length - 1) {
            classIndex = 0;
         }
      }

      // Releasing the pointer over the name strip, starting 5 pixels in and 65 down from the panel
      // corner, selects the name row; race and class taps come through their buttons instead.
      if (Game.pointerReleased && Game.pointerIn(Layout.panelX + 5, Layout.panelY + 65, Layout.panelWidth - 5, BaseScreen.rowHeight)) {
         selectedRow = 0;
      }

      super.updateButtons();
      // Clearing comes after updateButtons(), so the buttons still see this frame's input.
      Game.clearKeys();
      Game.clearPointer();
   }

   public final void paint(Graphics grf) {
      try {
         Game.paintBackground(grf);
         PanelDrawer.drawFrame(Layout.panelX, Layout.panelY, Layout.panelWidth, Layout.panelHeight, grf);
         // Vertical step between the race and class text rows; halved on the 128-wide screen.
         int rowGap = 40;
         if (Game.screenWidth == 128) {
            rowGap = 20;
         }

         // The race picks the second and third parts; the first part depends on both race and
         // class.
         int classSprite = classSprites[raceIndex][classIndex];
         int raceSprite = raceSprites[raceIndex];
         int portraitSprite = portraitSprites[raceIndex];
         ItemSlots classSlots = Layout.itemSlots[classSprite];
         ItemSlots raceSlots = Layout.itemSlots[raceSprite];
         ItemSlots portraitSlots = Layout.itemSlots[portraitSprite];
         // Each part is drawn around the screen's centre column, 50 below the panel top:
         // offsets[0][k] gives the slot index, an x shift and a y shift that is subtracted, and
         // the chosen slot adds its own offsets.
         int cx = Game.screenWidth / 2;
         int cy = Layout.panelY + 50;
         SpriteDrawer.draw(grf, classSlots.slots[GameObject.offsets[0][0][0]].spriteId, cx + GameObject.offsets[0][0][1] + classSlots.slots[GameObject.offsets[0][0][0]].offsetX, cy - GameObject.offsets[0][0][2] + classSlots.slots[GameObject.offsets[0][0][0]].offsetY, 0, 0);
         SpriteDrawer.draw(grf, raceSlots.slots[GameObject.offsets[0][1][0]].spriteId, cx + GameObject.offsets[0][1][1] + raceSlots.slots[GameObject.offsets[0][1][0]].offsetX, cy - GameObject.offsets[0][1][2] + raceSlots.slots[GameObject.offsets[0][1][0]].offsetY, 0, 0);
         SpriteDrawer.draw(grf, portraitSlots.slots[GameObject.offsets[0][2][0]].spriteId, cx + GameObject.offsets[0][2][1] + portraitSlots.slots[GameObject.offsets[0][2][0]].offsetX, cy - GameObject.offsets[0][2][2] + portraitSlots.slots[GameObject.offsets[0][2][0]].offsetY, 0, 0);
         if (!Game.touchMode) {
            int i = 0;

            while (true) {
               if (i >= Strings.rowLabels.length) {
                  break;
               }

               if (selectedRow == i) {
                  // blinking arrows on both sides of the selected row
                  int offs = i > 0 ? -5 : 0;
                  // Rows below the first are lifted 5 pixels, and both arrows step 1 pixel inward
                  // while frameCount % 7 is 4, 5 or 6, three frames in seven. With rowGap 40 the
                  // race-row arrows sit at panelY + 111.
                  SpriteDrawer.draw(grf, 989, Layout.panelX + 10 + (Game.frameCount % 7 > 3 ? 1 : 0), Layout.panelY + 86 - 10 + i * rowGap + offs, 2, Palette.arrow);
                  SpriteDrawer.draw(grf, 989, Layout.panelX + Layout.panelWidth - 5 - 10 - (Game.frameCount % 7 > 3 ? 1 : 0), Layout.panelY + 86 - 10 + i * rowGap + offs, 0, Palette.arrow);
               }

               ++i;
            }
         }

         // Touch mode writes the current names into the button labels before painting, so the
         // labels follow each key or tap change.
         if (Game.touchMode) {
            this.raceButton.label = Strings.raceNames[raceIndex];
            this.raceButton.paint(grf);
            this.classButton.label = Strings.choiceNames[raceIndex][classIndex];
            this.classButton.paint(grf);
         } else {
            PanelDrawer.drawBorderedFrame(this.raceButton.x, this.raceButton.y, this.raceButton.width, this.raceButton.height, grf);
            // The selected row is filled with the border colour and its frame drawn again on top,
            // since the fill covers the first frame.
            if (selectedRow == 1) {
               grf.setColor(PanelDrawer.colorBorder);
               grf.fillRect(this.raceButton.x, this.raceButton.y, this.raceButton.width, this.raceButton.height);
               PanelDrawer.drawBorderedFrame(this.raceButton.x, this.raceButton.y, this.raceButton.width, this.raceButton.height, grf);
            }

            PanelDrawer.drawBorderedFrame(this.classButton.x, this.classButton.y, this.classButton.width, this.classButton.height, grf);
            if (selectedRow == 2) {
               grf.setColor(PanelDrawer.colorBorder);
               grf.fillRect(this.classButton.x, this.classButton.y, this.classButton.width, this.classButton.height);
               PanelDrawer.drawBorderedFrame(this.classButton.x, this.classButton.y, this.classButton.width, this.classButton.height, grf);
            }

            // Text starts 85 pixels into the panel; with rowGap 40 the race and class names sit at
            // panelY + 106 and panelY + 146.
            Font.textFont.drawString(grf, Strings.raceNames[raceIndex], Layout.panelX + 70 + 15, Layout.panelY + 66 + rowGap, 2);
            Font.textFont.drawString(grf, Strings.choiceNames[raceIndex][classIndex], Layout.panelX + 70 + 15, Layout.panelY + 66 + (rowGap << 1), 2);
         }

         // Recentring here lets the 60-pixel width of 128-wide screens take effect: 0 + 64 - 30 =
         // 34 there.
         nameBox.x = Layout.panelX + Layout.panelWidth / 2 - nameBox.width / 2;
         nameBox.y = Layout.panelY + 62;
         nameBox.hint = Strings.nameHint;
         nameBox.paint(grf);
         super.render(grf);
         grf.setColor(0);
      } catch (Exception e) {
         System.out.println("CreateCharScr.paint(): 0");
         e.printStackTrace();
      }
   }

   /** The Listener method: the twin's button commands arrive in onButton. */
   public final void handleEvent(int id, Object data) {
      onButton(id, data);
   }

   public final void onButton(int id, Object data) {
      switch (id) {
         case 8000:
            // The value sent is the first-part sprite id from the table, not the class index.
            NetworkClient.getInstance().register(nameBox.getText(), raceIndex, classSprites[raceIndex][classIndex]);
            break;
         case 8001:
            // Back returns to the main menu when no save exists, otherwise to the save slot list.
            if (SaveSlotScreen.getInstance().noSaves) {
               Game.mainMenu.enter();
            } else {
               SaveSlotScreen.getInstance().show();
            }
            break;
         case 8002:
            this.pendingRow = 1;
            selectedRow = 1;
            // Always true after the two assignments above, so each tap on the race button steps
            // the race back by one.
            if (this.pendingRow == selectedRow) {
               --raceIndex;
               if (raceIndex < 0) {
                  raceIndex = Strings.raceNames.length - 1;
               }
            }
            break;
         case 8003:
            // Unlike the race button, each tap on the class button steps the class forward by one.
            this.pendingRow = 2;
            selectedRow = 2;
            if (this.pendingRow == selectedRow) {
               ++classIndex;
               // Classes wrap upward using race 0's count, as with the keys.
               if (classIndex > Strings.choiceNames[0].length - 1) {
                  classIndex = 0;
               }
            }
      }

   }

   /**
    * Drops the instance and all shared state, the sprite tables included; cinitclone() has to run
    * again before paint() can index them.
    */
   public static void clears() {
      instance = null;
      nameBox = null;
      raceIndex = 0;
      classIndex = 0;
      selectedRow = 0;
      classSprites = null;
      raceSprites = null;
      portraitSprites = null;
   }

   private static void initTables() {
      // Two races by four classes of first-part sprite ids; e.g. race 1, class 2 draws part 24,
      // with race part 0 and portrait part 1.
      classSprites = new int[][]
            {
                  {
                        11,
                        26,
                        27,
                        28},
                  {
                        2,
                        23,
                        24,
                        25}
            };

      // Race 1 keeps the default 0 as its second-part id.
      raceSprites = new int[2];
      raceSprites[0] = 9;

      portraitSprites = new int[]
            {
                  10,
                  1
            };
   }

   static {
      // Registers the class under id 8 and builds the sprite tables as the class loads.
      Static.regClass(8);
      cinitclone();
   }
}
