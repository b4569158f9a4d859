/*
 * Loads a level by index when run, clamping the index into the level list's range. Afterwards it
 * enters the game state if the session is connected, refreshes, and clears busy even when loading
 * throws.
 */
package game.ui;

public final class LevelLoadTask implements Runnable {
   private final int pos;

   LevelLoadTask(int pos) {
      this.pos = pos;
   }

   public final void run() {
      try {
         int index = this.pos;
         if(index < 0) {
            index = 0;
         }

         // With an empty level list, the index clamped to 0 above becomes -1 here and is passed to
         // loadLevel.
         if(index >= GameData.levels.size()) {
            index = GameData.levels.size() - 1;
         }

         GameData.loadLevel(index);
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
