/*
 * Shows three character slots side by side and joins the chosen one. Keys 4 and 6 or a pointer
 * press over a slot move the selection. A release inside the row starts a five-frame countdown in
 * onShow that ends in joinSelected, while a release outside clears the selection to -1.
 * joinSelected joins by the slot's name when the slot is filled and opens character creation when
 * it is empty. The public per-slot arrays are indexed 0 to 2 and must be set before enter or
 * render runs.
 */
package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

public final class ServerListScreen extends BaseScreen implements Listener {
   public int selectedIndex;
   public int[] spriteIdsA;
   public int[] spriteIdsB;
   public int[] spriteIdsC;
   public int[] spriteIdsD;
   public int[] levels;
   public String[] serverNames;
   public String[] serverDescriptions;
   public byte[] serverFlags;
   private Button joinButton;
   private int pendingJoinTicks;
   /**
    * The creation screen's back event reads this flag to choose between this list and the main
    * menu.
    */
   public boolean noCharacters = true;
   private static ServerListScreen instance;
   private int buttonWidth;
   private int buttonHeight;
   private int buttonGap;
   private int startX;
   private int startY;
   /**
    * Holds the name of the slot last joined; cinitclone resets it to an empty string and clears
    * sets it to null.
    */
   public static String lastServerName;

   public static void cinitclone() {
      lastServerName = "";
   }

   public static ServerListScreen getInstance() {
      if (instance == null) {
         instance = new ServerListScreen();
      }

      return instance;
   }

   public ServerListScreen() {
      // Default slots are 48×85 (32 wide on screens narrower than 160) with 7-pixel gaps, and the
      // row is centered and then moved 5 pixels left; a 176-wide screen gives startX (176−144)/2−5
      // = 11. Touch screens wider than 200 use 74×110 slots with 25-pixel gaps, or 6-pixel gaps
      // below 320 wide; a 240-wide screen gives startX 9−6 = 3.
      this.buttonWidth = 48;
      this.buttonHeight = 85;
      if (GameContext.screenWidth < 160) {
         this.buttonWidth = 32;
      }

      this.buttonGap = 7;
      this.startX = (GameContext.screenWidth - 3 * this.buttonWidth >> 1) - 5;
      this.startY = GameContext.centerY - (this.buttonHeight >> 1) + 10;
      if (GameContext.touchMode && GameContext.screenWidth > 200) {
         this.buttonWidth = 74;
         this.buttonGap = 25;
         this.buttonHeight = 110;
         this.startX = (GameContext.screenWidth - 3 * this.buttonWidth >> 1) - 20;
         this.startY = GameContext.centerY - (this.buttonHeight >> 1);
         if (GameContext.screenWidth < 320) {
            this.buttonGap = 6;
            this.startX = (GameContext.screenWidth - 3 * this.buttonWidth >> 1) - 6;
         }
      }

      this.primaryButton = null;
      this.joinButton = new Button(Strings.joinLabel, this, 1000, null);
      this.secondaryButton = new Button("", this, 1000, null);
      this.tertiaryButton = new Button(Strings.cancelLabel, this, 1001, null);
      // Both join and secondary post event 1000, so either one triggers joinSelected(); in touch
      // mode they are removed and slots are tapped instead.
      this.primaryButton = this.joinButton;
      if (GameContext.touchMode) {
         this.secondaryButton = null;
         this.primaryButton = null;
      }

      // Puts the cancel button at the same bottom-row spot the creation screen uses for its third
      // button: 26 pixels up, at center+88.
      if (GameContext.touchMode && GameContext.screenWidth >= 320) {
         this.tertiaryButton.x = GameContext.screenWidth / 2 + 88;
         this.tertiaryButton.y = GameContext.screenHeight - 26;
      }

   }

   private void joinSelected() {
      // A null name marks an empty slot. For a filled slot, the name is stored in lastServerName
      // before the join request, and a joining message is shown while connecting is flagged.
      if (this.serverNames[this.selectedIndex] != null) {
         lastServerName = this.serverNames[this.selectedIndex];
         NetworkClient.getInstance().join(this.serverNames[this.selectedIndex]);
         GameContext.showMessage(Strings.joiningMessage);
         GameContext.connecting = true;
      } else {
         CharacterCreateScreen.getInstance().enter();
      }

   }

