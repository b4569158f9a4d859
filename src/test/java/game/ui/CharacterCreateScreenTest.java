package game.ui;

import static org.junit.Assert.assertEquals;

import game.hero.core.main.GameContext;
import game.hero.core.main.Harness;

import org.junit.Test;

public class CharacterCreateScreenTest extends ServerTest {
	@Test
	public void aTapOnTheRaceOrClassButtonStepsItOnce() throws Exception {
		WorldTest.inEnglish("localhost:" + server.port());
		ServerListScreenTest.waitFor(CharacterCreateScreen.class);
		// Both expectations are read from the frame count here, before any key, so these two lines
		// must stay ahead of the taps.
		int race = 1 - GameContext.frameCount % 2; // the race it starts with, one step back
		int choice = (GameContext.frameCount % 4 + 1) % 4; // the class it starts with, one step on
		// A one-letter name, so the confirm key below can create the character.
		Harness.key('T');
		Harness.tap(88, 110); // the race button
		Harness.tap(88, 150); // the class button
		Harness.key(-5);
		ServerListScreenTest.waitFor(ServerListScreen.class);
		assertEquals(Strings.raceNames[race], ServerListScreen.getInstance().serverDescriptions[0]);
		// Rows are races and columns classes: race 0 with class 1 expects sprite 26.
		assertEquals(new int[][] { { 11, 26, 27, 28 }, { 2, 23, 24, 25 } }[race][choice], ServerListScreen.getInstance().spriteIdsA[0]);
	}
}
