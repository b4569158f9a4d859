/*
 * Covers the first start with no stored language: the language menu, choosing by keys and by tap,
 * and the stored indLanguage setting. It also covers a later start that skips the menu.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.hero.core.main.GameContext;
import game.hero.core.main.Harness;

import org.junit.Before;
import org.junit.Test;

public class LanguageMenuTest {

	@Before
	public void newPhone() throws Exception {
		// With port 1 and cleared stores, no language is stored, so a start here opens the menu
		// unless the test stores one first.
		System.setProperty("hero.server", "localhost:1");
		Harness.clearStores();
	}

	@Test
	public void choosingEnglishStoresItAndSwitchesTheTexts() throws Exception {
		Harness.start();
		assertTrue(GameContext.currentScreen instanceof LanguageMenu);
		// Row 0 is the default row, whose select label is Chọn.
		assertEquals("Chọn", Strings.selectLabel);
		Harness.key(56); // 8: to row 1
		Harness.key(-5); // fire confirms
		assertEquals(1, Settings.getInt("indLanguage", -1));
		assertEquals("Select", Strings.selectLabel);
		assertSame(GameContext.mainMenu, GameContext.currentScreen);
		// Reloading from storage shows that the choice was saved, not just kept in memory.
		Settings.load();
		assertEquals(1, Settings.getInt("indLanguage", -1));
	}

	@Test
	public void anyDirectionKeyTogglesBetweenTheTwoRows() throws Exception {
		Harness.start();
		Harness.key(50); // 2
		// Two direction keys toggle twice and land back on row 0.
		Harness.key(52); // 4: back to row 0
		Harness.key(-5);
		assertEquals(0, Settings.getInt("indLanguage", -1));
		assertEquals("Chọn", Strings.selectLabel);
	}

	@Test
	public void aTapOnARowChoosesIt() throws Exception {
		Harness.start();
		LanguageMenu menu = (LanguageMenu) GameContext.currentScreen;
		// panel 170x175 centred on 176x220, moved up 10: rows start at y 22 + 50, 35 apart
		Harness.tap(88, 22 + 50 + 35 + 10);
		assertEquals(1, Settings.getInt("indLanguage", -1));
		assertNotSame(menu, GameContext.currentScreen);
	}

	@Test
	public void aLaterStartTakesTheStoredLanguageWithoutTheMenu() throws Exception {
		// Writing indLanguage 1 before the start does what choosing English in the menu would have
		// stored.
		Settings.load();
		Settings.putInt("indLanguage", 1);
		Settings.save();
		Harness.start();
		assertSame(GameContext.mainMenu, GameContext.currentScreen);
		assertEquals("Select", Strings.selectLabel);
	}
}