   public final void update() {
      super.update();
      int x;
      if (GameContext.keyPressed[6]) {
         // Keys wrap over the three slots. From the cleared state -1, key 6 gives 0 and key 4
         // gives 2.
         ++this.selectedIndex;
         if (this.selectedIndex >= 3) {
            this.selectedIndex = 0;
         }
      }

      if (GameContext.keyPressed[4]) {
         --this.selectedIndex;
         if (this.selectedIndex < 0) {
            this.selectedIndex = 2;
         }
      }

      if (GameContext.pointerPressed && GameContext.isPointerIn(this.startX, this.startY, 3 * (this.buttonWidth + this.buttonGap), this.buttonHeight)) {
         // The hit box spans three slot-plus-gap widths, so the column is the pointer offset
         // divided by that pitch, clamped to 0–2. For example, startX 11, pitch 55 and pointerX 80
         // give 69/55 = 1.
         x = (GameContext.pointerX - this.startX) / (this.buttonWidth + this.buttonGap);
         if (x > 2) {
            x = 2;
         }

         if (x < 0) {
            x = 0;
         }

         this.selectedIndex = x;
      }

      if (GameContext.pointerReleased) {
         if (GameContext.isPointerIn(this.startX, this.startY, 3 * (this.buttonWidth + this.buttonGap), this.buttonHeight)) {
            this.pendingJoinTicks = 5;
         } else {
            this.selectedIndex = -1;
         }
      }

      GameContext.consumeKeys();
      GameContext.consumeMouse();
   }

   public final void onShow() {
      ++GameState.tickCount;
      if (GameState.tickCount > GameContext.screenWidth * 3 + 100) {
         GameState.tickCount = 100;
      }

      if (this.pendingJoinTicks > 0) {
         --this.pendingJoinTicks;
         // The join fires only when the countdown reaches zero and a slot is still selected. A
         // release outside the slots in the meantime sets -1 and cancels it.
         if (this.pendingJoinTicks == 0 && this.selectedIndex >= 0) {
            this.joinSelected();
         }
      }

   }

   /**
    * Frees game data and requests collection before showing the list. noCharacters becomes false as soon
    * as any slot holds a name; noCharacters is never set back to true here.
    */
   public final void enter() {
      GameData.reset();
      System.gc();
      super.enter();
      int i = 0;

      // With every slot empty, go straight to character creation
      while(true) {
         // Stops at the first non-null name. If there is none, the loop ends with i equal to the
         // array length and noCharacters left as it was.
         if (i < this.serverNames.length) {
            if (this.serverNames[i] == null) {
               ++i;
               continue;
            }

            this.noCharacters = false;
         }

         if (this.noCharacters) {
            CharacterCreateScreen.getInstance().enter();
         }

         return;
      }
   }

