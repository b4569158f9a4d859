/*
 * Tests play in the world: joining a GameServer map, quest markers over NPCs, which hitboxes count
 * as in view, the touch stick and a skill with no target. inEnglish and join also set up the
 * program for the other test classes. inEnglish stores English and starts; join then creates and
 * enters a one-letter character.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.battle.Unit;
import app.battle.UnitType;

import game.hero.core.main.GameContext;
import game.hero.core.main.Harness;

import org.junit.Test;

import server.GameServer;

public class WorldTest extends ServerTest {
	static void inEnglish(String address) throws Exception {
		// Clearing the stores, then saving indLanguage 1, makes the start skip the language menu.
		System.setProperty("hero.server", address);
		Harness.clearStores();
		Settings.load();
		Settings.putInt("indLanguage", 1);
		Settings.save();
		Harness.start();
	}

	/** Starts the program against the server, creates a character of a one-letter name and joins. */
	static void join(GameServer server, char name) throws Exception {
		// A class's GameServer keeps its characters: it refuses a name it already holds and takes
		// at most three. So each join on one server needs a new letter.
		inEnglish("localhost:" + server.port());
		ServerListScreenTest.waitFor(CharacterCreateScreen.class);
		Harness.key(name);
		Harness.key(-5);
		ServerListScreenTest.waitFor(ServerListScreen.class);
		Harness.key(-5);
		// Connecting is already set once the join key is handled, before the world arrives.
		assertTrue(GameContext.connecting);
		ServerListScreenTest.waitFor(GameState.class);
	}

	@Test
	public void joiningEntersTheServersMap() throws Exception {
		join(server, 'V');
		assertFalse(GameContext.connecting);
		assertEquals("V", Player.getMe().name);
		// The server's map has five live monsters and three NPC figures.
		assertEquals(5, World.monsters.size());
		assertEquals(3, GameState.units.size());
		assertTrue(InputState.noticeVisible);
		assertEquals(2, PacketReader.targetList.size());
	}

	static Unit npc(int typeId) {
		UnitType type = new UnitType();
		type.typeId = typeId;
		// Each call replaces the type table with this one type, so a Unit made right after is of
		// that type.
		Unit.types = new UnitType[] { type };
		return new Unit(1, 10, 10, 0);
	}

	@Test
	public void theQuestMarkerShowsOnTheStepsNpcAndChangesOnTheLastStep() throws Exception {
		inEnglish("localhost:1");
		GameState state = GameState.getState();
		state.quest = new Quest();
		state.quest.steps = new byte[] { 9, 10 };
		Unit elder = npc(9);
		Unit smith = npc(10);
		elder.update();
		smith.update();
		// At step 0, the NPC whose type is step 0's, 9, gets marker 57, and type 10 gets none yet.
		assertSame(GameState.effects[57], elder.effect);
		assertNull(smith.effect);
		state.quest.step = 1;
		Unit.resetAnimations();
		GameState.units.addElement(smith);
		Unit.resetAnimations();
		// On step 1, the last one, the type 10 NPC gets marker 62 instead.
		smith.update();
		assertSame(GameState.effects[62], smith.effect);
		Unit.types = new UnitType[1]; // a null slot: the figure gets no marker
		Unit nobody = new Unit(1, 10, 10, 0);
		nobody.update();
		assertNull(nobody.effect);
	}

	@Test
	public void onlyWhatIsInViewIsDrawn() throws Exception {
		inEnglish("localhost:1");
		GameState.viewX = 100;
		GameState.viewY = 100;
		GameState.width = 176;
		GameState.height = 196;
		// The view runs from 100,100 and is 176 by 196. x 99 lies left of it, while y reaches 30
		// pixels past the bottom edge: 326 is in and 327 is out.
		assertTrue(new Hitbox(150, 150).isInside());
		assertFalse(new Hitbox(99, 150).isInside());
		assertTrue(new Hitbox(150, 100 + 196 + 30).isInside());
		assertFalse(new Hitbox(150, 100 + 196 + 31).isInside());
		Hitbox.target = new Monster2();
		// A target with status 8 makes even a point in view count as outside.
		Hitbox.target.status = 8;
		assertFalse(new Hitbox(150, 150).isInside());
	}

	@Test
	public void theStickHoldsOneDirectionAtATime() throws Exception {
		inEnglish("localhost:1");
		GameContext.screenWidth = 320;
		GameContext.screenHeight = 240;
		InputState stick = new InputState();
		GameContext.pointerPressed = true;
		GameContext.pointerOnKey = false;
		GameContext.pressX = 40;
		GameContext.pressY = 200;
		GameContext.pointerX = 70;
		GameContext.pointerY = 205;
		// Pressed at 40,200 and dragged 30 right and 5 down, so only index 6 is held.
		stick.trackHero();
		assertTrue(GameContext.keyHeld[6]);
		GameContext.pointerX = 20;
		GameContext.pointerY = 180;
		// Now 20 left of and 20 above the press: index 1 replaces 6.
		stick.trackHero();
		assertTrue(GameContext.keyHeld[1]);
		assertFalse(GameContext.keyHeld[6]);
		GameContext.pointerPressed = false;
		// Lifting the pointer releases the held direction.
		stick.trackHero();
		assertFalse(GameContext.keyHeld[1]);
	}

	@Test
	public void withNoTargetASkillFallsBackToATeleportItemOnTheListedMaps() throws Exception {
		inEnglish("localhost:1");
		for (int i = 0; i < 200 && !DialogTest.toasts().contains(Strings.noConnection); i++) {
			Thread.sleep(50L); // the connect screen's own try is over
		}
		System.setProperty("hero.server", "localhost:" + server.port());
		NetworkTest.Inbox inbox = new NetworkTest.Inbox();
		NetworkClient.getInstance().handler = inbox;
		// Opens a connection straight to the class server with an inbox and never joins, so the
		// session has no hero.
		NetworkClient.getInstance().open();
		Player.inventory.addElement(new InventoryItem(new Template(35, 0), 4));
		GameState.mapId = 1;
		new RetargetTask(2).run();
		GameState.mapId = 99;
		// On map 99 the skill falls back to the item, and the server echoes its number as Used
		// item 4. next takes the oldest packet, so the run on map 1 drew no answer before it.
		new RetargetTask(2).run();
		assertEquals("Used item 4", inbox.next().getInput().readUTF());
	}
}
