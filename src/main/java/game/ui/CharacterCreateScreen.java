/*
 * Runs the character creation panel. The player types a name, cycles a race and a class, and
 * previews the resulting figure as three layered sprites. Input comes in two ways: key flags read
 * in update, where keys 2 and 8 choose the row and 4 and 6 change its value, and button events
 * 8000–8003 routed to handleEvent, which creates the character, goes back, or steps the race or
 * class. The chosen indices, the name field and the sprite tables are static, so every instance
 * shares them and they stay set until clears runs. Render reads them each frame to pick
 * GameState.itemSlots entries and labels.
 */
package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

public final class CharacterCreateScreen extends BaseScreen implements Listener {
   private static CharacterCreateScreen instance;
   private static TextInput nameField;
   private Button raceButton;
   private Button classButton;
   private int selectionState = 0;
   private static int raceIndex;
   private static int classIndex;
   private static int menuIndex;
   private static int[][] classSprites;
   private static int[] raceSprites;
   private static int[] portraitSprites;

   /**
    * Rows are races and columns are classes. Each value is an index into GameState.itemSlots for
    * the body layer of the preview, and it is also the class id sent on creation. Render indexes
    * the tables by raceIndex and classIndex directly, so the wrap limits in update (the raceNames
    * length and the choiceNames[0] length) have to stay within 2 and 4.
    */
   private static void initTables() {
      classSprites = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
      raceSprites = new int[]{9, 0};
      portraitSprites = new int[]{10, 1};
   }

   public static void cinitclone() {
      initTables();
   }

   public static CharacterCreateScreen getInstance() {
      if (instance == null) {
         instance = new CharacterCreateScreen();
      }

      return instance;
   }

   public CharacterCreateScreen() {
      // A 128-pixel-wide screen gets a 128×120 panel at the top edge. Any other width gets
      // 170×190, centered across and placed vertically using a 220 height; for example, a 240×320
      // screen gives panelX 35 and panelY 50.
      if (GameContext.screenWidth == 128) {
         GameState.setViewport(128, 120);
         GameState.panelX = (GameContext.screenWidth - 128) / 2;
         GameState.panelY = 0;
      } else {
         GameState.setViewport(170, 190);
         GameState.panelX = (GameContext.screenWidth - 170) / 2;
         GameState.panelY = (GameContext.screenHeight - 220) / 2;
      }

      raceIndex = 1;
      nameField = new TextInput();
      nameField.hint = Strings.nameHint;
      nameField.width = 100;
      nameField.x = GameState.panelX + 45;
      // This second assignment is the one that counts: it centers the field on the panel using
      // width 100. The narrower 60 set below for 128-wide screens only shows once render
      // recomputes x on each frame.
      nameField.x = GameState.panelX + GameState.panelWidth / 2 - nameField.width / 2;
      nameField.y = GameState.panelY + 62;
      if (GameContext.screenWidth == 128) {
         nameField.width = 60;
      }

      nameField.height = 26;
      nameField.active = true;
      nameField.setCaret(0);
      raceIndex = 1;
      classIndex = 0;
      // Create and back post 8000 and 8001. The race and class buttons post 8002 and 8003 and sit
      // 40 pixels apart below the name field, at panelY+100 and panelY+140.
      this.secondaryButton = new Button(Strings.createLabel, this, 8000, null);
      this.primaryButton = new Button(Strings.backLabel, this, 8001, null);
      this.raceButton = new Button("", this, 8002, GameState.panelX + GameState.panelWidth / 2 - buttonWidth / 2, GameState.panelY + 70 + 30);
      this.classButton = new Button("", this, 8003, GameState.panelX + GameState.panelWidth / 2 - buttonWidth / 2, GameState.panelY + 70 + 70);
      this.tertiaryButton = nameField.button;
   }

   public final void enter() {
      // Takes a starting race and class from the frame counter, so a visit can open on a different
      // combination, and this replaces the values set in the constructor. For example, frame 13
      // gives race 1 and class 1, and frame 14 gives race 0 and class 2.
      raceIndex = GameContext.frameCount % 2;
      classIndex = GameContext.frameCount % 4;
      super.enter();
   }

   public final void onKey(int key) {
      nameField.handleKey(key);
   }

   public final void onShow() {
      // The shared tick counter goes back to 100 once it passes three screen widths plus 100; on a
      // 240-wide screen that happens after it reaches 821.
      ++GameState.tickCount;
      if (GameState.tickCount > GameContext.screenWidth * 3 + 100) {
         GameState.tickCount = 100;
      }

      // Large touch screens line up the back button, the create button and the name field's button
      // along the bottom, 26 pixels up, at center−160, center−35 and center+88.
      if (GameContext.touchMode && GameContext.screenWidth >= 320) {
         if (this.primaryButton != null) {
            this.primaryButton.x = GameContext.screenWidth / 2 - 160;
            this.primaryButton.y = GameContext.screenHeight - 26;
         }

         if (this.secondaryButton != null) {
            this.secondaryButton.x = GameContext.screenWidth / 2 - 35;
            this.secondaryButton.y = GameContext.screenHeight - 26;
         }

         if (this.tertiaryButton != null) {
            this.tertiaryButton.x = GameContext.screenWidth / 2 + 88;
            this.tertiaryButton.y = GameContext.screenHeight - 26;
         }
      }

      if (this.classButton != null) {
         this.classButton.tick();
      }

      if (this.raceButton != null) {
         this.raceButton.tick();
      }

   }

