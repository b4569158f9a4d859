/*
 * JUnit tests of the PacketReader bot and SkillBot. Before each test a fresh English world is set
 * up through WorldTest.inEnglish. The tests cover monster ranking, tracking hostile players, the
 * isSafe rule, mana bookkeeping on skill packets, one bot round, and rounds over waypoints.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class BotTest {

	@Before
	public void newWorld() throws Exception {
		WorldTest.inEnglish("localhost:1");
	}

	/**
	 * Sets hp equal to maxHp and places the home point on the monster's position. The template id
	 * equals the monster id, so each test monster gets its own template.
	 */
	static Monster2 monster(int id, int maxHp, int baseHp, int x, int y) {
		Monster2 mob = new Monster2();
		mob.id = id;
		mob.templateId = id;
		mob.getTemplate().baseHp = baseHp;
		mob.hp = mob.maxHp = maxHp;
		mob.x = mob.homeX = x;
		mob.y = mob.homeY = y;
		return mob;
	}

	@Test
	public void elitesAndBossesAreRankedByTheirHitPoints() {
		Monster2 normal = monster(1, 12, 12, 0, 0);
		Monster2 elite = monster(2, 120, 12, 0, 0);
		Monster2 boss = monster(3, 1200, 12, 0, 0);
		Monster2 odd = monster(4, 50, 12, 0, 0);
		Monster2 dead = monster(5, 120, 12, 0, 0);
		dead.status = 0;
		PacketReader.addTarget(normal);
		PacketReader.addTarget(elite);
		PacketReader.addTarget(boss);
		PacketReader.addTarget(odd);
		PacketReader.addTarget(dead);
		// Only the elite and the boss are expected to be kept. Against a base of 12, a maxHp of
		// 120 should rank 1 and 1200 should rank 2, while 50 stays at rank 0. The normal monster,
		// the odd one and the dead one (status 0) are not added.
		assertEquals(2, PacketReader.targetList.size());
		assertEquals(1, elite.rank);
		assertEquals(2, boss.rank);
		assertEquals(0, odd.rank);
	}

	@Test
	public void hostilePlayersAreTrackedUntilTheyStopBeingHostile() throws Exception {
		// playerList is private, so the test reads it through reflection.
		Field field = PacketReader.class.getDeclaredField("playerList");
		field.setAccessible(true);
		ItemList tracked = (ItemList) field.get(null);
		Player rogue = new Player();
		rogue.id = 7;
		rogue.pkMode = 3;
		PacketReader.trackPlayer(rogue);
		// Passing the player's own character must not add it to the list.
		PacketReader.trackPlayer(Player.getMe());
		assertEquals(1, tracked.size());
		rogue.pkMode = 0;
		PacketReader.trackPlayer(rogue);
		assertEquals(0, tracked.size());
	}

	@Test
	public void aPlayerIsSafeWhenDeadOrInStatesFiveAndFourteen() {
		// A new player has status 0 and here 10 hp, which the test expects to count as not safe.
		Player player = new Player();
		player.hp = 10;
		assertFalse(PacketReader.isSafe(player));
		player.status = 14;
		assertTrue(PacketReader.isSafe(player));
		player.status = 5;
		assertTrue(PacketReader.isSafe(player));
		player.status = 2;
		player.hp = 0;
		assertTrue(PacketReader.isSafe(player));
	}

	static byte[] playerId(int id) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(id);
		return bytes.toByteArray();
	}

	@Test
	public void theOwnSkillPacketsCostManaWhileTheBotKeepsIt() throws Exception {
		Player me = Player.getMe();
		me.id = 1;
		me.mp = 12;
		me.currentSkill = new ItemDef(new Template(1, 1));
		me.currentSkill.manaCost = 5;
		// With manaInfo still null, a skill packet for the player's own id must leave mp at 12.
		new Packet((byte) 60, playerId(1));
		assertEquals(12, me.mp);
		Settings.manaInfo = "kept";
		new Packet((byte) 60, playerId(1));
		new Packet((byte) 61, playerId(2));
		new Packet((byte) 62, playerId(1));
		// Across these three packets mp should fall by one cost of 5, from 12 to 7. Packet 61 for
		// player 2 is not the player's own id.
		assertEquals(7, me.mp);
		new Packet((byte) 61, playerId(1));
		assertEquals(2, me.mp);
		new Packet((byte) 61, playerId(1));
		// A further packet 61 for player 1 takes mp from 7 to 2. The next one leaves it at 2,
		// because 2 is below the cost of 5.
		assertEquals(2, me.mp);
		Settings.manaInfo = null;
	}

	@Test
	public void oneRoundWalksTheBotToTheBestMonster() throws Exception {
		Player me = Player.getMe();
		me.x = me.destX = 100;
		me.y = me.destY = 100;
		me.hp = me.maxHp = 100;
		me.currentSkill = new ItemDef(new Template(1, 1));
		me.currentSkill.rangeX = 40;
		me.currentSkill.rangeY = 40;
		Monster2 near = monster(1, 12, 12, 150, 110);
		Monster2 elite = monster(2, 120, 12, 300, 300);
		World.monsters.addElement(near);
		World.monsters.addElement(elite);
		PacketReader.addTarget(elite);
		SkillBot bot = new SkillBot();
		bot.reset();
		bot.active = true;
		bot.update();
		// The bot is expected to head for the elite at 300,300, the monster added as a target,
		// even though the other monster stands nearer at 150,110.
		assertEquals(300, me.destX);
		assertEquals(300, me.destY);
		assertEquals(3, GameObject.route.mode);
		me.currentSkill = null; // a bot reset with no skill still walks to its target
		me.x = me.destX = 100;
		bot.reset();
		bot.update();
		assertEquals(300, me.destX);
	}

	/**
	 * The timeout makes the test fail, instead of hanging, if a round never ends.
	 */
	@Test(timeout = 20000)
	public void aRoundOverWaypointsEndsWhenNoneHasATargetOrNoneIsLeft() throws Exception {
		Player me = Player.getMe();
		me.hp = me.maxHp = 100;
		me.currentSkill = new ItemDef(new Template(1, 1));
		Settings.useWaypoints = true;
		SkillBot bot = new SkillBot();
		bot.reset();
		bot.update(); // no waypoints yet
		Settings.waypointXs.addElement(new Integer(500));
		Settings.waypointYs.addElement(new Integer(500));
		bot.update(); // no monster near the only waypoint
		Monster2 boss = monster(3, 1200, 12, 520, 520);
		World.monsters.addElement(boss);
		PacketReader.addTarget(boss);
		// Marks the current map as restricted, after which the test expects the boss's only
		// waypoint to be removed.
		GameState.restrictedMaps.addElement(new Integer(GameState.mapId));
		bot.update(); // the boss's waypoint is dropped on this map
		assertEquals(0, Settings.waypointXs.size());
		Settings.useWaypoints = false;
	}
}
