package game.ui;

import app.battle.PanelDrawer;
import game.hero.core.main.GameContext;

/**
 * The screen after the language menu: it connects to the server and asks for the character slots,
 * which the Controller shows when they come; back leaves the program.
 */
public final class ConnectScreen extends BaseScreen implements Runnable {

	public void enter() {
		super.enter();
		tertiaryButton = new Button(Strings.backLabel, GameContext.mainListener, 8885, null);
		GameContext.showMessage(Strings.joiningMessage);
		// Connecting runs off the UI thread, so the screen keeps drawing the joining message.
		new Thread(this).start();
	}

	public void run() {
		NetworkClient client = NetworkClient.getInstance();
		// The handler is set before open, so the slot list that answers requestSlots reaches the
		// Controller.
		client.handler = Controller.getInstance();
		if (client.open()) {
			client.requestSlots();
		} else {
			// On failure the input is reset and the notice shows; the screen stays with its back
			// key.
			InputState.reset();
			Notifier.push(Strings.noConnection);
		}
	}

	public void render(Graphics g) {
		GameContext.paintBackground(g);
		PanelDrawer.drawFrame(GameContext.centerX - 60, GameContext.centerY - 20, 120, 40, g);
		FontRenderer.titleFont.draw(g, NetworkClient.address(), GameContext.centerX, GameContext.centerY - 8, 2);
		super.render(g);
	}
}
