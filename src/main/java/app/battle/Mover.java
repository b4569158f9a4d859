/*
 * Holds an origin, a current y starting at originY, a finished flag and a speed defaulting to
 * three.
 */
package app.battle;

public final class Mover {
	
	public Mover(int oX, int oY) {
		this.originX = oX;
		this.originY = oY;	
		this.currentY = oY;
		this.finished = false;
	}
	
	public int originX;
	public int originY;
	public boolean finished;
	public int currentY;	
	public int speed = 3;
	
	
}
