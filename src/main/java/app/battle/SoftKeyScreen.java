/*
 * Abstract screen with three soft-key buttons. handleKey turns raw key codes into Game key slots,
 * which updateButtons reads as center (5), left (12) and right (13) presses alongside the taps
 * found by Layout2.isButtonPressed. render draws the bar with this screen's three buttons.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.Graphics;

public abstract class SoftKeyScreen {
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;

        public void render(Graphics g) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            PanelDrawer.drawBar(g);
            PanelDrawer.drawSlots(g, this.leftButton, this.centerButton, this.rightButton);
        }

        /**
         * Each pair of codes sets the same slot in both keyHeld and keyPressed; codes not listed
         * are ignored.
         */
        public void handleKey(int keyCode) {
            switch(keyCode) {
               case -39:
               case -2:
                  Game.keyHeld[8] = true;
                  Game.keyPressed[8] = true;
                  return;
               case -38:
               case -1:
                  Game.keyHeld[2] = true;
                  Game.keyPressed[2] = true;
                  return;
               case -22:
               case -7:
                  Game.keyHeld[13] = true;
                  Game.keyPressed[13] = true;
                  return;
               case -21:
               case -6:
                  Game.keyHeld[12] = true;
                  Game.keyPressed[12] = true;
                  return;
               // -5 and 10 fall through to the empty default, which has the same effect as
               // returning.
               case -5:
               case 10:
                  Game.keyHeld[5] = true;
                  Game.keyPressed[5] = true;
               default:
            }
        }
        
            /**
             * Unlike Layout2.updateButtons, a press here also clears pointerPressed, and a null
             * button is skipped before the hit test runs.
             */
            public void updateButtons() {
            // Process center button
            if (centerButton != null && (Game.keyPressed[5] || 
                Layout2.isButtonPressed(centerButton))) {
                Game.keyPressed[5] = false;
                Game.pointerPressed = false;
                Layout2.pressedSlot = -1;
                Game.pointerReleased = false;
                
                if (centerButton != null) {
                    centerButton.activate();
                }
                Layout2.pressedSlot = -1;
            }
            
            // Process left button
            if (leftButton != null && 
                (Game.keyPressed[12] || Layout2.isButtonPressed(leftButton))) {
                Game.keyPressed[12] = false;
                Game.pointerPressed = false;
                Layout2.pressedSlot = -1;
                Game.pointerReleased = false;
                
                if (leftButton != null) {
                	leftButton.activate();
                }
                Layout2.pressedSlot = -1;
            }
            
            // Process right button
            if (rightButton != null && 
                (Game.keyPressed[13] || Layout2.isButtonPressed(rightButton))) {
                Game.keyPressed[13] = false;
                Game.pointerPressed = false;
                Game.pointerReleased = false;
                Layout2.pressedSlot = -1;
                
                if (rightButton != null) {
                	rightButton.activate();
                }
                Layout2.pressedSlot = -1;
            }
            
            // All keys and pointer state are cleared at the end of every call, so input no button
            // consumed is dropped instead of being seen by a later call.
            Game.clearKeys();
            Game.clearPointer();
        }

}
