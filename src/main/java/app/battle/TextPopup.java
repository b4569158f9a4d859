package app.battle;

import app.battle.hero.core.main.Game;

/**
 * Modal text box drawn above the softkey row, with up to three buttons laid out in setup and
 * auto-close driven by closeTimer.
 */
public final class TextPopup extends Menu {
   private String[] lines;
   public boolean hasIcon;
   public int closeTimer;
   private int boxHeight;
   private int margin = 30;

   /**
    * Screens 176 pixels wide or narrower get a 10-pixel side margin instead of 30 so more text
    * fits per line.
    */
   public TextPopup() {
      if (Game.screenWidth <= 176) {
         this.margin = 10;
      }

   }

   public final void show() {
      this.setup(Text.OK, null, null, null);
      Game.popup = this;
   }

   public final void setup(String message, Button leftButton, Button centerButton, Button rightButton) {
      // Wrap width is the box width minus 40 more pixels of padding; with a 240-wide screen and
      // margin 30 that is 240 - 60 - 40 = 140.
      this.lines = BitmapFont.popup.wrap(message, Game.screenWidth - ((this.margin << 1) + 40));
      this.left = leftButton;
      this.center = centerButton;
      this.right = rightButton;
      if (centerButton != null) {
         this.center.x = Game.screenWidth / 2 - 35;
         this.center.y = Game.screenHeight - 26;
         if (leftButton != null) {
            this.left.x = Game.screenWidth / 2 - 115;
            this.left.y = Game.screenHeight - 26;
         }

         if (rightButton != null) {
            this.right.x = Game.screenWidth / 2 + 45;
            this.right.y = Game.screenHeight - 26;
         }
      } else {
         if (leftButton != null) {
            this.left.x = Game.screenWidth / 2 - 80;
            this.left.y = Game.screenHeight - 26;
         }

         if (rightButton != null) {
            this.right.x = Game.screenWidth / 2 + 10;
            this.right.y = Game.screenHeight - 26;
         }
      }

      this.hasIcon = false;
      this.boxHeight = 80;
      // Up to four lines fit in the fixed 80-pixel box; from five lines on the box grows to
      // lineHeight per line plus 20.
      if (this.lines.length >= 5) {
         this.boxHeight = this.lines.length * BitmapFont.popup.lineHeight() + 20;
      }

   }

   public final void paint(Painter painter) {
      int y = Game.screenHeight - this.boxHeight - 38;
      Draw.drawFrame(this.margin, y, Game.screenWidth - (this.margin << 1), this.boxHeight, painter);
      // Centers the text block vertically inside the frame; the extra -2 nudges it up.
      y += (this.boxHeight - this.lines.length * BitmapFont.popup.lineHeight()) / 2 - 2;
      if (this.hasIcon) {
         y += 8;
         Game.drawIcon(Game.centerX, y - 12, painter);
      }

      for(int line = 0; line < this.lines.length; y += BitmapFont.popup.lineHeight()) {
         BitmapFont.popup.drawString(painter, this.lines[line], Game.centerX, y, 2);
         ++line;
      }

      super.paint(painter);
   }

   public final void tick() {
      if (this.closeTimer > 0) {
         --this.closeTimer;
         // Closing happens when the count reaches 1, not 0, so a timer set to N closes after N-1
         // ticks and a timer of 1 never closes.
         if (this.closeTimer == 1) {
            Game.closePopup();
            this.closeTimer = 0;
         }
      }

      super.tick();
   }
}
