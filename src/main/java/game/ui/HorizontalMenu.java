/*
 * A row of 60-pixel square buttons along the bottom of the screen that can be stepped through with
 * keys or scrolled, flung and tapped by pointer. setItems lays out a list and opens the menu, and
 * update reads keys and pointer each frame to move the selection and the target scroll scrollPos.
 * settle then advances fling momentum, eases the drawn offset drawnScroll toward scrollPos and
 * counts down pauseTicks before pressing the chosen button. render draws the buttons shifted by
 * drawnScroll. Scroll state and the two button images are static, so every instance shares them,
 * and clears resets them.
 */
package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;
import javax.microedition.lcdui.Image;

public final class HorizontalMenu implements Selectable {
   /**
    * True while the menu takes input; update does nothing when false, and each closing path sets
    * it false.
    */
   public boolean active;
   /**
    * Buttons shown left to right; setItems keeps the list it is given, and handleEvent refills
    * that same list in place.
    */
   private ItemList items;
   /**
    * Index of the highlighted button, or -1 for none; touch mode starts at -1 and any drag sets it
    * back to -1.
    */
   public int selected;
   /**
    * Left edge of the strip: centered when the buttons fit, otherwise 1.
    */
   private int startX;
   private int itemY;
   private int itemWidth;
   private int itemHeight;
   /**
    * Vertical position that render draws at, set from itemY by setItems.
    */
   private int drawY;
   /**
    * Target scroll in pixels, kept in 0..maxScroll.
    */
   private static int scrollPos;
   /**
    * Offset actually drawn; it may leave 0..maxScroll during a drag and is pulled back by the
    * spring in settle.
    */
   private static int drawnScroll;
   /**
    * Total width of the buttons beyond the screen width, never below 0.
    */
   private static int maxScroll;
   private static int flingSpeed;
   private Button defaultItem = new Button(Strings.selectLabel, 0);
   private Button cancelItem = GameContext.touchMode
      ?
      null
      : new Button(Strings.backLabel, GameContext.screenWidth - 71, GameContext.screenHeight - PanelDrawer.barHeight + 1);
   /**
    * Remove action offered for the selected item when tips are on; it is rebuilt in update after
    * the keys are read, so key 5 acts on the one built in the previous frame.
    */
   private Button pendingItem = null;
   private static Image normalImage;
   private static Image selectedImage;
   boolean locked;
   /**
    * Width of the pointer area used to start a drag and to detect outside releases: n*60-1, capped
    * at screenWidth-2.
    */
   private int hitWidth;
   /**
    * Frames the pointer has been held during the current touch; more than 5 with no movement
    * counts as a long press.
    */
   private int holdTicks;
   /**
    * Pointer x where the touch began; -1000 marks that an item was already picked, which makes the
    * tap distance test fail on release.
    */
   private int dragStart;
   /**
    * Last three pointer x samples, newest first, used for drag steps and fling speed.
    */
   private int[] history = new int[3];
   private boolean touching;
   /**
    * Set when a touch begins while momentum is still running, so that touch only stops the fling
    * and selects nothing.
    */
   private boolean flung;
   /**
    * Frames left before settle presses the selected button.
    */
   private int pauseTicks;
   /**
    * Fling speed in hundredths of a pixel per frame; settle adds momentum/100 to scrollPos.
    */
   private int momentum;
   private int springDelta;
   /**
    * Spring velocity in sixteenths of a pixel, carried between frames.
    */
   private int springVelocity;

   /**
    * Loads the normal and highlighted button images into the shared static fields; the static
    * initializer calls it, and clears sets both to null.
    */
   public static void cinitclone() {
      normalImage = GameContext.loadImage("/hd/btnlBig0.png");
      selectedImage = GameContext.loadImage("/hd/btnlBig1.png");
   }

