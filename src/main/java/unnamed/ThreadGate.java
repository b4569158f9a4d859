/*
 * Lets threads pause on one shared monitor, `lock`, and lets other threads wake them early; each
 * kind of pause has its own boolean flag. A wait method raises its flag and waits on `lock` for a
 * fixed time. Its matching notify method calls notifyAll only while that flag is up, then lowers
 * it. Since every wait uses the same monitor, any notify wakes threads in every kind of wait, not
 * only its own. Some waits return whether they were woken early, and a second group of helpers
 * polls the roster every two seconds until required names are present or nearby.
 */
package unnamed;

import game.ui.MathUtil;
import game.ui.Player;
import game.ui.Static;

public final class ThreadGate {

	/**
	 * Unlike cinitclone, this sets `lock` to null and zeroes `revision`. Afterwards every wait
	 * method, and resetAll, throws NullPointerException when it reaches synchronized until
	 * cinitclone supplies a new lock. The notify methods return quietly, because every flag is now
	 * false.
	 */
	public static void clears() {
		ThreadGate.pauseBriefFlag = false;
		ThreadGate.mainFlag = false;
		ThreadGate.halfSecondFlag = false;
		ThreadGate.pauseTwoFlagB = false;
		ThreadGate.pauseTwoFlagC = false;
		ThreadGate.pauseTwoFlagD = false;
		ThreadGate.pauseTwoFlagE = false;
		ThreadGate.pauseTwoFlagF = false;
		ThreadGate.pauseTwoFlagG = false;
		ThreadGate.indefiniteFlag = false;
		ThreadGate.sevenSecondFlag = false;
		ThreadGate.threeSecondFlag = false;
		ThreadGate.pauseThreeFlag = false;
		ThreadGate.fiveSecondFlag = false;
		ThreadGate.twentySecondFlag = false;
		ThreadGate.halfSecondPauseFlag = false;
		ThreadGate.lock = null;
		ThreadGate.revision = 0;
		return;
	}

	/**
	 * Run from the static initializer. A fresh lock object means threads still waiting on the old
	 * one are not woken by later notifies; they leave only by timeout or interrupt.
	 */
	public static void cinitclone() {
		pauseBriefFlag = false;
		mainFlag = false;
		halfSecondFlag = false;
		pauseTwoFlagB = false;
		pauseTwoFlagC = false;
		pauseTwoFlagD = false;
		pauseTwoFlagE = false;
		pauseTwoFlagF = false;
		pauseTwoFlagG = false;
		indefiniteFlag = false;
		sevenSecondFlag = false;
		threeSecondFlag = false;
		pauseThreeFlag = false;
		fiveSecondFlag = false;
		twentySecondFlag = false;
		halfSecondPauseFlag = false;
		lock = new Object();
	}

	/**
	 * Waits at most 2000 ms. The flag stays raised after a timeout, so a later resumeTwoSeconds
	 * still calls notifyAll. Catching the interrupt clears the thread's interrupt status.
	 */
	public static void pauseTwoSeconds() {
		pauseBriefFlag = true;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	/**
	 * notifyAll wakes every thread waiting on `lock`, including threads in unrelated pause and
	 * wait methods.
	 */
	public static void resumeTwoSeconds() {
		if (pauseBriefFlag) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pauseBriefFlag = false;
		}
	}

