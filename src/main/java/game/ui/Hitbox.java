/*
 * Holds a point with state, kind and index, plus one target shared by every instance. isInside
 * accepts the point inside the view rectangle, edges included and with 30 extra pixels below,
 * unless the shared target's status is 8.
 */
package game.ui;

public final class Hitbox {
   public int x;
   public int y;
   public int state = 0;
   public byte kind = 0;
   public int index;
   public static Monster2 target;

   public final boolean isInside() {
      if(this.x < GameState.viewX) {
         return false;
      } else if(this.x > GameState.viewX + GameState.width) {
         return false;
      } else if(this.y < GameState.viewY) {
         return false;
      } else if(this.y > GameState.viewY + GameState.height + 30) {
         return false;
      } else {
         return target != null && target.status == 8?false:true;
      }
   }

   public Hitbox(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared target so isInside stops checking its status.
    */
   public static void clears() {
      target = null;
   }

   static {
      Static.regClass(14);
      cinitclone();
   }
}
