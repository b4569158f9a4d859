package app.battle;

import app.battle.hero.core.main.Game;

public final class LevelLoadTask implements Runnable {

    private final int step;

    LevelLoadTask(int step) {
        this.step = step;
    }

    @Override
	public final void run() {
        try {
            // A failed load is only printed; the task still finishes and clears the loading flag.
            Cache.loadLevel(this.step);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();

        if (Popups.getInstance().visible) {
            Layout.getInstance().enter();
        }

        Game.onLoadFinished();
        Game.loading = false;
    }
}