   /**
    * An empty list returns right after locked, the notice and input are reset, leaving items,
    * active and the layout as they were.
    */
   public final void setItems(ItemList list) {
      this.locked = false;
      GameData.noticeOverride = null;
      InputState.reset();
      if (list.size() != 0) {
         this.items = list;
         this.itemWidth = 60;
         this.itemHeight = 60;

         for (int index = 0; index < list.size(); index++) {
            Button item = (Button)list.elementAt(index);
            // Labels wider than the 52-pixel text area are wrapped into lines; for the others
            // render falls back to the label when lines is null.
            if (FontRenderer.normalFont.stringWidth(item.label) > this.itemWidth - 8) {
               item.lines = FontRenderer.normalFont.wrap(item.label, this.itemWidth - 8);
            }
         }

         // Centers the strip: with screenWidth 240 and 3 buttons, (240-180)>>1 = 30; with 5
         // buttons the result is -30 and is clamped to 1.
         this.startX = GameContext.screenWidth - list.size() * this.itemWidth >> 1;
         if (this.startX <= 0) {
            this.startX = 1;
         }

         this.itemY = GameContext.screenHeight - this.itemHeight - (PanelDrawer.barHeight + 1);
         if (GameContext.touchMode) {
            this.itemY -= 3;
         }

         this.drawY = this.itemY;
         this.active = true;
         this.selected = 0;
         // Scroll range: 5 buttons on a 240-pixel screen give 300-240 = 60 pixels.
         if ((maxScroll = this.items.size() * this.itemWidth - GameContext.screenWidth) < 0) {
            maxScroll = 0;
         }

         scrollPos = drawnScroll = 0;
         flingSpeed = 50;
         if ((this.hitWidth = list.size() * this.itemWidth - 1) > GameContext.screenWidth - 2) {
            this.hitWidth = GameContext.screenWidth - 2;
         }

         if (GameContext.touchMode) {
            // In touch mode nothing is highlighted until the user taps.
            this.selected = -1;
         }
      }
   }

