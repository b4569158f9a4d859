package c;

import java.util.Vector;

/** Plain stand-in for the request sender of the BattleBot twin; it runs no job. */
public class Controller {
	private static Controller instance = new Controller();

	/**
	 * The one shared instance. Every request method below returns at once and sends nothing.
	 */
	public static Controller instance() {
		return instance;
	}

	public void setMode(int mode) {
	}

	public void stop() {
	}

	public void reset() {
	}

	public void enterZone(int zone, int skillSlot) {
	}

	public void chat(String text) {
	}

	public void selectSkill(int skillId) {
	}

	public void confirm() {
	}

	public void castSkill(int slot) {
	}

	public void castOnTargets(Vector monsters, Vector players, int mode) {
	}

	public void attackMonster(int netId) {
	}

	public void attackNpc(int spawnId) {
	}

	public void healPlayer(int playerId) {
	}
}
