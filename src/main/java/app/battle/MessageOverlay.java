/*
 * Holds one static pop-up message and, per instance, an on-screen joystick. show stores the text,
 * a subtitle and a tick count; tick counts down and resets the message at zero; render draws it in
 * a small frame at the top of the screen. updateStick turns a drag that starts in the lower-left
 * area into a single held direction key in Game.keyHeld and Game.keyPressed, and keeps the drag
 * origin and knob coordinates in its fields.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.GameData;
import game.ui.GameObject;
import game.ui.Graphics;
import game.ui.MathUtil;
import game.ui.Static;
import game.ui.Strings;

public final class MessageOverlay {
    private static String text;
    private static String subtext;
    /**
     * Ticks left before tick resets the message; a value of 0 or less means no countdown.
     */
    private static int timeoutTicks = 0;
    /**
     * Set by showDefault and showText; show leaves it unchanged, so it persists until reset or
     * clears.
     */
    public static boolean permanent;
    static boolean visible = false;

    // On-screen joystick state
    int anchorY, targetX, targetY, anchorX;
    /**
     * Copies of Game's press point; anchorX/anchorY hold the drag origin and targetX/targetY the
     * knob position.
     */
    private int pressX, pressY;
    /**
     * Last knob position accepted inside the stick's box, reused when a newly projected position
     * falls outside that box.
     */
    private int lastX, lastY;
    /**
     * Knob travel in pixels; the box around the anchor is twice this on each side.
     */
    private int radius = 28;
    private int distance;
    private int dy, dx, distSq;
    private int angle;
    private boolean started = false;

    static {
        Static.regClass(12);
        cinitclone();
    }

    // False when one of the last trail steps moved more than two units on both axes
    private static boolean isPathClear() {
        if (GameObject.getRoute().mode == 3) {
            return true;
        }

        // Compares trail[2] with trail[1], then trail[1] with trail[0]; a step from (10,10) to
        // (14,13) moves 4 and 3 units, so the result is false.
        for (int i = 2; i > 0; i--) {
            try { 
                if (MathUtil.abs(Game.touchTrail[i].x - Game.touchTrail[i - 1].x) <= 2) {
                    continue;
                }

                if (MathUtil.abs(Game.touchTrail[i].y - Game.touchTrail[i - 1].y) > 2) {
                    return false;
                }
            } catch (Exception e) {
                // Any exception, such as from a null trail entry, is printed and the path counts
                // as clear.
                e.printStackTrace();

                return true;
            }
        }

        return true;
    }

    // Releases all direction keys
    private static void resetKeys() {
        // Only the held flags are cleared; keyPressed flags set earlier are left for whatever
        // consumes them.
        Game.keyHeld[1] = false;
        Game.keyHeld[2] = false;
        Game.keyHeld[3] = false;
        Game.keyHeld[4] = false;
        Game.keyHeld[6] = false;
    }

    // Joystick updater
    public final void updateStick() {
        // The rest spot is 50 pixels from the left and bottom edges, and clearing started makes
        // the next drag re-anchor.
        if (!Game.pointerPressed || Game.pointerOnKey) {
            // reset the stick to its rest position and clear directions
            targetX = 50;
            anchorX = 50;
            anchorY = Game.screenHeight - 50;
            targetY = anchorY;
            started = false;
            resetKeys();
            return;
        }

        pressX = Game.pressX;
        pressY = Game.pressY;

        // Presses outside the lower-left zone return without touching the keys; on a 480x320
        // screen the press needs x at most 140 and y at least 160.
        if (pressX > (Game.screenWidth >> 1) - 100 || pressY < (Game.screenHeight >> 1)) {
            return;
        }

        // Only the first moving frame of a drag anchors the stick at the press point.
        if (!started) {
            targetX = pressX;
            anchorX = pressX;
            targetY = pressY;
            anchorY = pressY;
        }

        started = true;

        dx = Game.pointerX - anchorX; // pointer offset from the anchor
        dy = Game.pointerY - anchorY;
        distSq = dx * dx + dy * dy;
        distance = MathUtil.sqrt(distSq);

        // Movement within 4 pixels on both axes is a dead zone: the angle, the knob and the keys
        // keep their previous state.
        if (Math.abs(dx) > 4 || Math.abs(dy) > 4) {
            angle = MathUtil.angleOf(dx, dy);

            // Outside the anchor's box the knob is projected onto a radius of 28 using integer
            // division; for dx 60 and dy 80, a distance of 100 gives an offset of (16, 22).
            if (!Game.isPointerIn(anchorX - radius, anchorY - radius, radius << 1, radius << 1)) {
                if (distance != 0) {
                    targetY = dy * radius / distance;
                    targetX = dx * radius / distance;
                    targetX += anchorX;
                    targetY += anchorY;

                    // A projected point outside the box falls back to the last accepted one, and
                    // an accepted point becomes the new fallback.
                    if (!MathUtil.rectContains(anchorX - radius, anchorY - radius, radius << 1, radius << 1, targetX, targetY)) {
                        targetX = lastX;
                        targetY = lastY;
                    } else {
                        lastX = targetX;
                        lastY = targetY;
                    }
                } else {
                    targetX = lastX;
                    targetY = lastY;
                }
            } else {
                // Inside the box the knob follows the pointer exactly.
                targetX = Game.pointerX;
                targetY = Game.pointerY;
            }

            // All directions are released first, so at most one is held after the mapping below.
            // Angles in (340,360] or (0,90] go to slot 6, (290,340] to 3, (250,290] to 2,
            // (200,250] to 1 and (90,200] to 4; exactly 0 matches nothing. Every match also zeroes
            // Layout.idleTicks.
            resetKeys();

            // When the trail check fails, no direction is held this frame.
            if (!isPathClear()) {
                resetKeys();

                return;
            }

            // Map the angle to a direction key
            if (angle <= 360 && angle > 340 || angle > 0 && angle <= 90) {
                Layout.idleTicks = 0;
                Game.keyHeld[6] = true;
                Game.keyPressed[6] = true;
            } else if (angle > 290 && angle <= 340) {
                Layout.idleTicks = 0;
                Game.keyHeld[3] = true;
                Game.keyPressed[3] = true;
            } else if (angle > 250 && angle <= 290) {
                Layout.idleTicks = 0;
                Game.keyHeld[2] = true;
                Game.keyPressed[2] = true;
            } else if (angle > 200 && angle <= 250) {
                Layout.idleTicks = 0;
                Game.keyHeld[1] = true;
                Game.keyPressed[1] = true;
            } else if (angle > 90 && angle <= 200) {
                Layout.idleTicks = 0;
                Game.keyHeld[4] = true;
                Game.keyPressed[4] = true;
            }
        }
    }

    /**
     * A null title is ignored and leaves any current message in place; the duration counts calls
     * to tick.
     */
    public static void show(String title, String subtitle, int duration) {
        if (title != null) {
            visible = true;
            text = title;
            subtext = subtitle;
            timeoutTicks = duration;
        }

    }

    public static void showDefault() {
        show(Strings.loadingText, null, 5000);
        // Set after show returns, because show does not touch this flag.
        permanent = true;
    }

    public static void showText(String message) {
        show(message, null, 5000);
        permanent = true;
    }

    public static void render(Graphics g) {
        String display = text;

        // A non-null status text from GameData replaces the message text while drawing.
        if (GameData.noticeOverride != null) {
        	display = GameData.noticeOverride;
        }

        // A permanent message stays hidden for its first 10 ticks: shown with 5000, it appears
        // once tick brings the count to 4990. Nothing is drawn while Layout.overlayShown is true.
        if (visible && (!permanent || timeoutTicks <= 4990)) {
            if (Layout.overlayShown) {
               return;
            }

            // The 128x40 frame is centered horizontally, 10 pixels from the top.
            PanelDrawer.drawFrame(Game.centerX - 64, 10, 128, 40, g);
            if (permanent) {
                // The icon sits 10 pixels left of where the centered text would start, and the
                // text is shifted 5 pixels right.
                Game.drawIcon(Game.centerX - Font.regular.stringWidth(display) / 2 - 10, 30, g);
                Font.regular.drawString(g, display, Game.centerX + 5, 23, 2);
            } else if (subtext != null) {
                Font.regular.drawString(g, display, Game.centerX, 18, 2);
                Font.small.drawString(g, subtext, Game.centerX, 32, 2);
            } else {
                Font.regular.drawString(g, display, Game.centerX, 23, 2);
            }

        }

    }

    /**
     * Only positive timeouts count down, so a message shown with 0 never expires on its own.
     */
    public static void tick() {
        if (timeoutTicks > 0 && --timeoutTicks == 0) {
            reset();
        }

    }

    public static void reset() {
        text = "";
        subtext = null;
        permanent = false;
        timeoutTicks = 0;
        visible = false;
    }
    
    public static void cinitclone() {
        
    }
    
    /**
     * Sets text to null where reset uses an empty string; the joystick fields are instance state
     * and are left untouched.
     */
    public static void clears() {
        MessageOverlay.visible = false;
        MessageOverlay.text = null;
        MessageOverlay.subtext = null;
        MessageOverlay.timeoutTicks = 0;
        MessageOverlay.permanent = false;
    }
}