   @Override
   public final void update() {
      if (this.active) {
         boolean moved = false;
         // Keys 2 or 4 step left and keys 8 or 6 step right, both wrapping at the ends; 5
         // confirms, 12 uses defaultItem, and 13 or the back button closes unless locked.
         if (!GameContext.keyPressed[2] && !GameContext.keyPressed[4]) {
            if (!GameContext.keyPressed[8] && !GameContext.keyPressed[6]) {
               if (GameContext.keyPressed[5]) {
                  if (this.pendingItem != null) {
                     if (this.pendingItem.code > 0) {
                        // An action owned by the current world goes to the world. Any other owner
                        // is handled by this menu's handleEvent.
                        if (this.pendingItem.owner == World.getInstance()) {
                           World.getInstance().dispatch(this.pendingItem.code, this.pendingItem.argument);
                        } else {
                           this.handleEvent(this.pendingItem.code, this.pendingItem.argument);
                        }
                     }
                  } else {
                     // With no remove action, confirming starts a two-frame countdown, and settle
                     // presses the selected button when it ends.
                     this.pauseTicks = 2;
                  }
               } else if (GameContext.keyPressed[12]) {
                  if (this.defaultItem.code > 0) {
                     this.handleEvent(this.defaultItem.code, this.defaultItem.argument);
                  } else {
                     this.pauseTicks = 2;
                  }
               } else if (!this.locked && (GameContext.keyPressed[13] || BaseScreen.isPressed(this.cancelItem))) {
                  this.active = false;
                  InputState.reset();
               }
            } else {
               moved = true;
               if (++this.selected > this.items.size() - 1) {
                  this.selected = 0;
               }
            }
         } else {
            moved = true;
            if (--this.selected < 0) {
               this.selected = this.items.size() - 1;
            }
         }

         // Cleared here and rebuilt only for a non-touch, tips-on selection whose item in
         // ItemStore has kind 2.
         this.pendingItem = null;
         if (World.tipsOn && !GameContext.touchMode && this.selected != -1) {
            ItemData itemData;
            if ((itemData = ItemStore.instance().find(((Button)this.items.elementAt(this.selected)).label)) != null
               && itemData.kind == 2) {
               this.pendingItem = new Button(Strings.REMOVE_ITEM, this, 1000, itemData);
            }
         }

         if (moved) {
            // Puts the selected button near screen center: on a 240-pixel screen with 5 buttons,
            // selected 3 gives 180+60-120 = 120, clamped to maxScroll 60.
            if ((scrollPos = this.selected * this.itemWidth + this.itemWidth - GameContext.screenWidth / 2) > maxScroll) {
               scrollPos = maxScroll;
            }

            if (scrollPos < 0) {
               scrollPos = 0;
            }

            // At the first or last button the drawn offset jumps straight to the target, so
            // wrapping from one end to the other does not spring across the whole row.
            if (this.selected == this.items.size() - 1 || this.selected == 0) {
               drawnScroll = scrollPos;
            }
         }

         // a release outside the menu strip closes it
         if (!this.locked
            && GameContext.pointerReleased
            && !GameContext.isPointerIn(this.startX, this.itemY, this.hitWidth, this.itemHeight)
            && !this.touching) {
            this.dragStart = this.holdTicks = 0;
            this.touching = false;
            this.active = false;
            GameContext.pointerReleased = false;
            return;
         }

         // A press inside the strip starts a touch; later frames of the same touch scroll by the
         // movement since the last sample.
         if (GameContext.pointerPressed) {
            if (!this.touching && GameContext.isPointerIn(this.startX, this.itemY, this.hitWidth, this.itemHeight)) {
               for (int index = 0; index < this.history.length; index++) {
                  this.history[index] = GameContext.pointerX;
               }

               this.dragStart = GameContext.pointerX;
               this.touching = true;
               this.flung = this.momentum != 0;
               this.momentum = 0;
            } else if (this.touching) {
               // Long press: after more than 5 frames unmoved, the button under the pointer is
               // found from the scrolled x. With scrollPos 60, startX 1 and x 130, (60+130-1)/60 =
               // 3.
               if (++this.holdTicks > 5 && this.dragStart == GameContext.pointerX && !this.flung) {
                  this.dragStart = -1000;
                  this.selected = (scrollPos + GameContext.pointerX - this.startX) / this.itemWidth;
               }

               int delta;
               // Any horizontal movement clears the highlight, so a drag does not end by pressing
               // a button.
               if ((delta = GameContext.pointerX - this.history[0]) != 0 && this.selected != -1) {
                  this.selected = -1;
               }

               for (int index = this.history.length - 1; index > 0; index--) {
                  this.history[index] = this.history[index - 1];
               }

               this.history[0] = GameContext.pointerX;
               // scrollPos stays clamped, while drawnScroll follows the finger past the ends at
               // half speed, giving a stretch that settle springs back.
               if ((scrollPos -= delta) < 0) {
                  scrollPos = 0;
               }

               if (scrollPos > maxScroll) {
                  scrollPos = maxScroll;
               }

               if (drawnScroll < 0 || drawnScroll > maxScroll) {
                  delta /= 2;
               }

               drawnScroll -= delta;
            }
         }

         if (GameContext.pointerReleased && this.touching) {
            int delta = GameContext.pointerX - this.history[0];
            GameContext.pointerReleased = false;
            // A tap is a release with under 20 pixels of last-step and total movement that did not
            // stop a fling; it selects the button under the pointer and presses it after 10
            // frames.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameContext.pointerX - this.dragStart) < 20 && !this.flung) {
               this.momentum = 0;
               scrollPos = drawnScroll;
               this.dragStart = -1000;
               this.selected = (scrollPos + GameContext.pointerX - this.startX) / this.itemWidth;
               // A release just past the last item still picks the last one.
               if (this.selected > this.items.size() - 1) {
                  this.selected = this.items.size() - 1;
               }

               this.holdTicks = 0;
               this.pauseTicks = 10;
            } else if (this.selected != -1 && this.holdTicks > 5) {
               this.holdTicks = 0;
               this.pauseTicks = 1;
            } else if (this.selected == -1 && !this.flung) {
               if (drawnScroll < 0) {
                  // A release in the overscrolled zone sets the target back to the nearest edge,
                  // and the spring in settle returns the drawn offset.
                  scrollPos = 0;
               } else if (drawnScroll > maxScroll) {
                  scrollPos = maxScroll;
               } else {
                  int speed;
                  // The three differences sum to pointerX minus the oldest sample. Only more than
                  // 10 pixels either way makes a fling, always clamped to 10, so momentum is 1000
                  // or -1000, opposite to the finger: moving left from 110 to 80 gives -30, then
                  // -10, then momentum 1000.
                  if ((speed = GameContext.pointerX - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10) {
                     speed = 10;
                  } else if (speed < -10) {
                     speed = -10;
                  } else {
                     speed = 0;
                  }

                  this.momentum = -speed * 100;
               }
            }

            this.touching = false;
            this.holdTicks = 0;
            GameContext.pointerReleased = false;
         }

         // Input is consumed on every active frame so one press is handled once.
         GameContext.consumeMouse();
         GameContext.consumeKeys();
      }
   }

