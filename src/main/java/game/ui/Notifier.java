package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

/**
 * Notifier - Toast-like notification system at the bottom of the screen.
 * Features: 
 * - Queue of messages with State Machine animation
 * - Messages sharing their first 8 characters are merged into one
 */
public final class Notifier {
	private static Message currentMessage;
	private static ItemList messageQueue;

	/**
	 * States for the slide in/out animation.
	 * 0: Sliding In
	 * 1: (unused)
	 * 2: Static (Visible)
	 * 3: Sliding Out
	 * 4: Cooling down (Invisible, waiting)
	 * 5: Idle (Queue empty)
	 */
	private static int state;
	/**
	 * Frames spent in the visible state (2) or the pause (4).
	 */
	private static int timer; // Generic timer for animation frames
	private static int slideX; // Current X position of the text
	private static int targetX; // Start X position (padding from left)
	private static int width; // Width of the current text in pixels
	private static int boxHeight; // Height of the notification bubble

	/**
	 * Render the notification bubble if active.
	 * In touch mode the bubble is inset from both sides and drawn higher.
	 */
	public static void draw(Graphics g) {
		int drawX = targetX;
		int drawY = GameContext.screenHeight - 23;
		int drawWidth = GameContext.screenWidth;
		
		if (GameContext.touchMode) {
			if (GameContext.screenWidth >= 450) { // Wide mode
				drawX = 130;
				drawWidth = GameContext.screenWidth - 260;
			} else { // Narrow mode
				drawX = 80;
				drawWidth = GameContext.screenWidth - 160 - 10;
			}
			drawY = GameContext.screenHeight - 60;
			// In touch mode draw moves targetX, so update's slide positions follow the inset
			// bubble.
			targetX = drawX + 2; // sync targetX for animations
		}
		
		// The bubble is hidden while an open menu shows a middle button, but the animation keeps
		// running.
		if (currentMessage != null && (GameContext.actionPanel == null || GameContext.actionPanel.centerButton == null)) {
			g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			if (GameContext.touchMode) {
				PanelDrawer.drawFrame(drawX, drawY - 4, drawWidth + 10, boxHeight + 8, g);
			} else {
				g.setColor(0);
				// Plain background rectangle
				g.fillRect(drawX - 2, drawY, drawWidth + 2, boxHeight);
			}
			
			// Draw text at its current slide position
			// Clipped strictly to the bubble area
			g.setClip(drawX, drawY, drawWidth, boxHeight);
			currentMessage.font.draw(g, currentMessage.text, slideX, drawY + 3, 0);
		}
	}

	/**
	 * Update the animation state machine.
	 * Handles sliding in, waiting, sliding out, and queue processing.
	 */
	public static void update() {
		// Starts at 5 from cinitclone, so the first update pops the queue.
		if (state == 0) {
			// State 0: Sliding In (Exponential easing)
			slideX += (targetX - slideX) / 3;
			// Entering moves a third of the gap each tick; when the gap drops below 3 it snaps to
			// targetX + 2.
			if (slideX - targetX < 3) {
				slideX = targetX + 2; // Snap next to target
				state = 2; // Go to Static/Wait state
				timer = 0;
			}
		} else if (state == 2) {
			// State 2: Waiting (Visible)
			timer++;
			// Each message stays visible for its duration in ticks, 20 by default.
			if (timer > currentMessage.duration) {
				state = 3; // Time to go to Sliding Out
				timer = 0;
			}
		} else if (state == 3) {
			// State 3: Sliding Out
			// Fast once the end of the text is on screen
			if (slideX + width < targetX + GameContext.screenWidth - 20) {
				slideX -= 6; // Fast slide
			} else {
				slideX -= 2; // Slow slide while the end is still off screen
            }

			// The message is gone once its right end has passed the left edge.
			if (slideX + width < targetX) {
				state = 4;
				timer = 0;
			}
		} else if (state == 4) {
			// State 4: Cooldown/Invisible
			timer++;
			// A pause of 11 ticks before the next message is taken.
			if (timer > 10) { // Small pause between messages
				state = 5;
				timer = 0;
			}
		} else if (state == 5) {
			// Queue Management: Pop next message
			if (messageQueue.size() > 0) {
				Message nextMessage = (Message) messageQueue.firstElement();
				messageQueue.removeElementAt(0);
				
				// Final safety check against duplicate head
				if (currentMessage != null && nextMessage.text.equals(currentMessage.text)) {
					return; 
				}

				currentMessage = nextMessage;
				width = currentMessage.font.stringWidth(currentMessage.text);
				timer = 0;
				state = 0; // Start sliding in
				slideX = GameContext.screenWidth; // Start off-screen
			} else {
				// An empty queue clears the current message, which hides the bubble.
				currentMessage = null;
			}
		}
	}

