/*
 * Lists three save slots and either joins the server with the chosen character or opens character
 * creation for an empty slot. The public arrays are filled from outside and read at indexes 0 to
 * 2, so each needs at least three entries; a null name marks an empty slot. handleInput() picks a
 * slot by keys or pointer, a release over the slots arms a five-tick delay that tick() counts down
 * before loadSelected(), and paint() draws each filled slot's figure from four part sets. show()
 * resets game data and goes straight to creation when no slot has a name.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.ClientSession;
import game.ui.FontRenderer;
import game.ui.GameData;
import game.ui.GameObject;
import game.ui.Graphics;
import game.ui.ItemSlots;
import game.ui.NetworkClient;
import game.ui.SpriteDrawer;
import game.ui.Static;
import game.ui.Strings;
import game.ui.World;

public final class SaveSlotScreen extends Layout2 implements ButtonListener {
   private static SaveSlotScreen instance = null;
   /**
    * Default slot box on key screens; screens under 160 wide use 32, and touch screens over 200
    * wide switch to 74 by 110 with wider gaps.
    */
   private int slotWidth = 48;
   private int slotHeight = 85;
   private int slotGap = 7;
   private int startX;
   private int startY;
   /**
    * Index of the highlighted slot, 0 to 2, or -1 after a release outside the slots; starts at 0.
    */
   public int selected;
   public int[] spriteIds1;
   public int[] spriteIds2;
   public int[] spriteIds3;
   public int[] spriteIds4;
   public int[] levels;
   public String[] names;
   public String[] subtitles;
   public byte[] portraitIds;
   private Button loadButton;
   /**
    * Ticks left before a tapped slot is loaded; 0 means no load is pending.
    */
   private int loadDelay;
   /**
    * Starts true and is set false by show() once a named slot is found; CharacterCreateScreen
    * reads it to choose where Back goes.
    */
   public boolean noSaves = true;
   public static String selectedName;

   public static void cinitclone() {
      selectedName = "";
   }

   public static SaveSlotScreen getInstance() {
      return instance == null ? (instance = new SaveSlotScreen()) : instance;
   }

   public SaveSlotScreen() {
      if (Game.screenWidth < 160) {
         this.slotWidth = 32;
      }

      // The shift applies to the whole difference, so slots are centred on their widths alone,
      // then moved 5 left: a 176-wide screen gives (176 - 144) >> 1 = 16, so startX = 11.
      this.startX = (Game.screenWidth - 3 * this.slotWidth >> 1) - 5;
      this.startY = Game.centerY - (this.slotHeight >> 1) + 10;
      // Large touch screens get bigger slots; 360 wide gives ((360 - 222) >> 1) - 20 = 49, and
      // screens under 320 shrink both the gap and the left shift to 6.
      if (Game.touchMode && Game.screenWidth > 200) {
         this.slotWidth = 74;
         this.slotGap = 25;
         this.slotHeight = 110;
         this.startX = (Game.screenWidth - 3 * this.slotWidth >> 1) - 20;
         this.startY = Game.centerY - (this.slotHeight >> 1);
         if (Game.screenWidth < 320) {
            this.startX = (Game.screenWidth - 3 * this.slotWidth >> 1) - 6;
            this.slotGap = 6;
         }
      }

      this.leftButton = null;
      // Load and the centre key share id 1000; touch mode removes both, so there a slot is loaded
      // by tapping it.
      this.loadButton = new Button(Strings.joinLabel, this, 1000, null);
      this.centerButton = new Button("", this, 1000, null);
      this.rightButton = new Button(Strings.cancelLabel, this, 1001, null);
      this.leftButton = this.loadButton;
      if (Game.touchMode) {
         this.centerButton = null;
         this.leftButton = null;
      }

      if (Game.touchMode && Game.screenWidth >= 320) {
         this.rightButton.x = Game.screenWidth / 2 + 88;
         this.rightButton.y = Game.screenHeight - 26;
      }

   }

   private void loadSelected() {
      // A named slot is joined and the game marked busy while the join runs; an empty slot opens
      // character creation instead.
      if (this.names[this.selected] != null) {
         selectedName = this.names[this.selected];
         NetworkClient.getInstance().join(this.names[this.selected]);
         Game.showMessage(Strings.joiningMessage);
         Game.busy = true;
      } else {
         CharacterCreateScreen.getInstance().show();
      }

   }

   public final void handleInput() {
      super.updateButtons();
      // Key 6 moves to the next slot and key 4 to the previous, wrapping over the three slots.
      if (Game.keyPressed[6]) {
         ++this.selected;
         if (this.selected >= 3) {
            this.selected = 0;
         }
      }

      if (Game.keyPressed[4]) {
         --this.selected;
         if (this.selected < 0) {
            this.selected = 2;
         }
      }

      int i;
      // The hit strip spans three slot-plus-gap widths, and the slot comes from integer division:
      // startX 11, step 55 and pointerX 120 give 109 / 55 = 1. The clamps keep the result in 0 to
      // 2.
      if (Game.pointerPressed && Game.pointerIn(this.startX, this.startY, 3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
         i = (Game.pointerX - this.startX) / (this.slotWidth + this.slotGap);
         if (i > 2) {
            i = 2;
         }

         if (i < 0) {
            i = 0;
         }

         this.selected = i;
      }

      if (Game.pointerReleased) {
         // a tap on a slot loads it after a short delay, a tap elsewhere clears the selection
         if (Game.pointerIn(this.startX, this.startY, 3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
            // Five ticks later tick() loads whichever slot is selected at that moment.
            this.loadDelay = 5;
         } else {
            this.selected = -1;
         }
      }

      Game.clearKeys();
      Game.clearPointer();
   }

   public final void tick() {
      ++Layout.tickCount;
      if (Layout.tickCount > Game.screenWidth * 3 + 100) {
         Layout.tickCount = 100;
      }

      if (this.loadDelay > 0) {
         --this.loadDelay;
         // A release outside the slots sets selected to -1, which stops a pending load here.
         if (this.loadDelay == 0 && this.selected >= 0) {
            this.loadSelected();
         }
      }

   }

   public final void show() {
      // Game data is reset and a collection requested before the slots are checked.
      GameData.reset();
      System.gc();
      super.enter();

      for(int i = 0; i < this.names.length; ++i) {
         if (this.names[i] != null) {
            this.noSaves = false;
            break;
         }
      }

      // With no named slot the list is skipped and character creation opens at once.
      if (this.noSaves) {
         CharacterCreateScreen.getInstance().show();
      }

   }

   public final void paint(Graphics grf) {
      Game.paintBackground(grf);

      int i;
      for(i = 0; i < 3; ++i) {
         // All three boxes are drawn first, the selected one with the accent fill, so figures and
         // text go on top.
         if (this.selected == i) {
            PanelDrawer.fillAccent(this.startX + i * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, grf);
         } else {
            PanelDrawer.fillPanel(this.startX + i * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, grf);
         }

         PanelDrawer.drawBorderedFrame(this.startX + i * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, grf);
      }

      for(i = 0; i < 3; ++i) {
         if (this.names[i] != null) {
            ItemSlots f1 = Layout.itemSlots[this.spriteIds1[i]];
            ItemSlots f2 = Layout.itemSlots[this.spriteIds2[i]];
            ItemSlots f3 = Layout.itemSlots[this.spriteIds3[i]];
            ItemSlots f4 = Layout.itemSlots[this.spriteIds4[i]];
            int frame;
            // The first part falls back to default frames by the slot's portrait id when it has no
            // frame array, fewer than eight frames, or any frame missing or not loaded.
            if (f1.slots != null && f1.slots.length >= 8) {
               for(frame = 0; frame < f1.slots.length; ++frame) {
                  if (f1.slots[frame] == null || !SpriteDrawer.isLoaded(f1.slots[frame].spriteId)) {
                     Sprite.loadDefaults();
                     f1 = Sprite.defaultFrames(this.portraitIds[i]);
                     break;
                  }
               }
            } else {
               Sprite.loadDefaults();
               f1 = Sprite.defaultFrames(this.portraitIds[i]);
            }

            int slotCenterX = this.startX + i * (this.slotWidth + this.slotGap) + this.slotWidth / 2;
            if (!Game.touchMode) {
               int figureY = this.startY + this.slotHeight / 2;
               figureY += 16;
               // Part four is drawn first so the other three cover it; in key mode the figure
               // stands 16 pixels below the slot middle.
               SpriteDrawer.draw(grf, f4.slots[GameObject.offsets[0][3][0]].spriteId, slotCenterX + GameObject.offsets[0][3][1] + f4.slots[GameObject.offsets[0][3][0]].offsetX, figureY - GameObject.offsets[0][3][2] + f4.slots[GameObject.offsets[0][3][0]].offsetY, 0, 0);
               SpriteDrawer.draw(grf, f1.slots[GameObject.offsets[0][0][0]].spriteId, slotCenterX + GameObject.offsets[0][0][1] + f1.slots[GameObject.offsets[0][0][0]].offsetX, figureY - GameObject.offsets[0][0][2] + f1.slots[GameObject.offsets[0][0][0]].offsetY, 0, 0);
               SpriteDrawer.draw(grf, f2.slots[GameObject.offsets[0][1][0]].spriteId, slotCenterX + GameObject.offsets[0][1][1] + f2.slots[GameObject.offsets[0][1][0]].offsetX, figureY - GameObject.offsets[0][1][2] + f2.slots[GameObject.offsets[0][1][0]].offsetY, 0, 0);
               SpriteDrawer.draw(grf, f3.slots[GameObject.offsets[0][2][0]].spriteId, slotCenterX + GameObject.offsets[0][2][1] + f3.slots[GameObject.offsets[0][2][0]].offsetX, figureY - GameObject.offsets[0][2][2] + f3.slots[GameObject.offsets[0][2][0]].offsetY, 0, 0);
               // Key mode shows name, level and subtitle for the selected slot only, centred 45,
               // 28 and 16 pixels above the strip.
               if (this.selected == i) {
                  Font.titleFont.drawString(grf, Strings.serverLabels[0] + ": " + this.names[i], Game.centerX, this.startY - 45, 2);
                  FontRenderer.textFont.draw(grf, Strings.serverLabels[1] + ": " + String.valueOf(this.levels[i]), Game.centerX, this.startY - 28, 2, FontRenderer.textColor);
                  FontRenderer.textFont.draw(grf, this.subtitles[i], Game.centerX, this.startY - 16, 2, FontRenderer.textColor);
               }
            } else {
               int figureY = this.startY + this.slotHeight / 2;
               // Touch mode lifts the figure 5 pixels above the slot middle and writes every
               // filled slot's details inside it, dropping the subtitle on screens 200 wide or
               // less.
               figureY -= 5;
               SpriteDrawer.draw(grf, f4.slots[GameObject.offsets[0][3][0]].spriteId, slotCenterX + GameObject.offsets[0][3][1] + f4.slots[GameObject.offsets[0][3][0]].offsetX, figureY - GameObject.offsets[0][3][2] + f4.slots[GameObject.offsets[0][3][0]].offsetY, 0, 0);
               SpriteDrawer.draw(grf, f1.slots[GameObject.offsets[0][0][0]].spriteId, slotCenterX + GameObject.offsets[0][0][1] + f1.slots[GameObject.offsets[0][0][0]].offsetX, figureY - GameObject.offsets[0][0][2] + f1.slots[GameObject.offsets[0][0][0]].offsetY, 0, 0);
               SpriteDrawer.draw(grf, f2.slots[GameObject.offsets[0][1][0]].spriteId, slotCenterX + GameObject.offsets[0][1][1] + f2.slots[GameObject.offsets[0][1][0]].offsetX, figureY - GameObject.offsets[0][1][2] + f2.slots[GameObject.offsets[0][1][0]].offsetY, 0, 0);
               SpriteDrawer.draw(grf, f3.slots[GameObject.offsets[0][2][0]].spriteId, slotCenterX + GameObject.offsets[0][2][1] + f3.slots[GameObject.offsets[0][2][0]].offsetX, figureY - GameObject.offsets[0][2][2] + f3.slots[GameObject.offsets[0][2][0]].offsetY, 0, 0);
               Font.titleFont.drawString(grf, this.names[i], slotCenterX, this.startY + this.slotHeight / 2 + 5, 2);
               Font.textFont.drawString(grf, Strings.serverLabels[1] + ": " + String.valueOf(this.levels[i]), slotCenterX, this.startY + this.slotHeight / 2 + 22, 2);
               if (Game.screenWidth > 200) {
                  Font.textFont.drawString(grf, this.subtitles[i], slotCenterX, this.startY + this.slotHeight / 2 + 34, 2);
               }
            }
         }
      }

      super.render(grf);
   }

   /** The Listener method: the twin's button commands arrive in onButton. */
   public final void handleEvent(int id, Object data) {
      onButton(id, data);
   }

   public final void onButton(int id, Object data) {
      switch (id) {
         // With no slot selected (a release elsewhere), the load is ignored.
         case 1000:
            if (this.selected >= 0) {
               this.loadSelected();
            }
            return;
         case 1001:
            // Cancel leaves the server and resets the world.
            break;
         default:
            return;
      }

      ClientSession.getInstance().leaveServer();
      World.getInstance().reset();
   }

   public static void clears() {
      instance = null;
      // cinitclone() sets the name to an empty string at class load, but clears() leaves it null.
      SaveSlotScreen.selectedName = null;
   }

   static {
      // Registers the class under id 7 and sets the selected name to empty.
      Static.regClass(7);
      cinitclone();
   }
}
