/*
 * Shows a row of 60-pixel square buttons along the bottom bar and lets the player pick one by keys
 * or by touch. setItems lays out the strip and resets the scroll state. update then reads keys and
 * pointer each frame and moves the target offset scrollX, while updateScroll glides the drawn
 * offset drawnScroll toward it, applies fling momentum and counts down to activating the chosen
 * button. render draws the buttons shifted by drawnScroll. The scroll offsets and button images
 * are static, so every instance shares them.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.BaseScreen;
import game.ui.GameData;
import game.ui.Graphics;
import game.ui.ItemData;
import game.ui.ItemStore;
import game.ui.MathUtil;
import game.ui.Selectable;
import game.ui.Static;
import game.ui.Strings;
import game.ui.World;
import javax.microedition.lcdui.Image;

public final class ScrollMenu implements Selectable {
   public boolean active;
   private MessageQueue items;
   public int selected;
   private int startX;
   private int top;
   private int itemWidth;
   private int itemHeight;
   private int slideY;
   /**
    * Scroll offset the strip settles at, kept within 0..maxScroll; drawnScroll is the offset
    * actually painted and may overshoot during a drag.
    */
   private static int scrollX;
   private static int drawnScroll;
   private static int maxScroll;
   private static int velocity;
   private Button selectButton = new Button(Strings.selectLabel, 0);
   private Button closeButton;
   private Button hoverButton = null;
   private static Image normalButtonImage;
   private static Image selectedButtonImage;
   boolean locked;
   private int clipWidth;
   private int dragFrames;
   private int dragStartX;
   /**
    * Pointer x of the last three drag frames, newest at index 0.
    */
   private int[] touchHistory;
   private boolean dragging;
   private boolean flung;
   /**
    * Frames left before the selected button is activated in updateScroll.
    */
   private int delayFrames;
   /**
    * Fling speed in hundredths of a pixel per frame.
    */
   private int momentum;
   private int scrollDelta;
   private int scrollFraction;

   public ScrollMenu() {
      // Touch devices get no softkey close button; BaseScreen.isPressed is then given null.
      this.closeButton = Game.touchMode ? null : new Button(Strings.backLabel, Game.screenWidth - 71, Game.screenHeight - PanelDrawer.barHeight + 1);
      // Three samples are enough for the fling speed measured on release.
      this.touchHistory = new int[3];
   }

   /**
    * Loads the two button images; the static initializer calls it, and it must run again after
    * clears drops them.
    */
   public static void cinitclone() {
      normalButtonImage = Game.loadImage("/hd/btnlBig0.png");
      selectedButtonImage = Game.loadImage("/hd/btnlBig1.png");
   }

   /**
    * An empty list still clears locked, the notice and the overlay, but keeps the old items and
    * the active state.
    */
   public final void setItems(MessageQueue newItems) {
      this.locked = false;
      GameData.noticeOverride = null;
      Overlay.clear();
      if (newItems.size() != 0) {
         this.items = newItems;
         this.itemWidth = 60;
         this.itemHeight = 60;

         for(int index = 0; index < newItems.size(); ++index) {
            Button button;
            // Labels wider than 52 pixels, the button width less an 8-pixel margin, are wrapped
            // into lines for render.
            if (BitmapFont.button.width((button = (Button)newItems.elementAt(index)).label) > this.itemWidth - 8) {
               button.lines = BitmapFont.button.wrap(button.label, this.itemWidth - 8);
            }
         }

         // Centres the strip: on a 240-wide screen, 3 buttons give (240 - 180) / 2 = 30, while 5
         // buttons give -30, clamped to 1.
         this.startX = (Game.screenWidth - newItems.size() * this.itemWidth) / 2;
         if (this.startX <= 0) {
            this.startX = 1;
         }

         this.top = Game.screenHeight - this.itemHeight - (PanelDrawer.barHeight + 1);
         if (Game.touchMode) {
            this.top -= 3;
         }

         this.slideY = this.top;
         this.active = true;
         this.selected = 0;
         // Extra width beyond the screen; 5 buttons on 240 pixels give 300 - 240 = 60.
         maxScroll = this.items.size() * this.itemWidth - Game.screenWidth;
         if (maxScroll < 0) {
            maxScroll = 0;
         }

         scrollX = 0;
         drawnScroll = 0;
         velocity = 50;
         // Touch hit area for the strip, one pixel short of its width and at most the screen less
         // 2.
         this.clipWidth = newItems.size() * this.itemWidth - 1;
         if (this.clipWidth > Game.screenWidth - 2) {
            this.clipWidth = Game.screenWidth - 2;
         }

         if (Game.touchMode) {
            // On touch screens nothing is highlighted until the player taps or holds a button.
            this.selected = -1;
         }

      }
   }

   public final void update() {
      if (this.active) {
         boolean moved = false;
         // Keys 2 and 4 step left and keys 8 and 6 step right; both wrap at the ends of the strip.
         if (!Game.keyPressed[2] && !Game.keyPressed[4]) {
            if (!Game.keyPressed[8] && !Game.keyPressed[6]) {
               if (Game.keyPressed[5]) {
                  // hoverButton here is the one built on the previous frame, because it is rebuilt
                  // below after the keys are read.
                  if (this.hoverButton != null) {
                     if (this.hoverButton.code > 0) {
                        if (this.hoverButton.owner == World.getInstance()) {
                           World.getInstance().dispatch(this.hoverButton.code, this.hoverButton.argument);
                        } else {
                           this.handleEvent(this.hoverButton.code, this.hoverButton.argument);
                        }
                     }
                  } else {
                     // With no hover action, key 5 chooses the selected button after two
                     // updateScroll frames.
                     this.delayFrames = 2;
                  }
               } else if (Game.keyPressed[12]) {
                  if (this.selectButton.code > 0) {
                     this.handleEvent(this.selectButton.code, this.selectButton.argument);
                  } else {
                     this.delayFrames = 2;
                  }
               } else if (!this.locked && (Game.keyPressed[13] || BaseScreen.isPressed(this.closeButton))) {
                  this.active = false;
                  Overlay.clear();
               }
            } else {
               moved = true;
               ++this.selected;
               if (this.selected > this.items.size() - 1) {
                  this.selected = 0;
               }
            }
         } else {
            moved = true;
            --this.selected;
            if (this.selected < 0) {
               this.selected = this.items.size() - 1;
            }
         }

         // Rebuilt each frame: when tips are on, a kind-2 store item under the selection gets a
         // button whose event 1000 goes back to handleEvent here.
         this.hoverButton = null;
         if (World.tipsOn && !Game.touchMode && this.selected != -1) {
            Button current = (Button)this.items.elementAt(this.selected);
            ItemData item;
            if ((item = ItemStore.instance().find(current.label)) != null && item.kind == 2) {
               this.hoverButton = new Button(Strings.REMOVE_ITEM, this, 1000, item);
            }
         }

         if (moved) {
            // Puts the selected button near mid-screen: with selection 3, 60-pixel buttons and
            // width 240, 180 + 60 - 120 = 120, then clamped to maxScroll.
            scrollX = this.selected * this.itemWidth + this.itemWidth - Game.screenWidth / 2;
            if (scrollX > maxScroll) {
               scrollX = maxScroll;
            }

            if (scrollX < 0) {
               scrollX = 0;
            }

            // When the selection wraps to either end, the drawn offset jumps at once instead of
            // gliding across the whole strip.
            if (this.selected == this.items.size() - 1 || this.selected == 0) {
               drawnScroll = scrollX;
            }
         }

         // Unless locked, a release outside the strip while no drag is running closes the menu.
         if (!this.locked && Game.pointerReleased && !Game.pointerInside(this.startX, this.top, this.clipWidth, this.itemHeight) && !this.dragging) {
            this.dragFrames = 0;
            this.dragStartX = 0;
            this.dragging = false;
            this.active = false;
            Game.pointerReleased = false;
         } else {
            int delta;
            if (Game.pointerPressed) {
               // A press starts a drag only inside the strip; later frames of the same press are
               // tracked wherever the pointer goes.
               if (this.dragging || !Game.pointerInside(this.startX, this.top, this.clipWidth, this.itemHeight)) {
                  if (this.dragging) {
                     ++this.dragFrames;
                     // Holding still for more than 5 frames, when the press did not interrupt a
                     // fling, selects the button under the pointer. Setting dragStartX to -1000
                     // stops this from firing twice.
                     if (this.dragFrames > 5 && this.dragStartX == Game.pointerX && !this.flung) {
                        this.dragStartX = -1000;
                        // Maps a screen x to a button index: scrollX 60, pointer 100 and startX 1
                        // give 159 / 60 = 2.
                        this.selected = (scrollX + Game.pointerX - this.startX) / this.itemWidth;
                     }

                     // delta is assigned even when nothing is selected; any movement drops the
                     // selection.
                     if ((delta = Game.pointerX - this.touchHistory[0]) != 0 && this.selected != -1) {
                        this.selected = -1;
                     }

                     for(int index = this.touchHistory.length - 1; index > 0; --index) {
                        this.touchHistory[index] = this.touchHistory[index - 1];
                     }

                     this.touchHistory[0] = Game.pointerX;
                     // The target is clamped, but drawnScroll follows the finger past the ends at
                     // half speed, so a 10-pixel move there shifts it by 5.
                     scrollX -= delta;
                     if (scrollX < 0) {
                        scrollX = 0;
                     }

                     if (scrollX > maxScroll) {
                        scrollX = maxScroll;
                     }

                     if (drawnScroll < 0 || drawnScroll > maxScroll) {
                        delta /= 2;
                     }

                     drawnScroll -= delta;
                  }
               } else {
                  for(int index = 0; index < this.touchHistory.length; ++index) {
                     this.touchHistory[index] = Game.pointerX;
                  }

                  this.dragStartX = Game.pointerX;
                  this.dragging = true;
                  // Touching while momentum is running only stops the fling; flung then blocks the
                  // tap and hold selection for this press.
                  this.flung = this.momentum != 0;
                  this.momentum = 0;
               }
            }

            if (Game.pointerReleased && this.dragging) {
               delta = Game.pointerX - this.touchHistory[0];
               Game.pointerReleased = false;
               // A tap moved under 20 pixels both in the last frame and from the press point.
               // After a hold, dragStartX is -1000, so this test fails and the next branch handles
               // the release.
               if (MathUtil.abs(delta) < 20 && MathUtil.abs(Game.pointerX - this.dragStartX) < 20 && !this.flung) {
                  this.momentum = 0;
                  // Adopting the drawn offset stops the strip from gliding under the finger once
                  // it lifts.
                  scrollX = drawnScroll;
                  this.dragStartX = -1000;
                  this.selected = (scrollX + Game.pointerX - this.startX) / this.itemWidth;
                  // A release just past the last button still picks the last one.
                  if (this.selected > this.items.size() - 1) {
                     this.selected = this.items.size() - 1;
                  }

                  this.dragFrames = 0;
                  // Ten updateScroll frames pass before the tapped button activates.
                  this.delayFrames = 10;
               } else if (this.selected != -1 && this.dragFrames > 5) {
                  this.dragFrames = 0;
                  this.delayFrames = 1;
               } else if (this.selected == -1 && !this.flung) {
                  // If the strip was dragged past an end, moving the target to that edge makes the
                  // easing spring it back.
                  if (drawnScroll < 0) {
                     scrollX = 0;
                  } else if (drawnScroll > maxScroll) {
                     scrollX = maxScroll;
                  } else {
                     // movement over the last recorded frames decides the fling direction
                     int swipe = Game.pointerX - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                     int step;
                     if (swipe > 10) {
                        step = 10;
                     } else if (swipe < -10) {
                        step = -10;
                     } else {
                        step = 0;
                     }

                     // A swipe of more than 10 pixels gives ±1000, or 10 pixels per frame. The
                     // sign is reversed because moving the finger right lowers the offset.
                     this.momentum = -step * 100;
                  }
               }

               this.dragging = false;
               this.dragFrames = 0;
               Game.pointerReleased = false;
            }

            // Input is consumed here so nothing beneath the menu reacts to it in the same frame.
            Game.clearPointer();
            Game.clearKeys();
         }
      }
   }

   public final void render(Graphics painter) {
      try {
         painter.translate(-painter.getTranslateX(), -painter.getTranslateY());
         painter.translate(-drawnScroll, 0);
         int index;
         if (Game.touchMode) {
            for(index = 0; index < this.items.size(); ++index) {
               if (index == this.selected) {
                  painter.drawImage(selectedButtonImage, this.startX + index * this.itemWidth + 1, this.slideY + 1, 0);
               } else {
                  painter.drawImage(normalButtonImage, this.startX + index * this.itemWidth + 1, this.slideY + 1, 0);
               }

               String[] labelLines;
               if ((labelLines = ((Button)this.items.elementAt(index)).lines) == null) {
                  labelLines = new String[]{((Button)this.items.elementAt(index)).label};
               }

               // Centres the label lines in the 60-pixel button at 14 pixels each: two lines give
               // (60 - 28) / 2 + 1 = 17.
               int textY = this.slideY + (this.itemHeight - labelLines.length * 14) / 2 + 1;

               for(int line = 0; line < labelLines.length; ++line) {
                  if (World.tipsOn) {
                     if (ItemStore.instance().isOwned(labelLines[line])) {
                        // Owned inventory items blink by switching font on frames 6 to 9 of every
                        // ten.
                        if (Game.frameCount % 10 > 5) {
                           BitmapFont.selected.drawString(painter, labelLines[line], this.startX + index * this.itemWidth + this.itemWidth / 2 - 2, textY + line * 14, 2);
                        } else {
                           BitmapFont.button.drawString(painter, labelLines[line], this.startX + index * this.itemWidth + this.itemWidth / 2 - 2, textY + line * 14, 2);
                        }
                     } else {
                        BitmapFont.button.drawString(painter, labelLines[line], this.startX + index * this.itemWidth + this.itemWidth / 2 - 2, textY + line * 14, 2);
                     }
                  } else {
                     BitmapFont.button.drawString(painter, labelLines[line], this.startX + index * this.itemWidth + this.itemWidth / 2 - 2, textY + line * 14, 2);
                  }
               }
            }
         } else {
            for(index = 0; index < this.items.size(); ++index) {
               if (index == this.selected) {
                  // Without touch the buttons are drawn 23 pixels higher.
                  painter.drawImage(selectedButtonImage, this.startX + index * this.itemWidth + 1, this.slideY + 1 - 23, 0);
               } else {
                  painter.drawImage(normalButtonImage, this.startX + index * this.itemWidth + 1, this.slideY + 1 - 23, 0);
               }

               String[] labelLines;
               if ((labelLines = ((Button)this.items.elementAt(index)).lines) == null) {
                  labelLines = new String[]{((Button)this.items.elementAt(index)).label};
               }

               int textY = this.slideY + (this.itemHeight - labelLines.length * 14) / 2 + 1 - 23;

               for(int line = 0; line < labelLines.length; ++line) {
                  if (World.tipsOn) {
                     if (ItemStore.instance().isOwned(labelLines[line])) {
                        if (Game.frameCount % 10 > 5) {
                           BitmapFont.selected.drawString(painter, labelLines[line], this.startX + index * this.itemWidth + this.itemWidth / 2 - 2, textY + line * 14, 2);
                        } else {
                           BitmapFont.button.drawString(painter, labelLines[line], this.startX + index * this.itemWidth + this.itemWidth / 2 - 2, textY + line * 14, 2);
                        }
                     } else {
                        BitmapFont.button.drawString(painter, labelLines[line], this.startX + index * this.itemWidth + this.itemWidth / 2 - 2, textY + line * 14, 2);
                     }
                  } else {
                     BitmapFont.button.drawString(painter, labelLines[line], this.startX + index * this.itemWidth + this.itemWidth / 2 - 2, textY + line * 14, 2);
                  }
               }
            }
         }

         painter.translate(-painter.getTranslateX(), -painter.getTranslateY());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void updateScroll() {
      // momentum is kept in hundredths of a pixel per frame
      if (this.momentum != 0 && !this.dragging) {
         // With momentum -1000 the offset drops 10 pixels this frame.
         scrollX += this.momentum / 100;
         if (scrollX < 0) {
            scrollX = 0;
         } else if (scrollX > maxScroll) {
            scrollX = maxScroll;
         } else {
            // At an end the drawn offset is not snapped; the easing below brings it to the edge.
            drawnScroll = scrollX;
         }

         // Decays by a tenth per frame, 1000 to 900 to 810, and stops once under one pixel per
         // frame.
         this.momentum = this.momentum * 9 / 10;
         if (this.momentum < 100 && this.momentum > -100) {
            this.momentum = 0;
         }
      }

      // eases the drawn offset toward scrollX in sixteenths
      if (drawnScroll != scrollX && !this.dragging) {
         // Four times the gap is added to a sixteenths accumulator, so each frame covers about a
         // quarter of the gap: a gap of 30 adds 120, moves 7 pixels and carries 8.
         this.scrollDelta = scrollX - drawnScroll << 2;
         this.scrollFraction += this.scrollDelta;
         drawnScroll += this.scrollFraction >> 4;
         // Keeps only the remainder below one pixel, so small gaps still close over several
         // frames.
         this.scrollFraction &= 15;
      }

      if (this.slideY > this.top) {
         int step;
         // Slides up by half the remaining distance, at least one pixel: a 20-pixel gap closes as
         // 10, 5, 2, 1, 1.
         if ((step = this.slideY - this.top >> 1) <= 0) {
            step = 1;
         }

         this.slideY -= step;
      }

      if (velocity != 0) {
         velocity >>= 1;
         if (velocity < 0) {
            velocity = 0;
         }
      }

      if (this.delayFrames > 0) {
         --this.delayFrames;
         // Tips stay off for the whole countdown.
         World.tipsOn = false;
         if (this.delayFrames == 0) {
            this.active = false;
            Button chosen;
            // A selection of -1 closes the menu without activating anything.
            if (this.selected >= 0 && (chosen = (Button)this.items.elementAt(this.selected)) != null) {
               chosen.activate();
            }
         }
      }

   }

   public final void handleEvent(int eventId, Object data) {
      // Removes the item from the store and its stock, then rebuilds the strip from the remaining
      // stock. Each stock button carries event 12001 and its index, and two fixed buttons follow.
      if (eventId == 1000) {
         ItemData removed = (ItemData)data;
         this.items.removeAllElements();
         ItemStore.instance().removeItem(removed.name);
         ItemStore.instance().stock.removeElement(removed);

         for(int index = 0; index < ItemStore.instance().stock.size(); ++index) {
            ItemData item = (ItemData)ItemStore.instance().stock.elementAt(index);
            this.items.addElement(new Button(item.name, null, 12001, new Integer(index)));
         }

         this.items.addElement(new Button(Strings.zonesLabel, null, 12006, null));
         this.items.addElement(new Button(Strings.helpLabel, null, 12008, null));

         for(int index = 0; index < this.items.size(); ++index) {
            Button button;
            if (BitmapFont.button.width((button = (Button)this.items.elementAt(index)).label) > this.itemWidth - 8) {
               button.lines = BitmapFont.button.wrap(button.label, this.itemWidth - 8);
            }
         }

         maxScroll = this.items.size() * this.itemWidth - Game.screenWidth;
         if (maxScroll < 0) {
            maxScroll = 0;
         }

         // The shorter strip is centred and its hit area narrowed as in setItems.
         this.startX = (Game.screenWidth - this.items.size() * this.itemWidth) / 2;
         if (this.startX <= 0) {
            this.startX = 1;
         }

         this.clipWidth = this.items.size() * this.itemWidth - 1;
         if (this.clipWidth > Game.screenWidth - 2) {
            this.clipWidth = Game.screenWidth - 2;
         }

         // Recentres on the current selection with the same rule as key movement in update.
         scrollX = this.selected * this.itemWidth + this.itemWidth - Game.screenWidth / 2;
         if (scrollX > maxScroll) {
            scrollX = maxScroll;
         }

         if (scrollX < 0) {
            scrollX = 0;
         }

         if (this.selected == this.items.size() - 1 || this.selected == 0) {
            drawnScroll = scrollX;
         }
      }

   }

   /**
    * Resets the shared scroll state and releases both images.
    */
   public static void clears() {
      scrollX = 0;
      drawnScroll = 0;
      maxScroll = 0;
      velocity = 0;
      normalButtonImage = null;
      selectedButtonImage = null;
   }

   static {
      // Registers this class with Static and loads the images when the class is first used.
      Static.regClass(2);
      cinitclone();
   }
}
