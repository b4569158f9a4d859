/*
 * Keeps one instance created when the class is initialised. Every method has an empty body, so a
 * call here sends nothing and changes no state.
 */
package unnamed;

import java.util.Vector;

/** Plain stand-in for the request sender of the AutoBot twin; it runs no job. */
public class Controller {
	/**
	 * Created eagerly, so instance() never returns null.
	 */
	private static Controller instance = new Controller();

	public static Controller instance() {
		return instance;
	}

	public void setMode(int mode) {
	}

	public void resetPath() {
	}

	public void respawn() {
	}

	public void setTarget(int zone, int skillSlot) {
	}

	public void chat(String text) {
	}

	public void selectSkill(int skillId) {
	}

	public void castSelected() {
	}

	public void useItem(int slot) {
	}

	public void pickItem(int portalId) {
	}

	public void sendTarget(int monsterId) {
	}

	public void sendTargets(Vector monsters, Vector players, int mode) {
	}

	public void revivePlayer(int playerId) {
	}
}