	/**
	 * Push a generic message to the queue.
	 */
	public static void push(String text) {
		// Smart filtering: Stacking logic
		if (!isDuplicate(text)) {
			// On 128-pixel screens the text starts 1 pixel from the edge instead of 2.
			if (GameContext.screenWidth == 128) {
				targetX = 1;
			}
			
            // The queue is capped by dropping the oldest entry once it holds more than 10.
            if (messageQueue.size() > 10) {
                messageQueue.removeElementAt(0); // Flood protection
            }
            messageQueue.addElement(new Message(text));
        }
    }

	/**
	 * Check if message is a duplicate or should be stacked onto specific previous message.
	 * Logic:
	 * 1. Exact match -> Duplicate
	 * 2. Starts with same header (first 8 chars) -> Stack
	 */
	private static boolean isDuplicate(String text) {
		// Exact duplicate check
		if (currentMessage != null && currentMessage.text != null && text.equals(currentMessage.text)) return true;
		// A repeat of the newest queued text is dropped; earlier queued entries are not checked.
		if (messageQueue.size() > 0 && text.equals(((Message)messageQueue.lastElement()).text)) return true;

		// Stacking logic: Check if message starts with same prefix
		if (text.length() < 8) return false;
		
		// Check current message for stacking
		if (currentMessage != null && currentMessage.text != null && state < 3 && currentMessage.text.length() >= 8 && text.substring(0, 8).equals(currentMessage.text.substring(0, 8))) {
			// Skip the shared part up to the first digit or differing character
			int i;
			// The scan starts at index 7 and stops at the first digit or differing character; for
			// "Gold found 5" and "Gold found 7" it stops at the digit and appends only the
			// number.
			for (i = 7; i < text.length() && i < currentMessage.text.length(); i++) {
				if (text.charAt(i) >= '0' && text.charAt(i) <= '9') break;
				if (text.charAt(i) != currentMessage.text.charAt(i)) break;
			}
			String suffix = text.substring(i, text.length());
			// Append the new content
			currentMessage.text = new StringBuffer(String.valueOf(currentMessage.text)).append(", ").append(suffix).toString();
			width = currentMessage.font.stringWidth(currentMessage.text);
			// Merging holds the message in the visible state, at its resting place, and restarts
			// its display time.
			slideX = targetX + 2;
			state = 2; // Reset duration timer
			timer = 0;
			return true;
		}
		
		// Check queue for stacking (check last message)
		if (messageQueue.size() > 0) {
			String lastText = ((Message)messageQueue.lastElement()).text;
			// The newest queued entry is changed in place, so the merged text appears when it is
			// shown.
			if (lastText.length() >= 8 && text.substring(0, 8).equals(lastText.substring(0, 8))) {
				int i;
				for (i = 7; i < text.length() && i < lastText.length(); i++) {
					if (text.charAt(i) >= '0' && text.charAt(i) <= '9') break;
					if (text.charAt(i) != lastText.charAt(i)) break;
				}
				String suffix = text.substring(i, text.length());
				((Message)messageQueue.lastElement()).text = new StringBuffer(String.valueOf(lastText)).append(", ").append(suffix).toString();
				return true;
			}
		}
		return false;
	}

	/**
	 * Push a message specifying a custom font and duration.
	 */
	public static void pushWith(String text, int duration, FontRenderer font) {
		if (!isDuplicate(text)) {
			if (GameContext.screenWidth == 128) {
				targetX = 1;
			}
			if (messageQueue.size() > 10) {
				messageQueue.removeElementAt(0);
			}
			messageQueue.addElement(new Message(text, font, duration));
		}
	}

	public static boolean isIdle() {
		// Idle only when nothing is shown and nothing is waiting.
		if (state == 5 && messageQueue.size() == 0) {
			return true;
		}
		return false;
	}

	public static void clears() {
		// After clears the queue is null, so push and update fail until cinitclone runs.
		messageQueue = null;
		currentMessage = null;
		state = 0;
		timer = 0;
		slideX = 0;
		width = 0;
		targetX = 0;
		boxHeight = 0;
	}

	static {
		// Registers as position 0, which is the Notifier case in Static's switches.
		Static.regClass(0);
		cinitclone();
	}

	/**
	 * Rebuilds the default state: empty queue, idle state 5, text 2 pixels in, bubble 20 high.
	 */
	public static void cinitclone() {
		Notifier.messageQueue = new ItemList();
		Notifier.state = 5;
		Notifier.targetX = 2;
		Notifier.boxHeight = 20;
	}
}
