/*
 * Polls three optional soft buttons on each update and fires one when its key slot is flagged or
 * BaseScreen.isPressed reports a tap on it. Key and pointer flags are cleared and focus is dropped
 * before press() is called. onKey fills the same keyPressed and keyHeld slots that update reads.
 * render draws the bar with the three buttons in full-screen coordinates.
 */
package game.ui;

import app.battle.PanelDrawer;

/**
 * Three soft buttons mapped to key slots: centre to 5, left to 12, right to 13.
 */
public abstract class ActionPanel {
   public Button leftButton;
   public Button centerButton;
   public Button rightButton;

   public void update() {
      // Checks run centre, then left, then right, so one call can fire several buttons if several
      // slots are set. focusIndex is reset again after press(), so no slot stays focused whatever
      // press() did.
      if(this.centerButton != null && (game.hero.core.main.GameMain.keyPressed[5] || BaseScreen.isPressed(this.centerButton))) {
         game.hero.core.main.GameMain.keyPressed[5] = false;
         game.hero.core.main.GameMain.pointerReleased = false;
         BaseScreen.focusIndex = -1;
         game.hero.core.main.GameMain.pointerOnKey = false;
         if(this.centerButton != null) {
            this.centerButton.press();
         }

         BaseScreen.focusIndex = -1;
      }

      if(this.leftButton != null && (game.hero.core.main.GameMain.keyPressed[12] || BaseScreen.isPressed(this.leftButton))) {
         game.hero.core.main.GameMain.keyPressed[12] = false;
         game.hero.core.main.GameMain.pointerReleased = false;
         BaseScreen.focusIndex = -1;
         game.hero.core.main.GameMain.pointerOnKey = false;
         if(this.leftButton != null) {
            this.leftButton.press();
         }

         BaseScreen.focusIndex = -1;
      }

      if(this.rightButton != null && (game.hero.core.main.GameMain.keyPressed[13] || BaseScreen.isPressed(this.rightButton))) {
         game.hero.core.main.GameMain.keyPressed[13] = false;
         game.hero.core.main.GameMain.pointerReleased = false;
         game.hero.core.main.GameMain.pointerOnKey = false;
         BaseScreen.focusIndex = -1;
         if(this.rightButton != null) {
            this.rightButton.press();
         }

         BaseScreen.focusIndex = -1;
      }

      // Runs on every call, whether or not any button fired.
      game.hero.core.main.GameMain.consumeKeys();
      game.hero.core.main.GameMain.consumeMouse();
   }

   public void render(Graphics graphics) {
      // Subtracting the current translation puts the origin back at the screen corner before the
      // clip is set to the full screen.
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.setClip(0, 0, game.hero.core.main.GameMain.screenWidth, game.hero.core.main.GameMain.screenHeight);
      PanelDrawer.drawBar(graphics);
      PanelDrawer.drawSlots(graphics, this.leftButton, this.centerButton, this.rightButton);
   }

   /**
    * Each slot accepts two raw codes; for example -7 and -22 both mark slot 13, the right button.
    * Codes not listed are ignored. Slots 8 and 2 are set for other readers, not for update.
    */
   public void onKey(int keyCode) {
      switch(keyCode) {
      case -39:
      case -2:
         game.hero.core.main.GameMain.keyHeld[8] = true;
         game.hero.core.main.GameMain.keyPressed[8] = true;
         break;
      case -38:
      case -1:
         game.hero.core.main.GameMain.keyHeld[2] = true;
         game.hero.core.main.GameMain.keyPressed[2] = true;
         break;
      case -22:
      case -7:
         game.hero.core.main.GameMain.keyHeld[13] = true;
         game.hero.core.main.GameMain.keyPressed[13] = true;
         break;
      case -21:
      case -6:
         game.hero.core.main.GameMain.keyHeld[12] = true;
         game.hero.core.main.GameMain.keyPressed[12] = true;
         break;
      case -5:
      case 10:
         game.hero.core.main.GameMain.keyHeld[5] = true;
         game.hero.core.main.GameMain.keyPressed[5] = true;
      }

   }
}
