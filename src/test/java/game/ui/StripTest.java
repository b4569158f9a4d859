/*
 * Tests the HorizontalMenu command strip: its layout from the item count, its momentum and spring,
 * removing a stored item, and picking an item with a short drag. get and set reach its private int
 * fields by reflection.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.hero.core.main.GameContext;
import game.hero.core.main.Harness;

import java.lang.reflect.Field;

import org.junit.Test;

public class StripTest {

	/**
	 * Reads a private int field of HorizontalMenu; pass null as the owner for a static field.
	 */
	static int get(Object owner, String name) throws Exception {
		Field field = HorizontalMenu.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(owner);
	}

	static void set(Object owner, String name, int value) throws Exception {
		Field field = HorizontalMenu.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(owner, value);
	}

	/**
	 * Makes buttons with event id 12001, each carrying its index as data.
	 */
	static ItemList items(int count) {
		ItemList items = new ItemList();
		for (int i = 0; i < count; i++) {
			items.addElement(new Button("Item " + i, null, 12001, new Integer(i)));
		}
		return items;
	}

	@Test
	public void setItemsCentresANarrowStripAndScrollsAWideOne() throws Exception {
		WorldTest.inEnglish("localhost:1");
		HorizontalMenu strip = GameContext.commandStrip;
		strip.setItems(items(2));
		// Items are 60 pixels wide here: two take 120, so the strip starts at 28 and cannot
		// scroll.
		assertEquals((176 - 120) / 2, get(strip, "startX"));
		assertEquals(0, get(null, "maxScroll"));
		strip.setItems(items(5));
		// Five items take 300, wider than 176, so the strip starts at 1 and scrolls up to 124.
		assertEquals(1, get(strip, "startX"));
		assertEquals(5 * 60 - 176, get(null, "maxScroll"));
		assertTrue(strip.active);
	}

	@Test
	public void aFlingSlowsByATenthAFrameAndTheSpringFollowsIt() throws Exception {
		WorldTest.inEnglish("localhost:1");
		HorizontalMenu strip = GameContext.commandStrip;
		strip.setItems(items(8));
		set(strip, "momentum", 1000);
		// Each settle moves scrollPos by a hundredth of the momentum and takes a tenth off the
		// momentum. So 1000 moves it 10 and leaves 900, which moves it 9 more, to 19.
		strip.settle();
		assertEquals(10, get(null, "scrollPos"));
		assertEquals(900, get(strip, "momentum"));
		strip.settle();
		assertEquals(19, get(null, "scrollPos"));
		set(strip, "momentum", 0);
		set(null, "drawnScroll", 0);
		set(null, "scrollPos", 40);
		// With no momentum, the drawn position closes a quarter of the gap, from 0 toward 40 to
		// 10.
		strip.settle();
		assertEquals(10, get(null, "drawnScroll"));
	}

	@Test
	public void eventThousandRemovesTheStoredItemAndRebuildsTheStrip() throws Exception {
		WorldTest.inEnglish("localhost:1");
		ItemData bone = new ItemData("Bone", 2);
		ItemStore.instance().addItem(new ItemData("Potion", 1), true);
		ItemStore.instance().addItem(bone, true);
		HorizontalMenu strip = GameContext.commandStrip;
		strip.setItems(GameState.getState().commands());
		strip.selected = 1;
		// Event 1000 with the kind 2 Bone as data removes it from the store, and the rebuilt strip
		// holds three commands.
		strip.handleEvent(1000, bone);
		assertNull(ItemStore.instance().find("Bone"));
		assertFalse(ItemStore.instance().isOwned("Bone"));
		Field items = HorizontalMenu.class.getDeclaredField("items");
		items.setAccessible(true);
		assertEquals(3, ((ItemList) items.get(strip)).size());
	}

	@Test
	public void aTapDraggedJustPastTheLastItemPicksIt() throws Exception {
		WorldTest.inEnglish("localhost:1");
		HorizontalMenu strip = GameContext.commandStrip;
		final int[] pressed = new int[1];
		ItemList list = new ItemList();
		for (int i = 0; i < 2; i++) {
			list.addElement(new Button("Item " + i, new Listener() {
				public void handleEvent(int id, Object data) {
					pressed[0] = id;
				}
			}, 70 + i, null));
		}
		strip.setItems(list);
		// Ten pixels below the top of the strip's item row, so the drag stays on the row.
		int y = get(strip, "itemY") + 10;
		// From a start of 28, the second button spans 88 to 147. The press at 145 is on it and the
		// release at 164 is past its end, yet the 19 pixel move still counts as a tap on it.
		Harness.drag(y, new int[] { 145, 148, 164, 164 }); // moved under 20 pixels: a tap
		// Gives the tap ten frames to reach the listener, which records id 71.
		Harness.frames(10);
		assertEquals(71, pressed[0]);
	}
}