	// Returns true when woken before the timeout ran out.
	public static boolean waitHalfSecond() {
		halfSecondFlag = true;
		final long millis = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(500L);
			} catch (final InterruptedException ignored) {
				// empty catch block
			}
		}
		// Example: a notify after 120 ms gives 120 < 500, so the result is true; a full timeout
		// gives about 500, so the result is false. An interrupt also counts as an early wake.
		return System.currentTimeMillis() - millis < 500L;
	}

	public static void notifyHalfSecond() {
		if (halfSecondFlag) {
			synchronized (lock) {
				lock.notifyAll();
			}
			halfSecondFlag = false;
		}
	}

	public static void pauseTwoSecondsB() {
		pauseTwoFlagB = true;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void resumeTwoSecondsB() {
		if (pauseTwoFlagB) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pauseTwoFlagB = false;
		}
	}

	public static void pauseTwoSecondsC() {
		pauseTwoFlagC = true;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void resumeTwoSecondsC() {
		if (pauseTwoFlagC) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pauseTwoFlagC = false;
		}
	}

	public static void waitIndefinitely() {
		indefiniteFlag = true;
		synchronized (lock) {
			try {
				// A notify that came between the flag and this lock has cleared the flag already.
				if (indefiniteFlag) {
					// No timeout here. Any notifyAll on `lock` from any method, resetAll, or an
					// interrupt ends this wait.
					lock.wait();
				}
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void notifyIndefinitely() {
		if (indefiniteFlag) {
			synchronized (lock) {
				lock.notifyAll();
				// Lowering the flag while still holding the monitor is what lets the check in
				// waitIndefinitely skip a wait whose notify has already happened.
				indefiniteFlag = false;
			}
		}
	}

	public static void pauseTwoSecondsD() {
		pauseTwoFlagD = true;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void resumeTwoSecondsD() {
		if (pauseTwoFlagD) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pauseTwoFlagD = false;
		}
	}

	public static void pauseTwoSecondsE() {
		pauseTwoFlagE = true;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void resumeTwoSecondsE() {
		if (pauseTwoFlagE) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pauseTwoFlagE = false;
		}
	}

	public static void pauseTwoSecondsF() {
		pauseTwoFlagF = true;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void resumeTwoSecondsF() {
		if (pauseTwoFlagF) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pauseTwoFlagF = false;
		}
	}

	public static void pauseTwoSecondsG() {
		pauseTwoFlagG = true;
		synchronized (lock) {
			try {
				lock.wait(2000L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void resumeTwoSecondsG() {
		if (pauseTwoFlagG) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pauseTwoFlagG = false;
		}
	}

	// Returns true when woken before the timeout ran out.
	public static boolean waitSevenSeconds() {
		sevenSecondFlag = true;
		final long millis = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(7000L);
			} catch (final InterruptedException ignored) {
				// empty catch block
			}
		}
		return System.currentTimeMillis() - millis < 7000L;
	}

	public static void notifySevenSeconds() {
		if (sevenSecondFlag) {
			synchronized (lock) {
				lock.notifyAll();
			}
			sevenSecondFlag = false;
		}
	}

	// Returns false only when the revision is known and has not advanced while waiting.
	public static boolean waitThreeSeconds() {
		// Takes a snapshot before waiting; a missing source counts as revision 0.
		revision = UpdateSource.latest != null ? UpdateSource.latest.revision : 0;
		threeSecondFlag = true;
		synchronized (lock) {
			try {
				lock.wait(3000L);
			} catch (final InterruptedException ignored) {
				// empty catch block
			}
		}
		// Example: snapshot 5, and latest.revision is still 5 after the wait, so 5 <= 5 and the
		// result is false. At 6 the result is true. If latest is null afterwards, the result is
		// also true.
		return (UpdateSource.latest != null && UpdateSource.latest.revision <= revision) == false;
	}

	public static void notifyThreeSeconds() {
		if (threeSecondFlag) {
			synchronized (lock) {
				lock.notifyAll();
			}
			threeSecondFlag = false;
		}
	}

	public static void pauseThreeSeconds() {
		pauseThreeFlag = true;
		synchronized (lock) {
			try {
				lock.wait(3000L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void resumeThreeSeconds() {
		if (pauseThreeFlag) {
			synchronized (lock) {
				lock.notifyAll();
			}
			pauseThreeFlag = false;
		}
	}

	// Returns true when woken before the timeout ran out.
	public static boolean waitFiveSeconds() {
		fiveSecondFlag = true;
		final long millis = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(5000L);
			} catch (final InterruptedException ignored) {
				// empty catch block
			}
		}
		return System.currentTimeMillis() - millis < 5000L;
	}

	public static void notifyFiveSeconds() {
		if (fiveSecondFlag) {
			synchronized (lock) {
				lock.notifyAll();
			}
			fiveSecondFlag = false;
		}
	}

	// Returns false when cancelled, otherwise true when woken before the timeout ran out.
	public static boolean waitTwentySeconds() {
		twentySecondFlag = true;
		// The limit is a constant 20000 ms, so execution takes the timed path below.
		final long t = 20000L;
		if (t < 0) {
			synchronized (lock) {
				try {
					lock.wait();
				} catch (final InterruptedException ignored) {
					// empty catch block
				}
			}
			if (CancelState.cancelled) {
				CancelState.cancelled = false;
				return false;
			}
			return true;
		}
		final long millis = System.currentTimeMillis();
		synchronized (lock) {
			try {
				lock.wait(t);
			} catch (final InterruptedException ignored) {
				// empty catch block
			}
		}
		// The cancel check runs before the elapsed-time check and consumes the flag, so a cancel
		// affects only one wait. Example: cancelled after 3 s gives false, where an early wake
		// alone would give true.
		if (CancelState.cancelled) {
			CancelState.cancelled = false;
			return false;
		}
		return System.currentTimeMillis() - millis < t;
	}

	public static void notifyTwentySeconds() {
		if (twentySecondFlag) {
			synchronized (lock) {
				lock.notifyAll();
			}
			twentySecondFlag = false;
		}
	}

	public static void pauseHalfSecond() {
		halfSecondPauseFlag = true;
		synchronized (lock) {
			try {
				lock.wait(500L);
			} catch (final InterruptedException ignored) {
				return;
			}
		}
	}

	public static void resumeHalfSecond() {
		if (halfSecondPauseFlag) {
			synchronized (lock) {
				lock.notifyAll();
			}
			halfSecondPauseFlag = false;
		}
	}

	// Every required name must have an entry with a known position within distance 100.
	public static boolean allRequiredReady() {
		int reqIdx = 0;
		while (reqIdx < Requirements.names.size()) {
			final String reqName = (String) Requirements.names.elementAt(reqIdx);
			boolean found = false;
			for (int entryIdx = 0; entryIdx < Roster.entries.size(); ++entryIdx) {
				final RosterEntry entry = (RosterEntry) Roster.entries.elementAt(entryIdx);
				if (entry.name.equals(reqName) == false) continue;
				// Only the first entry whose name matches is examined, because of the break below.
				// A distance of exactly 100 still passes. An empty requirement list gives true.
				if (entry.position == null || MathUtil.distance(Player.getMe().x, Player.getMe().y, entry.position.x, entry.position.y) > 100) {
					return false;
				}
				found = true;
				break;
			}
			if (!found) {
				return false;
			}
			++reqIdx;
		}
		return true;
	}

	// Every required name must have an entry.
	public static boolean allRequiredPresent() {
		int reqIdx = 0;
		while (reqIdx < Requirements.names.size()) {
			final String reqName = (String) Requirements.names.elementAt(reqIdx);
			boolean found = false;
			for (int entryIdx = 0; entryIdx < Roster.entries.size(); ++entryIdx) {
				final RosterEntry entry = (RosterEntry) Roster.entries.elementAt(entryIdx);
				// Only the name is compared; position and distance are ignored here, unlike
				// allRequiredReady.
				if (entry.name.equals(reqName) == false) continue;
				found = true;
				break;
			}
			if (!found) {
				return false;
			}
			++reqIdx;
		}
		return true;
	}

	/**
	 * Returns at once when no requirement is active. Each pass checks first and then sleeps 2000
	 * ms, so the real wait can exceed awaitMillis by up to about two seconds. With awaitMillis 0
	 * there is one check and no sleep. On timeout it returns silently, so callers must check again
	 * themselves.
	 */
	public static void awaitRequiredReady(final long awaitMillis) throws InterruptedException {
		if (Requirements.active == null) {
			return;
		}
		final long startTime = System.currentTimeMillis();
		while (!ThreadGate.allRequiredReady() && System.currentTimeMillis() - startTime < awaitMillis) {
			Thread.sleep(2000L);
		}
	}

	// Waits until every required name has an entry with a known position.
	public static void awaitRequiredLoadedRecently() throws InterruptedException {
		if (Requirements.active == null) {
			return;
		}
		final long startTime = System.currentTimeMillis();
		while (true) {
			boolean found = true;
			int reqIdx = 0;
			// A required name moves reqIdx forward only when a matching entry has a position. A
			// matching entry with a null position, or no matching entry at all, ends the pass with
			// found false.
			names : while (reqIdx < Requirements.names.size()) {
				final String reqName = (String) Requirements.names.elementAt(reqIdx);
				for (int entryIdx = 0; entryIdx < Roster.entries.size(); ++entryIdx) {
					final RosterEntry entry = (RosterEntry) Roster.entries.elementAt(entryIdx);
					if (entry.name.equals(reqName) == false) continue;
					if (entry.position == null) {
						found = false;
						break names;
					}
					++reqIdx;
					continue names;
				}
				found = false;
				break;
			}
			// Gives up after 300000 ms (five minutes) without reporting whether the names loaded.
			if (found || System.currentTimeMillis() - startTime >= 300000L) break;
			Thread.sleep(2000L);
		}
	}

	public static void awaitAllPresent() throws InterruptedException {
		if (Requirements.active == null) {
			return;
		}
		final long startTime = System.currentTimeMillis();
		// Same polling as awaitRequiredReady, with a fixed 60000 ms limit and presence alone as
		// the condition.
		while (!ThreadGate.allRequiredPresent() && System.currentTimeMillis() - startTime < 60000L) {
			Thread.sleep(2000L);
		}
		return;
	}

	/**
	 * Wakes every waiter unconditionally, even threads in waitIndefinitely, then lowers all flags
	 * but leaves `revision` as it is. It also stops Worker by clearing its active flag and calling
	 * reset.
	 */
	public static void resetAll() {
		synchronized (lock) {
			lock.notifyAll();
		}
		halfSecondFlag = false;
		pauseTwoFlagB = false;
		pauseTwoFlagC = false;
		pauseTwoFlagD = false;
		pauseTwoFlagE = false;
		pauseTwoFlagF = false;
		indefiniteFlag = false;
		pauseBriefFlag = false;
		pauseTwoFlagG = false;
		mainFlag = false;
		sevenSecondFlag = false;
		threeSecondFlag = false;
		pauseThreeFlag = false;
		fiveSecondFlag = false;
		twentySecondFlag = false;
		halfSecondPauseFlag = false;
		Worker.active = false;
		Worker.reset();
	}

	/**
	 * Each flag is raised on entry to its wait and lowered by its notify, resetAll, clears or
	 * cinitclone. It only controls whether the matching notify calls notifyAll.
	 */
	private static boolean pauseBriefFlag;
	public static boolean mainFlag;
	public static boolean halfSecondFlag;
	private static boolean pauseTwoFlagB;
	private static boolean pauseTwoFlagC;
	private static boolean pauseTwoFlagD;
	private static boolean pauseTwoFlagE;
	private static boolean pauseTwoFlagF;
	private static boolean pauseTwoFlagG;
	private static boolean indefiniteFlag;
	private static boolean sevenSecondFlag;
	private static boolean threeSecondFlag;
	private static boolean pauseThreeFlag;
	private static boolean fiveSecondFlag;
	private static boolean twentySecondFlag;
	private static boolean halfSecondPauseFlag;
	/**
	 * Single monitor shared by every wait and notify in this class.
	 */
	private static Object lock;
	/**
	 * Written by every waitThreeSeconds call, so concurrent callers overwrite each other's
	 * snapshot.
	 */
	private static int revision;

	static {
		Static.regClass(32);
		// Runs during class initialization, so `lock` exists before any method of this class can
		// run.
		cinitclone();
	}

}