   @Override
   public final void render(Graphics g) {
      try {
         // Resets any translation left by earlier drawing, then shifts everything left by the
         // drawn offset.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         // The drawn offset is drawnScroll, not scrollPos. scrollPos is the position the spring
         // eases toward.
         g.translate(-drawnScroll, 0);
         int column;
         int line;
         // The two branches differ only in height: outside touch mode the buttons and text sit 23
         // pixels higher.
         if (GameContext.touchMode) {
            for (column = 0; column < this.items.size(); column++) {
               if (column == this.selected) {
                  g.drawImage(selectedImage, this.startX + column * this.itemWidth + 1, this.drawY + 1, 0);
               } else {
                  g.drawImage(normalImage, this.startX + column * this.itemWidth + 1, this.drawY + 1, 0);
               }

               String[] lines;
               if ((lines = ((Button)this.items.elementAt(column)).lines) == null) {
                  lines = new String[]{((Button)this.items.elementAt(column)).label};
               }

               // Centers the text lines, 14 pixels each, inside the 60-pixel button: two lines
               // give (60-28)/2+1 = 17 pixels below drawY.
               int textY = this.drawY + (this.itemHeight - lines.length * 14) / 2 + 1;

               for (line = 0; line < lines.length; line++) {
                  if (World.tipsOn) {
                     if (ItemStore.instance().isOwned(lines[line])) {
                        // Owned items blink while tips are on: frameCount%10 values 6 to 9 use the
                        // highlight font, four frames in ten.
                        if (GameContext.frameCount % 10 > 5) {
                           FontRenderer.highlightFont.draw(
                                 g, lines[line], this.startX + column * this.itemWidth + (this.itemWidth >> 1) - 2, textY + line * 14, 2
                              );
                        } else {
                           FontRenderer.normalFont.draw(
                                 g, lines[line], this.startX + column * this.itemWidth + (this.itemWidth >> 1) - 2, textY + line * 14, 2
                              );
                        }
                     } else {
                          FontRenderer.normalFont.draw(
                                 g, lines[line], this.startX + column * this.itemWidth + (this.itemWidth >> 1) - 2, textY + line * 14, 2
                              );
                     }
                  } else {
                       FontRenderer.normalFont.draw(
                           g, lines[line], this.startX + column * this.itemWidth + (this.itemWidth >> 1) - 2, textY + line * 14, 2
                        );
                  }
               }
            }
         } else {
            for (column = 0; column < this.items.size(); column++) {
               if (column == this.selected) {
                  g.drawImage(selectedImage, this.startX + column * this.itemWidth + 1, this.drawY + 1 - 23, 0);
               } else {
                  g.drawImage(normalImage, this.startX + column * this.itemWidth + 1, this.drawY + 1 - 23, 0);
               }

               String[] lines;
               if ((lines = ((Button)this.items.elementAt(column)).lines) == null) {
                  lines = new String[]{((Button)this.items.elementAt(column)).label};
               }

               int textY = this.drawY + (this.itemHeight - lines.length * 14) / 2 + 1 - 23;

               for (line = 0; line < lines.length; line++) {
                  if (World.tipsOn) {
                     if (ItemStore.instance().isOwned(lines[line])) {
                        if (GameContext.frameCount % 10 > 5) {
                           FontRenderer.highlightFont.draw(
                                 g, lines[line], this.startX + column * this.itemWidth + (this.itemWidth >> 1) - 2, textY + line * 14, 2
                              );
                        } else {
                           FontRenderer.normalFont.draw(
                                 g, lines[line], this.startX + column * this.itemWidth + (this.itemWidth >> 1) - 2, textY + line * 14, 2
                              );
                        }
                     } else {
                          FontRenderer.normalFont.draw(
                                 g, lines[line], this.startX + column * this.itemWidth + (this.itemWidth >> 1) - 2, textY + line * 14, 2
                              );
                     }
                  } else {
                       FontRenderer.normalFont.draw(
                           g, lines[line], this.startX + column * this.itemWidth + (this.itemWidth >> 1) - 2, textY + line * 14, 2
                        );
                  }
               }
            }
         }

         // Resets translation so later drawing is not shifted; an exception while drawing is
         // printed and the frame goes on.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void settle() {
      // Momentum moves the target and, while inside the range, the drawn offset with it; at an
      // edge scrollPos is clamped and the spring takes over. It shrinks by a tenth each frame
      // (1000, 900, 810, ...) and stops once it is below 100 in magnitude.
      if (this.momentum != 0 && !this.touching) {
         if ((scrollPos += this.momentum / 100) < 0) {
            scrollPos = 0;
         } else if (scrollPos > maxScroll) {
            scrollPos = maxScroll;
         } else {
            drawnScroll = scrollPos;
         }

         this.momentum = this.momentum * 9 / 10;
         if (this.momentum < 100 && this.momentum > -100) {
            this.momentum = 0;
         }
      }

      if (drawnScroll != scrollPos && !this.touching) {
         // Spring step: the gap between the scroll position and the drawn offset is scaled by 4
         // and added to the velocity, and velocity/16 moves the drawn offset. Masking with 15
         // keeps only the remainder below one pixel, so no velocity builds up between frames.
         // Example: a gap of 40 gives delta 160 and a move of 10 px, then 7, and so on until the
         // two positions meet.
         this.springDelta = scrollPos - drawnScroll << 2;
         this.springVelocity += this.springDelta;
         drawnScroll += this.springVelocity >> 4;
         this.springVelocity &= 15;
      }

      if (this.drawY > this.itemY) {
         int step;
         if ((step = this.drawY - this.itemY >> 1) <= 0) {
            step = 1;
         }

         this.drawY -= step;
      }

      if (flingSpeed != 0 && (flingSpeed >>= 1) < 0) {
         flingSpeed = 0;
      }

      // Activation is delayed by pauseTicks frames so the highlight shows first. The menu closes
      // before item.press() runs, and selected must be non-negative.
      if (this.pauseTicks > 0) {
         this.pauseTicks--;
         // Tips stay off for every frame of the countdown.
         World.tipsOn = false;
         if (this.pauseTicks == 0) {
            this.active = false;
            Button item;
            if (this.selected >= 0 && (item = (Button)this.items.elementAt(this.selected)) != null) {
               item.press();
            }
         }
      }
   }

   @Override
   public final void handleEvent(int code, Object arg) {
      // Code 1000 rebuilds the list from the stock after removing the item. The two extra entries
      // always come last, then wrapping, the strip's place and the scroll are recomputed.
      if (code == 1000) {
         ItemData removed = (ItemData)arg;
         this.items.removeAllElements();
         ItemStore.instance().removeItem(removed.name);
         ItemStore.instance().stock.removeElement(removed);

         int index;
         ItemData data;
         // Each stock entry becomes a button with code 12001 and its stock index as argument, so
         // the indexes match the stock after the removal.
         for (index = 0; index < ItemStore.instance().stock.size(); index++) {
            data = (ItemData)ItemStore.instance().stock.elementAt(index);
            this.items.addElement(new Button(data.name, null, 12001, new Integer(index)));
         }

         this.items.addElement(new Button(Strings.zonesLabel, null, 12006, null));
         this.items.addElement(new Button(Strings.helpLabel, null, 12008, null));

         for (index = 0; index < this.items.size(); index++) {
            Button item = (Button)this.items.elementAt(index);
            if (FontRenderer.normalFont.stringWidth(item.label) > this.itemWidth - 8) {
               item.lines = FontRenderer.normalFont.wrap(item.label, this.itemWidth - 8);
            }
         }

         this.startX = GameContext.screenWidth - this.items.size() * this.itemWidth >> 1;
         if (this.startX <= 0) {
            this.startX = 1;
         }

         if ((this.hitWidth = this.items.size() * this.itemWidth - 1) > GameContext.screenWidth - 2) {
            this.hitWidth = GameContext.screenWidth - 2;
         }

         if ((maxScroll = this.items.size() * this.itemWidth - GameContext.screenWidth) < 0) {
            maxScroll = 0;
         }

         // The scroll is recomputed from the current selection; with selected -1 the result is
         // negative and becomes 0.
         if ((scrollPos = this.selected * this.itemWidth + this.itemWidth - GameContext.screenWidth / 2) > maxScroll) {
            scrollPos = maxScroll;
         }

         if (scrollPos < 0) {
            scrollPos = 0;
         }

         if (this.selected == this.items.size() - 1 || this.selected == 0) {
            drawnScroll = scrollPos;
         }
      }
   }

   /**
    * Resets the shared scroll state and drops both images; cinitclone must run again before render
    * can draw them.
    */
   public static void clears() {
      scrollPos = drawnScroll = 0;
      // clear statics
      maxScroll = 0;
      flingSpeed = 0;
      normalImage = null;
      selectedImage = null;
   }

   static {
      // Registers the class with Static and loads the images when the class is first initialized.
      Static.regClass(2);
      cinitclone();
   }
}
