/*
 * Shows a one-line banner across the top of the screen that takes its messages from a queue.
 * enqueue adds a message, but it drops one whose text matches the message showing or the last one
 * queued. A message that shares its first 8 characters with one of those is joined onto it
 * instead. update is driven once a tick and moves a state machine that slides the text in, holds
 * it, scrolls it out, pauses and then takes the next message. paint draws the current message at
 * slideX. All of this state is static and shared.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.Graphics;
import game.ui.Static;

public final class PageSlider {

    private static EntryList queue;
    private static BannerMessage current;
    private static int state;
    private static int timer;
    private static int slideX;
    private static int textWidth;
    private static int baseX;
    public static int panelHeight;

    static {
        // The class registers itself under number 6 and then sets its starting values.
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        queue = new EntryList();
        // Starting in state 5 makes the first update take a message from the queue.
        state = 5;
        baseX = 2;
        panelHeight = 15;
    }

    public static void paint(Graphics graphics) {
        int screenWidth = Game.screenWidth;
        if (current != null) {
            graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            if (!Game.touchMode) {
                PanelDrawer.drawFrame(-6, -4, screenWidth + 10, panelHeight + 8, graphics);
            } else {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, panelHeight);
            }
            graphics.setClip(0, 0, screenWidth, panelHeight + 5);
            current.font.drawString(graphics, current.text, slideX, 5, 0);
        }
    }

    // States: 0 slide in, 2 hold, 3 scroll out, 4 pause, 5 take the next queued message.
    public static void update() {
        if (Game.touchMode) {
            panelHeight = 20;
        }
        if (state == 0) {
            // Each tick closes a third of the gap to baseX. For example, slideX 240 with baseX 2
            // moves to 161.
            slideX += (baseX - slideX) / 3;
            // Because integer division truncates, the step shrinks to -1. The slide stops once the
            // gap is under 3, and the text snaps to baseX + 2.
            if (slideX - baseX < 3) {
                slideX = baseX + 2;
                state = 2;
                timer = 0;
                return;
            }
        } else if (state == 2) {
            timer++;
            // The hold lasts current.duration ticks, counted from 0.
            if (timer > current.duration) {
                state = 3;
                timer = 0;
                return;
            }
        } else if (state == 3) {
            // Text scrolls at 2 pixels a tick until its right end passes baseX + screenWidth -
            // 160, and after that it moves at 6 pixels a tick.
            if (slideX + textWidth < baseX + Game.screenWidth - 160) {
                slideX -= 6;
            } else {
                slideX -= 2;
            }
            if (slideX + textWidth < baseX) {
                state = 4;
                timer = 0;
                return;
            }
        } else if (state == 4) {
            timer++;
            if (timer > 10) {
                state = 5;
                timer = 0;
                return;
            }
        } else if (state == 5) {
            if (queue.size() > 0) {
                BannerMessage next = (BannerMessage) queue.firstElement();
                queue.removeElementAt(0);
                // A dequeued message with the same text as the last one shown is dropped. The
                // state stays at 5, so the next update tries the next entry.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = next.font.stringWidth(current.text);
                timer = 0;
                state = 0;
                // A new message starts just off the right edge.
                slideX = Game.screenWidth;
                return;
            }
            // With an empty queue the banner is hidden; touch mode also collapses the panel
            // height to 0.
            current = null;
            if (Game.touchMode) {
                panelHeight = 0;
            }
        }
    }

    // Duplicates are dropped; messages sharing their first 8 characters are joined with ", ".
    public static void enqueue(String text, int duration, Font font) {
        int merged;
        if (current != null && current.text != null && text.equals(current.text)) {
            merged = 1;
        } else if (queue.size() > 0 && text.equals(((BannerMessage) queue.lastElement()).text)) {
            merged = 1;
        } else if (text.length() >= 8) {
            // Merging into the showing message is allowed only before it scrolls out (state below
            // 3); it then ends any slide-in and restarts the hold timer.
            if (current != null && current.text != null && state < 3 && current.text.length() >= 8
                    && text.substring(0, 8).equals(current.text.substring(0, 8))) {
                int pos;
                // The loop starts at index 7, already known to match, and stops at the first
                // differing character, so only the differing tail is appended.
                for (pos = 7; pos < text.length() && pos < current.text.length() && text.charAt(pos) == current.text.charAt(pos); pos++) {
                }
                String rest = text.substring(pos, text.length());
                current.text = new StringBuffer(String.valueOf(current.text)).append(", ").append(rest).toString();
                textWidth = current.font.stringWidth(current.text);
                // Setting state 2 with a zeroed timer keeps the merged text on screen for a full
                // hold.
                slideX = baseX + 2;
                state = 2;
                timer = 0;
                merged = 1;
            } else {
                String last;
                // The same prefix merge is tried against the last queued message, but its timing
                // is left unchanged.
                if (queue.size() > 0 && (last = ((BannerMessage) queue.lastElement()).text).length() >= 8
                        && text.substring(0, 8).equals(last.substring(0, 8))) {
                    int pos;
                    for (pos = 7; pos < text.length() && pos < last.length() && text.charAt(pos) == last.charAt(pos); pos++) {
                    }
                    String rest = text.substring(pos, text.length());
                    ((BannerMessage) queue.lastElement()).text = new StringBuffer(String.valueOf(last)).append(", ").append(rest).toString();
                    merged = 1;
                } else {
                    merged = 0;
                }
            }
        } else {
            merged = 0;
        }
        if (merged == 0) {
            if (Game.screenWidth == 128) {
                baseX = 1;
            }
            // The oldest entry is dropped when the queue already holds 11, so the queue never
            // exceeds 11 entries.
            if (queue.size() > 10) {
                queue.removeElementAt(0);
            }
            queue.addElement(new BannerMessage(text, font, duration));
        }
    }

    public static void clears() {
        queue = null;
        current = null;
        state = 0;
        timer = 0;
        slideX = 0;
        textWidth = 0;
        baseX = 0;
        panelHeight = 0;
    }
}