   public final void render(Graphics g) {
      GameContext.paintBackground(g);

      int xi;
      for(xi = 0; xi < 3; ++xi) {
         if (this.selectedIndex == xi) {
            // The selected slot gets the accent fill; with the selection at -1, all three slots
            // use the plain panel fill.
            PanelDrawer.fillAccent(this.startX + xi * (this.buttonWidth + this.buttonGap), this.startY, this.buttonWidth, this.buttonHeight, g);
         } else {
            PanelDrawer.fillPanel(this.startX + xi * (this.buttonWidth + this.buttonGap), this.startY, this.buttonWidth, this.buttonHeight, g);
         }

         PanelDrawer.drawBorderedFrame(this.startX + xi * (this.buttonWidth + this.buttonGap), this.startY, this.buttonWidth, this.buttonHeight, g);
      }

      for(xi = 0; xi < 3; ++xi) {
         if (this.serverNames[xi] != null) {
            ItemSlots invA = GameState.itemSlots[this.spriteIdsA[xi]];
            ItemSlots invB = GameState.itemSlots[this.spriteIdsB[xi]];
            ItemSlots invC = GameState.itemSlots[this.spriteIdsC[xi]];
            ItemSlots invD = GameState.itemSlots[this.spriteIdsD[xi]];
            boolean spritesLoaded = false;
            // The body layer counts as ready only when it has at least eight slots, all non-null
            // and with loaded sprites. Otherwise the cache is cleared, the slots are rebuilt from
            // this slot's serverFlags byte, and the result is drawn this frame.
            if (invA.slots != null && invA.slots.length >= 8) {
               spritesLoaded = true;

               int slotIndex;
               for(slotIndex = 0; slotIndex < invA.slots.length; ++slotIndex) {
                  if (invA.slots[slotIndex] == null || !SpriteDrawer.isLoaded(invA.slots[slotIndex].spriteId)) {
                     spritesLoaded = false;
                     break;
                  }
               }

               if (!spritesLoaded) {
                  GameObject.clearCache();
                  invA = GameObject.loadItemSlots(this.serverFlags[xi]);
               }
            } else {
               GameObject.clearCache();
               invA = GameObject.loadItemSlots(this.serverFlags[xi]);
            }

            // Figures are anchored at the slot's horizontal center and vertical middle. Layer D is
            // drawn first, so A, B and C overlap it.
            int slotCenterX = this.startX + xi * (this.buttonWidth + this.buttonGap) + this.buttonWidth / 2;
            int ys = this.startY + this.buttonHeight / 2;
            if (!GameContext.touchMode) {
               // Without touch, the figure drops 16 pixels, and only the selected slot's name,
               // level and description appear, centered above the row at 45, 28 and 16 pixels
               // above startY.
               ys += 16;
               SpriteDrawer.draw(g, invD.slots[GameObject.offsets[0][3][0]].spriteId, slotCenterX + GameObject.offsets[0][3][1] + invD.slots[GameObject.offsets[0][3][0]].offsetX, ys - GameObject.offsets[0][3][2] + invD.slots[GameObject.offsets[0][3][0]].offsetY, 0, 0);
               SpriteDrawer.draw(g, invA.slots[GameObject.offsets[0][0][0]].spriteId, slotCenterX + GameObject.offsets[0][0][1] + invA.slots[GameObject.offsets[0][0][0]].offsetX, ys - GameObject.offsets[0][0][2] + invA.slots[GameObject.offsets[0][0][0]].offsetY, 0, 0);
               SpriteDrawer.draw(g, invB.slots[GameObject.offsets[0][1][0]].spriteId, slotCenterX + GameObject.offsets[0][1][1] + invB.slots[GameObject.offsets[0][1][0]].offsetX, ys - GameObject.offsets[0][1][2] + invB.slots[GameObject.offsets[0][1][0]].offsetY, 0, 0);
               SpriteDrawer.draw(g, invC.slots[GameObject.offsets[0][2][0]].spriteId, slotCenterX + GameObject.offsets[0][2][1] + invC.slots[GameObject.offsets[0][2][0]].offsetX, ys - GameObject.offsets[0][2][2] + invC.slots[GameObject.offsets[0][2][0]].offsetY, 0, 0);
               if (this.selectedIndex == xi) {
                  FontRenderer.titleFont.draw(g, Strings.serverLabels[0] + ": " + this.serverNames[xi], GameContext.centerX, this.startY - 45, 2);
                  FontRenderer.textFont.draw(g, Strings.serverLabels[1] + ": " + this.levels[xi], GameContext.centerX, this.startY - 28, 2, FontRenderer.textColor);
                  FontRenderer.textFont.draw(g, this.serverDescriptions[xi], GameContext.centerX, this.startY - 16, 2, FontRenderer.textColor);
               }
            } else {
               // In touch mode, every filled slot shows its own name and level under the figure,
               // and its description only on screens wider than 200.
               ys -= 5;
               SpriteDrawer.draw(g, invD.slots[GameObject.offsets[0][3][0]].spriteId, slotCenterX + GameObject.offsets[0][3][1] + invD.slots[GameObject.offsets[0][3][0]].offsetX, ys - GameObject.offsets[0][3][2] + invD.slots[GameObject.offsets[0][3][0]].offsetY, 0, 0);
               SpriteDrawer.draw(g, invA.slots[GameObject.offsets[0][0][0]].spriteId, slotCenterX + GameObject.offsets[0][0][1] + invA.slots[GameObject.offsets[0][0][0]].offsetX, ys - GameObject.offsets[0][0][2] + invA.slots[GameObject.offsets[0][0][0]].offsetY, 0, 0);
               SpriteDrawer.draw(g, invB.slots[GameObject.offsets[0][1][0]].spriteId, slotCenterX + GameObject.offsets[0][1][1] + invB.slots[GameObject.offsets[0][1][0]].offsetX, ys - GameObject.offsets[0][1][2] + invB.slots[GameObject.offsets[0][1][0]].offsetY, 0, 0);
               SpriteDrawer.draw(g, invC.slots[GameObject.offsets[0][2][0]].spriteId, slotCenterX + GameObject.offsets[0][2][1] + invC.slots[GameObject.offsets[0][2][0]].offsetX, ys - GameObject.offsets[0][2][2] + invC.slots[GameObject.offsets[0][2][0]].offsetY, 0, 0);
               FontRenderer.titleFont.draw(g, this.serverNames[xi], slotCenterX, this.startY + this.buttonHeight / 2 + 5, 2);
               FontRenderer.textFont.draw(g, Strings.serverLabels[1] + ": " + this.levels[xi], slotCenterX, this.startY + this.buttonHeight / 2 + 22, 2);
               if (GameContext.screenWidth > 200) {
                  FontRenderer.textFont.draw(g, this.serverDescriptions[xi], slotCenterX, this.startY + this.buttonHeight / 2 + 34, 2);
               }
            }
         }
      }

      super.render(g);
   }

   public final void handleEvent(int id, Object data) {
      switch(id) {
      // With no slot selected (a release elsewhere), the join is ignored.
      case 1000:
         if (this.selectedIndex >= 0) {
            this.joinSelected();
         }
         return;
      case 1001:
         // Cancel leaves the server and resets the world without changing the screen here.
         ClientSession.getInstance().leaveServer();
         World.getInstance().reset();
      default:
      }
   }

   public static void clears() {
      // Dropping the instance means the next getInstance rebuilds the layout for the current
      // screen size.
      instance = null;
      lastServerName = null;
   }

   static {
      Static.regClass(7);
      cinitclone();
   }
}
