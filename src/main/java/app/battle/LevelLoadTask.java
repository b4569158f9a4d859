/*
 * Runnable that loads the given stage, runs the garbage collector, and re-enters the Layout screen
 * when connected; it then reports completion and clears Game.busy, even after a printed load
 * error.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.ClientSession;
import game.ui.GameData;

public final class LevelLoadTask implements Runnable {

    private final int step;

    LevelLoadTask(int step) {
        this.step = step;
    }

    @Override
	public final void run() {
        try {
            GameData.loadStage(this.step);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();

        if (ClientSession.getInstance().connected) {
            Layout.getInstance().enter();
        }

        Game.onLoadFinished();
        Game.busy = false;
    }
}
