/*
 * Combines a virtual joystick with a timed notice banner. trackHero runs once per frame: a press
 * in the lower-left area anchors a base, and the knob follows the pointer within a 28-pixel
 * radius. The drag angle then becomes one direction key slot, set after the held directions are
 * cleared, and releasing the pointer sends the stick home. The banner is static state: show fills
 * it, tick counts it down and resets it at zero, and render draws it.
 */
package game.ui;

import app.battle.PanelDrawer;

public class InputState {
   int baseX;
   int baseY;
   int knobX;
   int knobY;
   private int pressX;
   private int pressY;
   private int lastKnobX;
   private int lastKnobY;
   /**
    * Half the side of the square stick area, so the area is 56 pixels across.
    */
   private int radius = 28;
   private int distance;
   private int dx;
   private int dy;
   private int distanceSq;
   private int angle;
   private boolean anchored = false;
   static boolean noticeVisible;
   private static String noticeTitle;
   private static String noticeSubtitle;
   private static int noticeTimer;
   public static boolean noticeLoading;

   // false when two consecutive trail points differ by more than 2 on both axes
   private static boolean isStraightPath() {
      // Compares trail point 2 with point 1, and point 1 with point 0. With route mode 3 the check
      // is skipped, and any exception while reading the trail counts as straight.
      if(GameObject.getRoute().mode != 3) {
         for(int index = 2; index > 0; --index) {
            try {
               if(MathUtil.abs(game.hero.core.main.GameMain.touchTrail[index].x - game.hero.core.main.GameMain.touchTrail[index - 1].x) > 2 && MathUtil.abs(game.hero.core.main.GameMain.touchTrail[index].y - game.hero.core.main.GameMain.touchTrail[index - 1].y) > 2) {
                  return false;
               }
            } catch (Exception e) {
               e.printStackTrace();
               return true;
            }
         }

         return true;
      } else {
         return true;
      }
   }

   /**
    * Clears only the held flags for slots 1, 2, 3, 4 and 6; their pressed flags keep whatever
    * value they had.
    */
   private static void clearDirections() {
      game.hero.core.main.GameMain.keyHeld[1] = false;
      game.hero.core.main.GameMain.keyHeld[2] = false;
      game.hero.core.main.GameMain.keyHeld[3] = false;
      game.hero.core.main.GameMain.keyHeld[4] = false;
      game.hero.core.main.GameMain.keyHeld[6] = false;
   }

   public final void trackHero() {
      // Acts only while the pointer is down and not on a soft key. Any other frame returns knob
      // and base to the home spot and releases the anchor.
      if(game.hero.core.main.GameMain.pointerPressed && !game.hero.core.main.GameMain.pointerOnKey) {
         this.pressX = game.hero.core.main.GameMain.pressX;
         this.pressY = game.hero.core.main.GameMain.pressY;
         // The press must start at most 100 pixels left of the horizontal centre and in the lower
         // half, e.g. x up to 140 on a 480-wide screen. A press elsewhere changes nothing, held
         // directions included.
         if(this.pressX <= (game.hero.core.main.GameMain.screenWidth >> 1) - 100 && this.pressY >= game.hero.core.main.GameMain.screenHeight >> 1) {
            // The base is set once per drag, so it stays at the first press point until release.
            if(!this.anchored) {
               this.baseX = this.knobX = this.pressX;
               this.baseY = this.knobY = this.pressY;
            }

            this.anchored = true;
            this.dx = game.hero.core.main.GameMain.pointerX - this.baseX;
            this.dy = game.hero.core.main.GameMain.pointerY - this.baseY;
            this.distanceSq = this.dx * this.dx + this.dy * this.dy;
            this.distance = MathUtil.sqrt(this.distanceSq);
            // Moves of 4 pixels or less on both axes form a dead zone: no angle is computed and no
            // keys change.
            if(Math.abs(this.dx) > 4 || Math.abs(this.dy) > 4) {
               this.angle = MathUtil.angleOf(this.dx, this.dy);
               // Outside the square of side 2 × radius around the base, the knob is projected onto
               // the rim; inside it, the knob follows the pointer.
               if(!game.hero.core.main.GameMain.isPointerIn(this.baseX - this.radius, this.baseY - this.radius, this.radius << 1, this.radius << 1)) {
                  if(this.distance != 0) {
                     // place the knob on the rim of the stick area
                     this.knobY = this.dy * this.radius / this.distance;
                     this.knobX = this.dx * this.radius / this.distance;
                     this.knobX += this.baseX;
                     this.knobY += this.baseY;
                     // Example: dx 60 and dy 80 give distance 100 and, with radius 28, a knob
                     // offset of (16, 22). If the computed point falls outside the square, the
                     // last accepted knob position is reused.
                     if(!MathUtil.rectContains(this.baseX - this.radius, this.baseY - this.radius, this.radius << 1, this.radius << 1, this.knobX, this.knobY)) {
                        this.knobX = this.lastKnobX;
                        this.knobY = this.lastKnobY;
                     } else {
                        this.lastKnobX = this.knobX;
                        this.lastKnobY = this.knobY;
                     }
                  } else {
                     this.knobX = this.lastKnobX;
                     this.knobY = this.lastKnobY;
                  }
               } else {
                  this.knobX = game.hero.core.main.GameMain.pointerX;
                  this.knobY = game.hero.core.main.GameMain.pointerY;
               }

               clearDirections();
               // Directions are cleared before the straightness test, so a curved trail leaves no
               // direction held.
               if(!isStraightPath()) {
                  clearDirections();
                  return;
               }

               // map the drag angle to a direction key
               if((this.angle > 360 || this.angle <= 340) && (this.angle <= 0 || this.angle > 90)) {
                  if(this.angle > 290 && this.angle <= 340) {
                     GameState.idleTicks = 0;
                     game.hero.core.main.GameMain.keyHeld[3] = true;
                     game.hero.core.main.GameMain.keyPressed[3] = true;
                     return;
                  }

                  if(this.angle > 250 && this.angle <= 290) {
                     GameState.idleTicks = 0;
                     game.hero.core.main.GameMain.keyHeld[2] = true;
                     game.hero.core.main.GameMain.keyPressed[2] = true;
                     return;
                  }

                  if(this.angle > 200 && this.angle <= 250) {
                     GameState.idleTicks = 0;
                     game.hero.core.main.GameMain.keyHeld[1] = true;
                     game.hero.core.main.GameMain.keyPressed[1] = true;
                     return;
                  }

                  if(this.angle > 90 && this.angle <= 200) {
                     GameState.idleTicks = 0;
                     game.hero.core.main.GameMain.keyHeld[4] = true;
                     game.hero.core.main.GameMain.keyPressed[4] = true;
                     return;
                  }

                  return;
               }

               GameState.idleTicks = 0;
               game.hero.core.main.GameMain.keyHeld[6] = true;
               game.hero.core.main.GameMain.keyPressed[6] = true;
               return;
            }
         }
      } else {
         // The home spot is 50 pixels in from the left and bottom edges.
         this.knobX = 50;
         this.baseX = 50;
         this.knobY = game.hero.core.main.GameMain.screenHeight - 50;
         this.baseY = this.knobY;
         this.anchored = false;
         clearDirections();
      }

   }

