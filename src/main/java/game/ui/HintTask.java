package game.ui;

/**
 * Background task that, once a second for six rounds, picks one of three
 * actions from the owner's cell data and applies it
 */
final class HintTask implements Runnable {
	/**
	 * Parent game state instance
	 */
	private GameState owner;
	
	HintTask(GameState parent) {
		this.owner = parent;
	}

	public final void run() {
		Cursor.showText("Diệt ma", Player.getMe());
		// Six rounds one second apart; an interrupt is printed and the round still runs.
		for (int i = 0; i < 6; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int hintAction;
			// The top byte of each cell marks it as filled; a filled cell at i * 10 + 120 picks
			// action 2.
			if (owner.cells[i * 10 + 120] >>> 24 == 0) {
				int rightCount = 0;
				int leftCount = 0;
				for (int j = 0; j < 10; ++j) {
					if (owner.cells[i * 10 + j] >>> 24 != 0) {
						++leftCount;
					}
				}
				for (int k = 0; k < 10; ++k) {
					// Step 60 per k reaches cells up to i * 10 + 540, so cells needs more than 590
					// entries.
					if (owner.cells[i * 10 + k * 60] >>> 24 != 0) {
						++rightCount;
					}
				}
				// Action 1 when the second count is larger, otherwise 0; a tie gives 0.
				hintAction = leftCount < rightCount ? 1 : 0;
			} else {
				hintAction = 2;
			}
			Cursor.showText(new StringBuffer("Diệt ma: ").append(owner.hintNames[hintAction]).toString(), Player.getMe());
			GameState.applyHint(owner, (byte) hintAction);
		}
	}
}
