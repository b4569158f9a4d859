package app.battle;

import game.ui.Monster2;
import game.ui.Static;

public final class ScreenRegion {

    public int posX;
    public int posY;
    public int hits = 0;
    public byte state = 0;
    public int timer;
    public static Monster2 target;

    static {
        Static.regClass(14);
        cinitclone();
    }

    /**
     * Visible when inside the view, with 30 extra units allowed below, and no target of status
     * 8.
     */
    public final boolean isVisible() {
        if (this.posX < Layout.viewX) {
            return false;
        } else if (this.posX > Layout.viewX + Layout.width) {
            return false;
        } else if (this.posY < Layout.viewY) {
            return false;
        } else if (this.posY > Layout.viewY + Layout.height + 30) {
            return false;
        } else {
            // A target of status 8 hides every region.
            return target == null || target.status != 8;
        }
    }

    public ScreenRegion(int x, int y) {
        this.posX = x;
        this.posY = y;
    }
    
    public static void cinitclone() {
        
    }
    
    public static void clears() {
        ScreenRegion.target = null;
    }
}
