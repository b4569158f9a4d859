/*
 * Loads the given stage when run and prints any exception. It then enters the game state if the
 * session is connected, refreshes, and clears busy.
 */
package game.ui;

public final class StageLoadTask implements Runnable {
   private final int stage;

   StageLoadTask(int stage) {
      this.stage = stage;
   }

   public final void run() {
      try {
         GameData.loadStage(this.stage);
      } catch (Exception e) {
         e.printStackTrace();
      }

      System.gc();
      if(ClientSession.getInstance().connected) {
         GameState.getState().enter();
      }

      game.hero.core.main.GameMain.refresh();
      game.hero.core.main.GameMain.busy = false;
   }
}
