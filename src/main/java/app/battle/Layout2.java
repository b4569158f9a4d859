/*
 * Base screen that owns three soft-key buttons and the static geometry of the bottom button bar,
 * which other screens also use through the static hit test. Class initialization registers the
 * class and computes the row height and the button width and height. Each update, updateButtons
 * reads the center, left and right key slots and asks isButtonPressed whether a tap landed in the
 * matching bar slot. It then activates the button, routing left and right to the chat panel's send
 * and close buttons while that panel is active. isButtonPressed also records pressedSlot, and
 * render draws the bar with whichever button set currently owns it.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.BaseScreen;
import game.ui.Cursor;
import game.ui.Graphics;
import game.ui.Platform;
import game.ui.Static;
import javax.microedition.lcdui.Canvas;

public class Layout2 extends BaseScreen {
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
    public static int rowHeight; 
    /**
     * Width of each bar slot in pixels; isButtonPressed sizes its hit boxes from it.
     */
    public static int buttonWidth;
    /**
     * Height of the bar buttons: 22 after initialization, then 24 or 26 once updateButtonHeight
     * runs.
     */
    public static int buttonHeight;
    /**
     * Bar slot under the pointer as set by isButtonPressed: 0 left, 1 center, 2 right and -1 none;
     * updateButtons sets it back to -1 after handling a press.
     */
    public static int pressedSlot;

    static {
        Static.regClass(15);
        cinitclone();
    }

    /**
     * Runs from the static initializer, and calling it again after clears restores the initial
     * layout values.
     */
    public static void cinitclone() {
        // Initialize button layout dimensions
        initLayout();
    }

    private static void initLayout() {
        // Calculate dimensions based on text size and screen scale
        rowHeight = 8 + Font.regular.getHeight();
        
        // With Graphics.scale 2 each slot is 140 pixels wide, while the height stays at 22
        // whatever the scale.
        buttonWidth = 70 * Graphics.scale; 
        buttonHeight = 22;

        pressedSlot = -1;
    }

    /**
     * Pending keys and pointer state are cleared first so that input aimed at the previous screen
     * is not handled here, and the previous screen's exit runs before this one becomes current.
     */
    public void enter() {
        Game.clearKeys();
        Game.clearPointer();
        
        if (Game.currentScreen != null) {
            Game.currentScreen.exit();
        }
        
        Game.currentScreen = this;
        ((Canvas)Platform.canvas).setFullScreenMode(true);
    }

    public void exit() { } // Called when another screen replaces this one

    public static void updateButtonHeight() {
        // Updates button height based on the screen mode
        if (Game.largeLayout) {
            buttonHeight = 26;
        } else {
            buttonHeight = 24;
        }
    }
    
    public void onKey(int keyCode) { } // Handle key presses
    public void onUpdate() { 
        // Default empty implementation
    }

    /**
     * Checks center, then left, then right. A hit consumes its key flag and clears
     * pointerReleased, so the slot-based checks that follow, which need pointerReleased, cannot
     * fire on the same tap. Hit tests use the current screen's buttons, cast to Layout2, while
     * activation uses this screen's own fields.
     */
    public void updateButtons() {
        // Process center button
            if (Game.keyPressed[5] || isButtonPressed(((Layout2)Game.currentScreen).centerButton)) {
                Game.keyPressed[5] = false;
                pressedSlot = -1;
                Game.pointerReleased = false;
                if (centerButton != null)
                    centerButton.activate(); 
            }
            
            // Process left button
            if (Game.keyPressed[12] || isButtonPressed(((Layout2)Game.currentScreen).leftButton)) {
                Game.keyPressed[12] = false;
                pressedSlot = -1;
                Game.pointerReleased = false;
                
                // While the chat panel is active, the left soft key activates the panel's send
                // button instead of this screen's left button.
                if (ChatPanel.getInstance().active) {
                    if (ChatPanel.getInstance().sendButton != null)
                        ChatPanel.getInstance().sendButton.activate();
                } else if (leftButton != null) {
                    leftButton.activate();
                }
            }
            
            // Process right button
            if (Game.keyPressed[13] || isButtonPressed(((Layout2)Game.currentScreen).rightButton)) {
                Game.keyPressed[13] = false;
                pressedSlot = -1;
                Game.pointerReleased = false;
                
                // While the chat panel is active, the right soft key activates the panel's close
                // button instead.
                if (ChatPanel.getInstance().active) {
                    if (ChatPanel.getInstance().closeButton != null)
                        ChatPanel.getInstance().closeButton.activate();
                } else if (rightButton != null) {
                    rightButton.activate();
                }
            }
        }

        /**
         * Each slot box starts 5 pixels above the button and is buttonHeight + 10 tall. For
         * example, with a 240x320 screen, buttonWidth 70 and buttonHeight 22, the center box spans
         * x 85..155 and y 293..325. A slot under the pointer sets pressedSlot even when it belongs
         * to another button, and true needs the pointer both pressed and released inside the
         * queried button's box.
         */
        public static boolean isButtonPressed(Button button) {
            if (button == null) return false;
            
            // A button with its own size checks its own bounds
            if (button.width != 0 && button.height != 0) {
                return button.isPressed();
            }
            
            // Otherwise check the soft key slots
            if (Game.actionPanel != null) {
                // Check center button in current dialog
                if (Game.actionPanel.centerButton != null &&
                    Game.isPointerIn(Game.screenWidth - buttonWidth >> 1, 
                            Game.screenHeight - buttonHeight - 5, 
                            buttonWidth, buttonHeight + 10)) {
                    // Set before the identity check, so querying any button marks this slot.
                    pressedSlot = 1;
                    
                    if (button == Game.actionPanel.centerButton) {
                        if (Game.pointerPressed && Game.pointerReleased) {
                            return true;
                        }
                    } 
                }
                
                // Check left button in current dialog
                if (Game.actionPanel.leftButton != null &&
                    Game.isPointerIn(0,
                            Game.screenHeight - buttonHeight - 5, 
                            buttonWidth, buttonHeight + 10)) {
                    pressedSlot = 0;
                    
                    if (button == Game.actionPanel.leftButton) {
                        if (Game.pointerPressed && Game.pointerReleased) {
                            return true;
                        }
                    } 
                }
                
                // Check right button in current dialog
                if (Game.actionPanel.rightButton != null &&
                    Game.isPointerIn(Game.screenWidth - buttonWidth,
                            Game.screenHeight - buttonHeight - 5, 
                            buttonWidth, buttonHeight + 10)) {
                    pressedSlot = 2;
                    
                    // The right slot also answers for the chat panel's close button, which matches
                    // how updateButtons routes the right key.
                    if (button == Game.actionPanel.rightButton || 
                        (button == ChatPanel.getInstance().closeButton)) {
                        if (Game.pointerPressed && Game.pointerReleased) {
                            return true;
                        }
                    } 
                }
            } else {
                // Check the three slots of the current screen
            	
                if (button == ((Layout2)Game.currentScreen).leftButton &&
                    Game.isPointerIn(0,
                            Game.screenHeight - buttonHeight - 5, 
                            buttonWidth, buttonHeight + 10)) {
                    pressedSlot = 0;
                    
                    if (Game.pointerPressed && Game.pointerReleased) {
                        return true;
                    }
                }
                
                if (button == ((Layout2)Game.currentScreen).rightButton &&
                    Game.isPointerIn(Game.screenWidth - buttonWidth,
                            Game.screenHeight - buttonHeight - 5, 
                            buttonWidth, buttonHeight + 10)) {
                    pressedSlot = 2;
                    
                    if (Game.pointerPressed && Game.pointerReleased) {
                        return true;
                    }
                }
                
                // While a cursor is current, any button is accepted in the center slot.
                if ((button == ((Layout2)Game.currentScreen).centerButton || Cursor.current != null) &&
                    Game.isPointerIn(Game.screenWidth - buttonWidth >> 1, 
                            Game.screenHeight - buttonHeight - 5, 
                            buttonWidth, buttonHeight + 10)) {
                    pressedSlot = 1;
                    
                    if (Game.pointerPressed && Game.pointerReleased) {
                        return true;
                    }
                } 
            }
            
            // Reached when no box holds the pointer or the pointer has not been both pressed and
            // released.
            return false;
        }

    /**
     * Draws only the cursor's button, in the center slot, when a cursor is current; otherwise the
     * chat panel's three buttons; otherwise this screen's own buttons, but only when there is no
     * action panel and the command strip is inactive. In any other case just the bar is drawn.
     */
    public void render(Graphics g) {
        // Reset translation and clip to the full screen area
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight + 1);
        PanelDrawer.drawBar(g);
        
        if (Cursor.current != null) {
            PanelDrawer.drawSlots(g, null, Cursor.current.button, null);
        }
        else if (ChatPanel.getInstance().active) {
            PanelDrawer.drawSlots(g, 
                ChatPanel.getInstance().sendButton, 
                ChatPanel.getInstance().spareButton, 
                ChatPanel.getInstance().closeButton);
        } else if (Game.actionPanel == null && !Game.commandStrip.active) {
            PanelDrawer.drawSlots(g, leftButton, centerButton, rightButton);
        }
    }
    /**
     * Zeroes all four layout statics, pressedSlot included, instead of restoring the values
     * initLayout sets.
     */
    public static void clears() {
        Layout2.rowHeight = 0;
        Layout2.buttonWidth = 0;
        Layout2.buttonHeight = 0;
        Layout2.pressedSlot = 0;
        
    }
}
