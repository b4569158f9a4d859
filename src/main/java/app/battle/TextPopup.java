/*
 * Shows a framed message box whose text is wrapped to the screen width less the side margins, with
 * up to three buttons on a row 26 pixels above the bottom. The box is 80 pixels tall, or grows to
 * fit five or more lines. When closeTimer is set, update counts it down and closes the popup.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.ActionPanel;
import game.ui.Button;
import game.ui.Graphics;
import game.ui.Strings;

public final class TextPopup extends ActionPanel {
   private String[] lines;
   public boolean hasIcon;
   public int closeTimer;
   private int boxHeight;
   private int margin = 30;

   public TextPopup() {
      if (Game.screenWidth <= 176) {
         // Screens 176 pixels wide or less get 10-pixel side margins instead of 30.
         this.margin = 10;
      }

   }

   public final void show() {
      this.setup(Strings.promptText, null, null, null);
      Game.actionPanel = this;
   }

   public final void setup(String message, Button leftButton, Button centerButton, Button rightButton) {
      // Text width is the screen less both margins and 40 more: 240 - (60 + 40) = 140.
      this.lines = BitmapFont.popup.wrap(message, Game.screenWidth - ((this.margin << 1) + 40));
      this.leftButton = leftButton;
      this.centerButton = centerButton;
      this.rightButton = rightButton;
      if (centerButton != null) {
         // With a centre button, the three sit at mid-screen -115, -35 and +45; without one, the
         // side buttons sit at -80 and +10.
         this.centerButton.x = Game.screenWidth / 2 - 35;
         this.centerButton.y = Game.screenHeight - 26;
         if (leftButton != null) {
            this.leftButton.x = Game.screenWidth / 2 - 115;
            this.leftButton.y = Game.screenHeight - 26;
         }

         if (rightButton != null) {
            this.rightButton.x = Game.screenWidth / 2 + 45;
            this.rightButton.y = Game.screenHeight - 26;
         }
      } else {
         if (leftButton != null) {
            this.leftButton.x = Game.screenWidth / 2 - 80;
            this.leftButton.y = Game.screenHeight - 26;
         }

         if (rightButton != null) {
            this.rightButton.x = Game.screenWidth / 2 + 10;
            this.rightButton.y = Game.screenHeight - 26;
         }
      }

      this.hasIcon = false;
      this.boxHeight = 80;
      if (this.lines.length >= 5) {
         this.boxHeight = this.lines.length * BitmapFont.popup.lineHeight() + 20;
      }

   }

   public final void render(Graphics painter) {
      // The box bottom sits 38 pixels above the screen bottom, and the text is centred inside it.
      int y = Game.screenHeight - this.boxHeight - 38;
      PanelDrawer.drawFrame(this.margin, y, Game.screenWidth - (this.margin << 1), this.boxHeight, painter);
      y += (this.boxHeight - this.lines.length * BitmapFont.popup.lineHeight()) / 2 - 2;
      if (this.hasIcon) {
         // An icon pushes the text 8 pixels down and is drawn 12 pixels above the first line.
         y += 8;
         Game.drawIcon(Game.centerX, y - 12, painter);
      }

      for(int line = 0; line < this.lines.length; y += BitmapFont.popup.lineHeight()) {
         BitmapFont.popup.drawString(painter, this.lines[line], Game.centerX, y, 2);
         ++line;
      }

      super.render(painter);
   }

   public final void update() {
      if (this.closeTimer > 0) {
         --this.closeTimer;
         // Closing happens when the count is down to 1 or less, so a timer set to N closes after
         // N-1 ticks and a timer of 1 after one.
         if (this.closeTimer <= 1) {
            Game.closePopup();
            this.closeTimer = 0;
         }
      }

      super.update();
   }
}
