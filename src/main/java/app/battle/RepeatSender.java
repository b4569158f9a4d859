package app.battle;

import app.battle.hero.core.main.Game;

public final class RepeatSender implements Runnable {

    private final RepeatAction source;

    RepeatSender(RepeatAction action) {
        this.source = action;
    }

    @Override
	public final void run() {
        try {
            int count = 0;

            // Sends the command up to repeatCount times, 20 ms apart, stopping early when health
            // is zero or less.
            while (count < this.source.repeatCount) {
                if (Sprite.getHealth() <= 0) {
                    break;
                }

                // Leaving the Layout screen ends the repeats.
                if (!(Game.currentScreen instanceof Layout)) {
                    return;
                }

                NetClient.getInstance().send(this.source.command);
                Thread.sleep(20L);
                ++count;
            }

        } catch (InterruptedException e) {
        }
    }
}
