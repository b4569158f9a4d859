package game.ui;

/**
 * Sends an action against the object found by GameState, or on certain maps
 * against an inventory item when no usable object is found
 */
final class RetargetTask implements Runnable {
	/**
	 * Skill id sent along with the action
	 */
	private final int skillId;

	RetargetTask(int skillId) {
		this.skillId = skillId;
	}

	/**
	 * Without a target, or with a type 15 target, only maps 99, 103 and 134 to 137 continue,
	 * using item 37 or else 35.
	 */
	public final void run() {
		GameObject newTarget = GameState.findObject(13);
		// -1 is sent when the action goes against an object rather than an item.
		int itemSlot = -1;
		if (newTarget == null || newTarget.kind == 15) {
			if (GameState.mapId == 99 || GameState.mapId == 103 || GameState.mapId == 134 || GameState.mapId == 135 || GameState.mapId == 136 || GameState.mapId == 137) {
				if ((itemSlot = Player.findItem(37)) < 0) {
					if ((itemSlot = Player.findItem(35)) < 0) {
						return;
					}
				}
			} else {
				return;
			}
		} else {
			// Move towards the target when it is more than 22 units away on either axis
			if ((Math.abs((newTarget.x - Player.getMe().x)) > 22) || (Math.abs((newTarget.y - Player.getMe().y)) > 22)) {
				Player.moveTo(newTarget.x, newTarget.y);
			}
		}
		// Sent after any move is requested, then GameData.reset runs.
		NetworkClient.getInstance().sendAction(skillId, itemSlot);
		GameData.reset();
		try {
			// A 100 ms pause after sending; an interrupt is only printed.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
