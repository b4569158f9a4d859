/*
 * Sends a schedule's payload up to repeatCount times, 20 ms apart. It stops early once nothing
 * remains or the current screen is no longer a GameState, and an interruption ends it quietly.
 */
package game.ui;

public final class SpawnRunner implements Runnable {
   private final SpawnSchedule schedule;

   SpawnRunner(SpawnSchedule schedule) {
      this.schedule = schedule;
   }

   public final void run() {
      try {
         for(int index = 0; index < this.schedule.repeatCount && GameObject.getRemaining() > 0 && game.hero.core.main.GameMain.currentScreen instanceof GameState; ++index) {
            NetworkClient.getInstance().send(this.schedule.payload);
            Thread.sleep(20L);
         }
      } catch (InterruptedException e) {
         ;
      }

   }
}
