package c;

/** Plain BattleBot kind that the twin tells apart with instanceof; it runs no job. */
public class WeaponShop extends BattleBot {
	/**
	 * Returns at once.
	 */
	protected void runLoop() throws InterruptedException {
	}
}
