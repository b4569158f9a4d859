/*
 * Base screen holding three soft buttons, plus static layout metrics and the focused slot index
 * shared by all screens. update maps key slots 12, 5 and 13, or taps, to the primary, secondary
 * and tertiary buttons. While the chat box is visible, left and right go to the chat box's send
 * and delete buttons instead. isPressed decides taps: sized buttons use their own hit test, and
 * zero-sized ones are matched to fixed zones along the bottom edge. enter makes a screen current
 * after calling exit on the previous one, and the static initialiser registers the class and sets
 * the layout.
 */
package game.ui;

import app.battle.PanelDrawer;
import javax.microedition.lcdui.Canvas;

public class BaseScreen {
   public Button primaryButton;
   public Button secondaryButton;
   public Button tertiaryButton;
   public static int rowHeight;
   public static int buttonWidth;
   public static int buttonHeight;
   /**
    * Slot under the pointer as set by isPressed: 0 left, 1 centre, 2 right, -1 none.
    */
   public static int focusIndex;

   public void update() {
      // The tap test reads currentScreen's buttons while the press goes to this instance's
      // buttons, so the two agree only when this screen is current.
      if(game.hero.core.main.GameMain.keyPressed[5] || isPressed(game.hero.core.main.GameMain.currentScreen.secondaryButton)) {
         game.hero.core.main.GameMain.keyPressed[5] = false;
         focusIndex = -1;
         game.hero.core.main.GameMain.pointerOnKey = false;
         if(this.secondaryButton != null) {
            this.secondaryButton.press();
         }
      }

      if(game.hero.core.main.GameMain.keyPressed[12] || isPressed(game.hero.core.main.GameMain.currentScreen.primaryButton)) {
         game.hero.core.main.GameMain.keyPressed[12] = false;
         focusIndex = -1;
         game.hero.core.main.GameMain.pointerOnKey = false;
         // While the chat box is visible, the left slot presses its send button and the primary
         // button is not pressed.
         if(ChatBox.getInstance().visible) {
            if(ChatBox.getInstance().sendButton != null) {
               ChatBox.getInstance().sendButton.press();
            }
         } else if(this.primaryButton != null) {
            this.primaryButton.press();
         }
      }

      if(game.hero.core.main.GameMain.keyPressed[13] || isPressed(game.hero.core.main.GameMain.currentScreen.tertiaryButton)) {
         game.hero.core.main.GameMain.keyPressed[13] = false;
         focusIndex = -1;
         game.hero.core.main.GameMain.pointerOnKey = false;
         if(ChatBox.getInstance().visible) {
            if(ChatBox.getInstance().deleteButton != null) {
               ChatBox.getInstance().deleteButton.press();
               return;
            }
         } else if(this.tertiaryButton != null) {
            this.tertiaryButton.press();
         }
      }
   }

