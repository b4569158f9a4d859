/*
 * Runnable that sends the schedule's payload up to repeatCount times, 20 ms apart. It stops early
 * once GameObject.getRemaining() is 0 or less, or once the current screen is no longer a
 * GameState; an interrupt ends it without output.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.GameObject;
import game.ui.GameState;
import game.ui.NetworkClient;
import game.ui.SpawnSchedule;

public final class RepeatSender implements Runnable {

    private final SpawnSchedule source;

    RepeatSender(SpawnSchedule action) {
        this.source = action;
    }

    @Override
	public final void run() {
        try {
            int count = 0;

            while (count < this.source.repeatCount) {
                if (GameObject.getRemaining() <= 0) {
                    break;
                }

                if (!(Game.currentScreen instanceof GameState)) {
                    return;
                }

                NetworkClient.getInstance().send(this.source.payload);
                Thread.sleep(20L);
                ++count;
            }

        } catch (InterruptedException e) {
        }
    }
}
