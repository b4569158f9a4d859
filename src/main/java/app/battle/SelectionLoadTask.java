/*
 * Runnable that clamps the stored index into GameData.levels, loads that level, runs the garbage
 * collector and re-enters the Layout screen when the session is connected. It then reports
 * completion and clears Game.busy; load exceptions are printed and these remaining steps still
 * run.
 */
package app.battle;

import app.hero.core.main.Game;
import game.ui.ClientSession;
import game.ui.GameData;

public final class SelectionLoadTask implements Runnable {

    private final int index;

    /**
     * The index is clamped to GameData.levels when the task runs.
     */
    SelectionLoadTask(int index) {
        this.index = index;
    }

    @Override
	public final void run() {
        try {
            int adjustedIndex = this.index;

            if (adjustedIndex < 0) {
                adjustedIndex = 0;
            }

            // With 5 levels, index 7 becomes 4 and -3 becomes 0; with an empty list the result is
            // -1.
            if (adjustedIndex >= GameData.levels.size()) {
                adjustedIndex = GameData.levels.size() - 1;
            }

            GameData.loadLevel(adjustedIndex);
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
