package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

/**
 * Static banner that shows queued messages one at a time, sliding each one in from the right and
 * back out to the left.
 */
public final class MessageBanner {

    

    private static ItemList queue;
    private static Message current;
    private static int state;
    /**
     * Frame counter reused by two states: the hold time in state 2 and the 10-frame gap in state
     * 4.
     */
    private static int timer;
    /**
     * Horizontal x of the text; it starts at screenWidth and slides left toward
     * restX.
     */
    private static int slideX;
    private static int textWidth;
    private static int restX;

    public static int bannerHeight;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        queue = new ItemList();
        // Starts idle (state 5) so the first update pulls from the queue. States run 0 slide-in, 2
        // hold, 3 slide-out, 4 gap, 5 idle.
        state = 5;
        restX = 2;
        bannerHeight = 15;
    }

    

    public static void paint(Graphics g) {
        int w = GameContext.screenWidth;
        if (current != null) {
            g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            if (!GameContext.touchMode) {
                PanelDrawer.drawFrame(-6, -4, w + 10, bannerHeight + 8, g);
            } else {
                g.setColor(0);
                g.fillRect(0, 0, w, bannerHeight);
            }
            g.setClip(0, 0, w, bannerHeight + 5);
            current.font.draw(g, current.text, slideX, 5, 0);
        }
    }

    public static void update() {
        if (GameContext.touchMode)
            bannerHeight = 20;
        if (state == 0) {
            // Slide in
            slideX += (restX - slideX) / 3;
            // Moves a third of the remaining distance each frame, e.g. 160 to 2 goes to 108 and
            // then 73. Integer division stalls short of restX, so the state ends once the gap is
            // under 3.
            if (slideX - restX < 3) {
                slideX = restX + 2;
                state = 2;
                timer = 0;
            }
        } else if (state == 2) {
            timer++;
            if (timer > current.duration) {
                state = 3;
                timer = 0;
            }
        } else if (state == 3) {
            // Slide out
            if (slideX + textWidth < restX + GameContext.screenWidth - 160)
                slideX -= 6;
            else
                slideX -= 2;
            // Ends only after the whole text, including its width, has left past restX.
            if (slideX + textWidth < restX) {
                state = 4;
                timer = 0;
            }
        } else if (state == 4) {
            timer++;
            if (timer > 10) {
                state = 5;
                timer = 0;
            }
        } else if (state == 5) {
            if (queue.size() > 0) {
                Message msg = (Message) queue.firstElement();
                queue.removeElementAt(0);
                // Prevent identical texts in a row
                if (current != null && msg.text.equals(current.text))
                    return;
                current = msg;
                textWidth = msg.font.stringWidth(current.text);
                timer = 0;
                state = 0;
                slideX = GameContext.screenWidth;
            } else {
                current = null;
                // In touch mode the banner takes no space while nothing is shown.
                if (GameContext.touchMode)
                    bannerHeight = 0;
            }
        }
    }

    

    // Add a message to the notification queue with text, draw duration, and font
    public static void enqueue(String text, int duration, FontRenderer font) {
        boolean merged = false;

        // Check if duplicate of current message
        if (current != null && current.text != null
                && text.equals(current.text)) {
            merged = true;
        } else if (queue.size() > 0) {
            Message last = (Message) queue.lastElement();
            if (text.equals(last.text))
                merged = true;
        }

        // Try to merge notifications that are a sequence
        if (!merged && text.length() >= 8) {

            // Merges into the shown message only before it starts sliding out. A slide-in ends at
            // once and the hold restarts so the longer text gets full time.
            if (current != null
                    && current.text != null
                    && state < 3
                    && current.text.length() >= 8
                    && text.substring(0, 8).equals(current.text.substring(0, 8))) {

                // The scan starts at index 7 because the first 8 characters are already known to
                // match. For "Gained 10 gold" then "Gained 17 gold" it stops at the 7 and appends "7
                // gold".
                int first_difference = 7;
                while ((first_difference < text.length())
                        && (first_difference < current.text.length())
                        && (text.charAt(first_difference) == current.text
                                .charAt(first_difference))) {
                    first_difference++;
                }
                String suffix = text.substring(first_difference, text.length());

                current.text = new StringBuffer(String.valueOf(current.text))
                        .append(", ").append(suffix).toString();
                textWidth = current.font.stringWidth(current.text);
                slideX = restX + 2;
                state = 2;
                timer = 0;
                merged = true;

            } else if (queue.size() > 0) {
                Message lastMessage = (Message) queue.lastElement();
                String lastText = lastMessage.text;
                if (lastText.length() >= 8
                        && text.substring(0, 8).equals(lastText.substring(0, 8))) {
                    int first_difference = 7;
                    while ((first_difference < text.length())
                            && (first_difference < lastText.length())
                            && (text.charAt(first_difference) == lastText
                                    .charAt(first_difference))) {
                        first_difference++;
                    }
                    String suffix = text.substring(first_difference, text.length());
                    lastMessage.text = new StringBuffer(String.valueOf(lastText))
                            .append(", ").append(suffix).toString();
                    merged = true;
                }
            }
        }

        if (!merged) {
            if (GameContext.screenWidth == 128)
                restX = 1;
            // Limit small queue sizes
            if (queue.size() > 10)
                queue.removeElementAt(0);
            queue.addElement(new Message(text, font, duration));
        }
    }

    public static void clears() {
        // Leaves queue null, so enqueue or update will throw until cinitclone runs again.
        queue = null;
        current = null;
        state = 0;
        timer = 0;
        slideX = 0;
        textWidth = 0;
        restX = 0;
        bannerHeight = 0;
    }

}
