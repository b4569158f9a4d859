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
 * Form for a new character: a name row, a page row and a variant row, chosen by keys or by touch
 * buttons.
 */
public final class CharacterCreateScreen extends Layout2 implements ButtonListener {
   private static CharacterCreateScreen instance = null;
   private static TextField nameBox;
   private static int pageIndex;
   private static int variantIndex;
   private static int selectedRow;
   private static int[][] sprite1Table;
   private static int[] sprite2Ids;
   private static int[] sprite3Ids;
   private Button pageButton;
   private Button variantButton;
   private int pendingRow = 0;

   public static void cinitclone() {
      initTables();
   }

   public static CharacterCreateScreen getInstance() {
      return instance == null ? (instance = new CharacterCreateScreen()) : instance;
   }

   public CharacterCreateScreen() {
      // A 128-wide screen gets a smaller panel pinned to the top; otherwise the panel is centered,
      // using 220 rather than its 190 height for the vertical offset.
      if (Game.screenWidth == 128) {
         Layout.setPanelSize(128, 120);
         Layout.panelX = (Game.screenWidth - 128) / 2;
         Layout.panelY = 0;
      } else {
         Layout.setPanelSize(170, 190);
         Layout.panelX = (Game.screenWidth - 170) / 2;
         Layout.panelY = (Game.screenHeight - 220) / 2;
      }

      pageIndex = 1;
      nameBox = new TextField();
      nameBox.hint = Strings.nameHint;
      nameBox.width = 100;
      nameBox.x = Layout.panelX + 45;
      // Replaces the x set just above, centering the box in the panel; paint recomputes it every
      // frame.
      nameBox.x = Layout.panelX + Layout.panelWidth / 2 - nameBox.width / 2;
      nameBox.y = Layout.panelY + 62;
      if (Game.screenWidth == 128) {
         nameBox.width = 60;
      }

      nameBox.height = 26;
      nameBox.active = true;
      nameBox.setInputMode(0);
      pageIndex = 1;
      variantIndex = 0;
      this.centerButton = new Button(Strings.createLabel, this, 8000, null);
      this.leftButton = new Button(Strings.backLabel, this, 8001, null);
      this.pageButton = new Button("", this, 8002, Layout.panelX + Layout.panelWidth / 2 - Layout2.buttonWidth / 2, Layout.panelY + 80 - 10 + 30);
      this.variantButton = new Button("", this, 8003, Layout.panelX + Layout.panelWidth / 2 - Layout2.buttonWidth / 2, Layout.panelY + 80 - 10 + 40 + 30);
      // The right soft key belongs to the name box while the name row is selected.
      this.rightButton = nameBox.button;
   }

   public final void show() {
      // Starts from a pseudo-random page (0..1) and variant (0..3) taken from the frame counter.
      pageIndex = Game.frameCount % 2;
      variantIndex = Game.frameCount % 4;
      super.enter();
   }

   public final void onKey(int ke) {
      nameBox.onKey(ke);
   }

   public final void tick() {
      ++Layout.tickCount;
      if (Layout.tickCount > Game.screenWidth * 3 + 100) {
         Layout.tickCount = 100;
      }

      // On wide touch screens the soft buttons are placed again on every tick, since the right one
      // can change with the selected row.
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

      if (this.variantButton != null) {
         this.variantButton.update();
      }

      if (this.pageButton != null) {
         this.pageButton.update();
      }

   }

   public final void handleInput() {
      // Up and down keys cycle the selected row, wrapping at both ends.
      if (Game.keyPressed[2] && --selectedRow < 0) {
         selectedRow = Strings.classNames.length - 1;
      }

      if (Game.keyPressed[8] && ++selectedRow >= Strings.classNames.length) {
         selectedRow = 0;
      }

      if (selectedRow == 0) {
         this.rightButton = nameBox.button;
         nameBox.handleInput();
      }

      if (selectedRow == 1) {
         if (Game.keyPressed[4] && --pageIndex < 0) {
            pageIndex = Strings.raceNames.length - 1;
         }

         if (Game.keyPressed[6] && ++pageIndex > Strings.raceNames.length - 1) {
            pageIndex = 0;
         }

         // The page row takes the right soft key away from the name box; the variant row leaves it
         // as it was.
         this.rightButton = null;
      }

      if (selectedRow == 2) {
         if (Game.keyPressed[4] && --variantIndex < 0) {
            // Variant wrapping uses the length of page 0's list for every page, so all pages need
            // the same number of variants.
            variantIndex = Strings.choiceNames[0].length - 1;
         }

         if (Game.keyPressed[6] && ++variantIndex > Strings.choiceNames[0].length - 1) {
            variantIndex = 0;
         }
      }

      // Tapping near the name box selects the name row.
      if (Game.pointerReleased && Game.pointerIn(Layout.panelX + 5, Layout.panelY + 65, Layout.panelWidth - 5, BaseScreen.rowHeight)) {
         selectedRow = 0;
      }

      super.updateButtons();
      Game.clearKeys();
      Game.clearPointer();
   }