   /**
    * Keys 2 and 8 move between rows wrapping over rowLabels.length; row 0 is the name field, 1
    * race, 2 class.
    */
   public final void update() {
      if (GameContext.keyPressed[2]) {
         --menuIndex;
         if (menuIndex < 0) {
            menuIndex = Strings.rowLabels.length - 1;
         }
      }

      if (GameContext.keyPressed[8]) {
         ++menuIndex;
         if (menuIndex >= Strings.rowLabels.length) {
            menuIndex = 0;
         }
      }

      // Only the name row keeps the field's delete button as tertiary; the race row removes it,
      // and the class row leaves it unchanged.
      if (menuIndex == 0) {
         this.tertiaryButton = nameField.button;
         nameField.update();
      }

      if (menuIndex == 1) {
         // Keys 4 and 6 step the race back or forward and wrap at both ends; with two races,
         // stepping back from 0 gives 1 and stepping forward from 1 gives 0.
         if (GameContext.keyPressed[4]) {
            --raceIndex;
            if (raceIndex < 0) {
               raceIndex = Strings.raceNames.length - 1;
            }
         }

         if (GameContext.keyPressed[6]) {
            ++raceIndex;
            if (raceIndex > Strings.raceNames.length - 1) {
               raceIndex = 0;
            }
         }

         this.tertiaryButton = null;
      }

      if (menuIndex == 2) {
         if (GameContext.keyPressed[4]) {
            --classIndex;
            if (classIndex < 0) {
               classIndex = Strings.choiceNames[0].length - 1;
            }
         }

         if (GameContext.keyPressed[6]) {
            ++classIndex;
            if (classIndex > Strings.choiceNames[0].length - 1) {
               classIndex = 0;
            }
         }
      }

      // A release over the name row, which starts 65 pixels below the panel top and is one
      // rowHeight tall, selects that row. The race and class rows are reached by pointer through
      // their buttons and handleEvent instead.
      if (GameContext.pointerReleased && GameContext.isPointerIn(GameState.panelX + 5, GameState.panelY + 65, GameState.panelWidth - 5, rowHeight)) {
         menuIndex = 0;
      }

      // The base update runs before both consume calls, so it still sees this frame's keys and
      // pointer.
      super.update();
      GameContext.consumeKeys();
      GameContext.consumeMouse();
   }

