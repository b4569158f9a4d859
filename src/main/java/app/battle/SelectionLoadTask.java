package app.battle;

import app.battle.hero.core.main.Game;

public final class SelectionLoadTask implements Runnable {

    private final int index;

    /**
     * The index is clamped to the cache entries when the task runs.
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

            // With no entries the index becomes -1 and the exception is only printed.
            if (adjustedIndex >= Cache.entries.size()) {
                adjustedIndex = Cache.entries.size() - 1;
            }

            Cache.selectEntry(adjustedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();

        // Loading always finishes by clearing the loading flag, even after an exception.
        if (Popups.getInstance().visible) {
            Layout.getInstance().enter();
        }

        Game.onLoadFinished();
        Game.loading = false;
    }
}