   /**
    * A null title is ignored. duration is counted in tick calls, and noticeLoading keeps its
    * previous value.
    */
   public static void show(String title, String subtitle, int duration) {
      if(title != null) {
         noticeVisible = true;
         noticeTitle = title;
         noticeSubtitle = subtitle;
         noticeTimer = duration;
      }

   }

   /**
    * showLoading and showPersistent differ only in their text: both set a 5000-tick timer and the
    * loading flag.
    */
   public static void showLoading() {
      show(Strings.loadingText, null, 5000);
      noticeLoading = true;
   }

   public static void showPersistent(String text) {
      show(text, null, 5000);
      noticeLoading = true;
   }

   public static void render(Graphics graphics) {
      String title = noticeTitle;
      // A non-null GameData.noticeOverride replaces the stored title.
      if(GameData.noticeOverride != null) {
         title = GameData.noticeOverride;
      }

      // A loading banner stays hidden for its first 10 ticks, while the timer is above 4990. No
      // banner is drawn while an overlay is shown.
      if(noticeVisible && (!noticeLoading || noticeTimer <= 4990) && !GameState.overlayShown) {
         // Draws a 128 by 40 frame centred horizontally, 10 pixels from the top.
         PanelDrawer.drawFrame(game.hero.core.main.GameMain.centerX - 64, 10, 128, 40, graphics);
         if(noticeLoading) {
            // The icon sits 10 pixels left of where the centred title text would begin.
            game.hero.core.main.GameMain.drawIcon(game.hero.core.main.GameMain.centerX - FontRenderer.largeFont.stringWidth(title) / 2 - 10, 30, graphics);
            FontRenderer.largeFont.draw(graphics, title, game.hero.core.main.GameMain.centerX + 5, 23, 2);
         } else if(noticeSubtitle != null) {
            FontRenderer.largeFont.draw(graphics, title, game.hero.core.main.GameMain.centerX, 18, 2);
            FontRenderer.smallFont.draw(graphics, noticeSubtitle, game.hero.core.main.GameMain.centerX, 32, 2);
         } else {
            FontRenderer.largeFont.draw(graphics, title, game.hero.core.main.GameMain.centerX, 23, 2);
         }
      }

   }

   public static void tick() {
      // A timer already at 0 is left alone, so a banner shown with duration 0 stays until reset.
      if(noticeTimer > 0) {
         --noticeTimer;
         if(noticeTimer == 0) {
            reset();
         }
      }

   }

   public static void reset() {
      noticeTitle = "";
      noticeSubtitle = null;
      noticeLoading = false;
      noticeTimer = 0;
      noticeVisible = false;
   }

   /**
    * Same as reset, except the title becomes null.
    */
   public static void clears() {
      noticeVisible = false;
      noticeTitle = null;
      noticeSubtitle = null;
      noticeTimer = 0;
      noticeLoading = false;
   }

   public static void cinitclone() {
   }

   static {
      Static.regClass(12);
      cinitclone();
   }
}