   /**
    * Example with buttonWidth 70 and buttonHeight 22 on a 240x320 screen: every zone spans y 293
    * to 325. Left starts at x 0, right at x 170, and centre at x 85, because the shift applies to
    * the whole difference. focusIndex is set whenever the pointer is in a zone, even for a
    * different slot. A true result also needs pointerReleased and pointerOnKey.
    */
   public static boolean isPressed(Button slot) {
      if(slot == null) {
         return false;
      } else if(slot.width != 0 && slot.height != 0) {
         return slot.hitTest();
      } else {
         // With an action panel present, the zones are tested against that panel's buttons, not
         // the screen's.
         if(game.hero.core.main.GameMain.actionPanel != null) {
            if(game.hero.core.main.GameMain.actionPanel.centerButton != null && game.hero.core.main.GameMain.isPointerIn(game.hero.core.main.GameMain.screenWidth - buttonWidth >> 1, game.hero.core.main.GameMain.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 1;
               if(slot == game.hero.core.main.GameMain.actionPanel.centerButton && game.hero.core.main.GameMain.pointerReleased && game.hero.core.main.GameMain.pointerOnKey) {
                  return true;
               }
            }

            if(game.hero.core.main.GameMain.actionPanel.leftButton != null && game.hero.core.main.GameMain.isPointerIn(0, game.hero.core.main.GameMain.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 0;
               if(slot == game.hero.core.main.GameMain.actionPanel.leftButton && game.hero.core.main.GameMain.pointerReleased && game.hero.core.main.GameMain.pointerOnKey) {
                  return true;
               }
            }

            // The right zone also accepts the chat delete button.
            if(game.hero.core.main.GameMain.actionPanel.rightButton != null && game.hero.core.main.GameMain.isPointerIn(game.hero.core.main.GameMain.screenWidth - buttonWidth, game.hero.core.main.GameMain.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 2;
               if((slot == game.hero.core.main.GameMain.actionPanel.rightButton || slot == ChatBox.getInstance().deleteButton) && game.hero.core.main.GameMain.pointerReleased && game.hero.core.main.GameMain.pointerOnKey) {
                  return true;
               }
            }
         } else {
            if(slot == game.hero.core.main.GameMain.currentScreen.primaryButton && game.hero.core.main.GameMain.isPointerIn(0, game.hero.core.main.GameMain.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 0;
               if(game.hero.core.main.GameMain.pointerReleased && game.hero.core.main.GameMain.pointerOnKey) {
                  return true;
               }
            }

            if(slot == game.hero.core.main.GameMain.currentScreen.tertiaryButton && game.hero.core.main.GameMain.isPointerIn(game.hero.core.main.GameMain.screenWidth - buttonWidth, game.hero.core.main.GameMain.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 2;
               if(game.hero.core.main.GameMain.pointerReleased && game.hero.core.main.GameMain.pointerOnKey) {
                  return true;
               }
            }

            // Any slot matches the centre zone while a cursor is active.
            if((slot == game.hero.core.main.GameMain.currentScreen.secondaryButton || Cursor.current != null) && game.hero.core.main.GameMain.isPointerIn(game.hero.core.main.GameMain.screenWidth - buttonWidth >> 1, game.hero.core.main.GameMain.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
               focusIndex = 1;
               if(game.hero.core.main.GameMain.pointerReleased && game.hero.core.main.GameMain.pointerOnKey) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * The bar is always drawn, but at most one button set is drawn. A cursor's button is drawn
    * alone in the centre; otherwise the chat box buttons are drawn. Failing both, this screen's
    * own buttons are drawn only when there is no action panel and the command strip is inactive.
    */
   public void render(Graphics graphics) {
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.setClip(0, 0, game.hero.core.main.GameMain.screenWidth, game.hero.core.main.GameMain.screenHeight + 1);
      PanelDrawer.drawBar(graphics);
      if(Cursor.current != null) {
         PanelDrawer.drawSlots(graphics, null, Cursor.current.button, null);
      } else if(ChatBox.getInstance().visible) {
         PanelDrawer.drawSlots(graphics, ChatBox.getInstance().sendButton, ChatBox.getInstance().extraButton, ChatBox.getInstance().deleteButton);
      } else if(game.hero.core.main.GameMain.actionPanel == null && !game.hero.core.main.GameMain.commandStrip.active) {
         PanelDrawer.drawSlots(graphics, this.primaryButton, this.secondaryButton, this.tertiaryButton);
      }
   }

   /**
    * Input is consumed before the previous screen's exit runs. Entering the screen that is already
    * current still calls its own exit first.
    */
   public void enter() {
      game.hero.core.main.GameMain.consumeKeys();
      game.hero.core.main.GameMain.consumeMouse();
      if(game.hero.core.main.GameMain.currentScreen != null) {
         game.hero.core.main.GameMain.currentScreen.exit();
      }

      game.hero.core.main.GameMain.currentScreen = this;
      ((Canvas)Platform.canvas).setFullScreenMode(true);
   }

   public void exit() {
   }

   /**
    * Replaces the 22 set by initLayout with 26 or 24, depending on largeLayout.
    */
   public static void adjustButtonHeight() {
      if(game.hero.core.main.GameMain.largeLayout) {
         buttonHeight = 26;
      } else {
         buttonHeight = 24;
      }

   }

   public void onShow() {
   }

   public void onKey(int keyCode) {
   }

   /**
    * rowHeight is the large font height plus 8, and buttonWidth scales 70 by Graphics.scale, e.g.
    * 140 at scale 2.
    */
   private static void initLayout() {
      rowHeight = FontRenderer.largeFont.getHeight() + 8;
      buttonWidth = 70 * Graphics.scale;
      buttonHeight = 22;
      focusIndex = -1;
   }

   /**
    * Zeroes every layout value and sets focusIndex to 0 rather than -1; cinitclone restores them.
    */
   public static void clears() {
      rowHeight = 0;
      buttonWidth = 0;
      buttonHeight = 0;
      focusIndex = 0;
   }

   public static void cinitclone() {
      initLayout();
   }

   static {
      // Initialising on class load reads FontRenderer.largeFont, so that font must be ready the
      // first time this class is used.
      Static.regClass(15);
      cinitclone();
   }
}