   public final void paint(Graphics grf) {
      // Failures while painting are printed and swallowed so the screen keeps running.
      try {
         Game.paintBackground(grf);
         PanelDrawer.drawFrame(Layout.panelX, Layout.panelY, Layout.panelWidth, Layout.panelHeight, grf);
         int rowGap = 40;
         if (Game.screenWidth == 128) {
            rowGap = 20;
         }

         // The page picks the second and third parts; the first part depends on both page and
         // variant.
         int v0 = sprite1Table[pageIndex][variantIndex];
         int v1 = sprite2Ids[pageIndex];
         int v2 = sprite3Ids[pageIndex];
         ItemSlots f1 = Layout.itemSlots[v0];
         ItemSlots f2 = Layout.itemSlots[v1];
         ItemSlots f3 = Layout.itemSlots[v2];
         int cx = Game.screenWidth / 2;
         int cy = Layout.panelY + 50;
         SpriteDrawer.draw(grf, f1.slots[GameObject.offsets[0][0][0]].spriteId, cx + GameObject.offsets[0][0][1] + f1.slots[GameObject.offsets[0][0][0]].offsetX, cy - GameObject.offsets[0][0][2] + f1.slots[GameObject.offsets[0][0][0]].offsetY, 0, 0);
         SpriteDrawer.draw(grf, f2.slots[GameObject.offsets[0][1][0]].spriteId, cx + GameObject.offsets[0][1][1] + f2.slots[GameObject.offsets[0][1][0]].offsetX, cy - GameObject.offsets[0][1][2] + f2.slots[GameObject.offsets[0][1][0]].offsetY, 0, 0);
         SpriteDrawer.draw(grf, f3.slots[GameObject.offsets[0][2][0]].spriteId, cx + GameObject.offsets[0][2][1] + f3.slots[GameObject.offsets[0][2][0]].offsetX, cy - GameObject.offsets[0][2][2] + f3.slots[GameObject.offsets[0][2][0]].offsetY, 0, 0);
         if (!Game.touchMode) {
            int i = 0;

            while (true) {
               if (i >= Strings.classNames.length) {
                  break;
               }

               if (selectedRow == i) {
                  // blinking arrows on both sides of the selected row
                  int offs = i > 0 ? -5 : 0;
                  // The arrows shift by one pixel for four of every seven frames; rows past the
                  // first sit five pixels higher.
                  SpriteDrawer.draw(grf, 989, Layout.panelX + 10 + (Game.frameCount % 7 > 3 ? 1 : 0), Layout.panelY + 86 - 10 + i * rowGap + offs, 2, Palette.arrow);
                  SpriteDrawer.draw(grf, 989, Layout.panelX + Layout.panelWidth - 5 - 10 - (Game.frameCount % 7 > 3 ? 1 : 0), Layout.panelY + 86 - 10 + i * rowGap + offs, 0, Palette.arrow);
               }

               ++i;
            }
         }

         if (Game.touchMode) {
            this.pageButton.label = Strings.raceNames[pageIndex];
            this.pageButton.paint(grf);
            this.variantButton.label = Strings.choiceNames[pageIndex][variantIndex];
            this.variantButton.paint(grf);
         } else {
            PanelDrawer.drawBorderedFrame(this.pageButton.x, this.pageButton.y, this.pageButton.width, this.pageButton.height, grf);
            if (selectedRow == 1) {
               grf.setColor(PanelDrawer.colorBorder);
               grf.fillRect(this.pageButton.x, this.pageButton.y, this.pageButton.width, this.pageButton.height);
               PanelDrawer.drawBorderedFrame(this.pageButton.x, this.pageButton.y, this.pageButton.width, this.pageButton.height, grf);
            }

            PanelDrawer.drawBorderedFrame(this.variantButton.x, this.variantButton.y, this.variantButton.width, this.variantButton.height, grf);
            if (selectedRow == 2) {
               grf.setColor(PanelDrawer.colorBorder);
               grf.fillRect(this.variantButton.x, this.variantButton.y, this.variantButton.width, this.variantButton.height);
               PanelDrawer.drawBorderedFrame(this.variantButton.x, this.variantButton.y, this.variantButton.width, this.variantButton.height, grf);
            }

            Font.textFont.drawString(grf, Strings.raceNames[pageIndex], Layout.panelX + 70 + 15, Layout.panelY + 66 + rowGap, 2);
            Font.textFont.drawString(grf, Strings.choiceNames[pageIndex][variantIndex], Layout.panelX + 70 + 15, Layout.panelY + 66 + (rowGap << 1), 2);
         }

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
            // The value sent is the first-part sprite id from the table, not the variant index.
            NetworkClient.getInstance().register(nameBox.getText(), pageIndex, sprite1Table[pageIndex][variantIndex]);
            break;
         case 8001:
            // Cancel goes back to the start screen when there are no saves, since the slot screen
            // would redirect here again.
            if (SaveSlotScreen.getInstance().noSaves) {
               Game.mainMenu.enter();
            } else {
               SaveSlotScreen.getInstance().show();
            }
            break;
         case 8002:
            this.pendingRow = 1;
            selectedRow = 1;
            // Always true after the two assignments above, so each tap on the page button steps
            // the page back by one.
            if (this.pendingRow == selectedRow) {
               --pageIndex;
               if (pageIndex < 0) {
                  pageIndex = Strings.raceNames.length - 1;
               }
            }
            break;
         case 8003:
            this.pendingRow = 2;
            selectedRow = 2;
            if (this.pendingRow == selectedRow) {
               ++variantIndex;
               // Variants wrap upward using page 0's count, as with the keys.
               if (variantIndex > Strings.choiceNames[0].length - 1) {
                  variantIndex = 0;
               }
            }
      }

   }

   /**
    * Resets all shared state; the tables stay null until cinitclone runs again.
    */
   public static void clears() {
      instance = null;
      nameBox = null;
      pageIndex = 0;
      variantIndex = 0;
      selectedRow = 0;
      sprite1Table = null;
      sprite2Ids = null;
      sprite3Ids = null;
   }

   private static void initTables() {
      sprite1Table = new int[][]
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

      // Page 1 keeps the default 0 as its second-part id.
      sprite2Ids = new int[2];
      sprite2Ids[0] = 9;

      sprite3Ids = new int[]
            {
                  10,
                  1
            };
   }

   static {
      Static.regClass(8);
      cinitclone();
   }
}