   public final void render(Graphics g) {
      try {
         GameContext.paintBackground(g);
         PanelDrawer.drawFrame(GameState.panelX, GameState.panelY, GameState.panelWidth, GameState.panelHeight, g);
         // Row spacing for the selection arrows and the non-touch labels is 40 pixels, or 20 on a
         // 128-wide screen.
         int sep = 40;
         if (GameContext.screenWidth == 128) {
            sep = 20;
         }

         // The preview stacks three layers at the horizontal center of the screen and at
         // panelY+50: the class body first, then the race entry, then the portrait entry. Each
         // GameObject.offsets[0][k] row gives the slot to draw and its x and y offsets, and the
         // slot adds its own offsets. The y offset is subtracted, so positive values move the
         // sprite up.
         ItemSlots invA = GameState.itemSlots[classSprites[raceIndex][classIndex]];
         ItemSlots invB = GameState.itemSlots[raceSprites[raceIndex]];
         ItemSlots invC = GameState.itemSlots[portraitSprites[raceIndex]];
         int ox = GameContext.screenWidth / 2;
         int ys = GameState.panelY + 50;
         SpriteDrawer.draw(g, invA.slots[GameObject.offsets[0][0][0]].spriteId, ox + GameObject.offsets[0][0][1] + invA.slots[GameObject.offsets[0][0][0]].offsetX, ys - GameObject.offsets[0][0][2] + invA.slots[GameObject.offsets[0][0][0]].offsetY, 0, 0);
         SpriteDrawer.draw(g, invB.slots[GameObject.offsets[0][1][0]].spriteId, ox + GameObject.offsets[0][1][1] + invB.slots[GameObject.offsets[0][1][0]].offsetX, ys - GameObject.offsets[0][1][2] + invB.slots[GameObject.offsets[0][1][0]].offsetY, 0, 0);
         SpriteDrawer.draw(g, invC.slots[GameObject.offsets[0][2][0]].spriteId, ox + GameObject.offsets[0][2][1] + invC.slots[GameObject.offsets[0][2][0]].offsetX, ys - GameObject.offsets[0][2][2] + invC.slots[GameObject.offsets[0][2][0]].offsetY, 0, 0);
         if (!GameContext.touchMode) {
            int c;
            for(c = 0; c < Strings.rowLabels.length; ++c) {
               if (menuIndex == c) {
                  // Arrows flank the selected row at panelY+76+c*sep and are raised 5 pixels on
                  // rows after the name row; with sep 40, row 2 sits at panelY+151. Both arrows
                  // move 1 pixel inward on frames 4–6 of every 7.
                  int offset = c > 0 ? -5 : 0;
                  SpriteDrawer.draw(g, 989, GameState.panelX + 10 + (GameContext.frameCount % 7 > 3 ? 1 : 0), GameState.panelY + 76 + c * sep + offset, 2, Palette.arrow);
                  SpriteDrawer.draw(g, 989, GameState.panelX + GameState.panelWidth - 15 - (GameContext.frameCount % 7 > 3 ? 1 : 0), GameState.panelY + 76 + c * sep + offset, 0, Palette.arrow);
               }
            }
         }

         if (GameContext.touchMode) {
            this.raceButton.label = Strings.raceNames[raceIndex];
            this.raceButton.render(g);
            this.classButton.label = Strings.choiceNames[raceIndex][classIndex];
            this.classButton.render(g);
         } else {
            PanelDrawer.drawBorderedFrame(this.raceButton.x, this.raceButton.y, this.raceButton.width, this.raceButton.height, g);
            if (menuIndex == 1) {
               g.setColor(PanelDrawer.colorBorder);
               g.fillRect(this.raceButton.x, this.raceButton.y, this.raceButton.width, this.raceButton.height);
               PanelDrawer.drawBorderedFrame(this.raceButton.x, this.raceButton.y, this.raceButton.width, this.raceButton.height, g);
            }

            PanelDrawer.drawBorderedFrame(this.classButton.x, this.classButton.y, this.classButton.width, this.classButton.height, g);
            if (menuIndex == 2) {
               g.setColor(PanelDrawer.colorBorder);
               g.fillRect(this.classButton.x, this.classButton.y, this.classButton.width, this.classButton.height);
               PanelDrawer.drawBorderedFrame(this.classButton.x, this.classButton.y, this.classButton.width, this.classButton.height, g);
            }

            // The race and class labels sit at panelY+66 plus sep and plus twice sep; with sep 40
            // that is panelY+106 and panelY+146.
            FontRenderer.textFont.draw(g, Strings.raceNames[raceIndex], GameState.panelX + 85, GameState.panelY + 66 + sep, 2);
            FontRenderer.textFont.draw(g, Strings.choiceNames[raceIndex][classIndex], GameState.panelX + 85, GameState.panelY + 66 + (sep << 1), 2);
         }

         nameField.x = GameState.panelX + GameState.panelWidth / 2 - nameField.width / 2;
         nameField.y = GameState.panelY + 62;
         // The hint is taken again on every frame before drawing, in the current language.
         nameField.hint = Strings.nameHint;
         nameField.render(g);
         super.render(g);
         g.setColor(0);
      } catch (Exception ex) {
         System.out.println("CreateCharScr.paint(): " + 0);
         ex.printStackTrace();
      }

   }

   public final void handleEvent(int id, Object data) {
      switch(id) {
      case 8000:
         // The class is sent as the classSprites value, not as classIndex, and the name is sent as
         // the field's current text.
         NetworkClient.getInstance().register(nameField.getText(), raceIndex, classSprites[raceIndex][classIndex]);
         break;
      case 8001:
         // Back goes to the server list only when it has entries; with all slots empty it returns
         // to GameContext.mainMenu.
         if (ServerListScreen.getInstance().noCharacters) {
            GameContext.mainMenu.enter();
         } else {
            ServerListScreen.getInstance().enter();
         }
         break;
      case 8002:
         // Tapping the race button selects the race row and steps the race back by one, wrapping
         // from 0 to the last entry. The class button below steps the class forward instead.
         this.selectionState = 1;
         menuIndex = 1;
         if (this.selectionState == menuIndex) {
            --raceIndex;
            if (raceIndex < 0) {
               raceIndex = Strings.raceNames.length - 1;
            }
         }
         break;
      case 8003:
         this.selectionState = 2;
         menuIndex = 2;
         if (this.selectionState == menuIndex) {
            ++classIndex;
            if (classIndex > Strings.choiceNames[0].length - 1) {
               classIndex = 0;
            }
         }
         break;
      default:
         return;
      }

   }

   /**
    * Nulls the tables as well; cinitclone rebuilds them, from the static initializer or Static.cinitclones.
    */
   public static void clears() {
      // The instance is dropped and the static state goes back to defaults, so the next
      // getInstance builds a fresh screen and a new name field.
      instance = null;
      nameField = null;
      raceIndex = 0;
      classIndex = 0;
      menuIndex = 0;
      classSprites = null;
      raceSprites = null;
      portraitSprites = null;
   }

   static {
      Static.regClass(8);
      cinitclone();
   }
}
