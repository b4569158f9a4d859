/*
 * Runs an automated character in a game client: it queues special monsters, tracks hostile
 * players, moves between zones, picks a monster or enemy player each tick, chooses a skill, sends
 * attack targets and collects dropped items. The static queues (targetQueue, trackedPlayers,
 * targetsList, playersList, pickupList) are shared by every instance and are created by cinitclone
 * from the static initializer. clears sets them to null, so cinitclone must run again before any
 * method that touches them. Subclasses supply loop and use the final helpers step, handleTick,
 * gatherTargets and run. Rank filters are bit flags: 1 for rank 0, 2 for rank 1, 4 for rank 2 and
 * 8 for rank 3, with -1 meaning every rank.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import game.ui.BotHelper;
import game.ui.MathUtil;
import game.ui.Static;

public abstract class AutoBot {
  /**
   * When true, party leadership matters: isLeader, isLeaderAway, the leader passed to pickTarget
   * and the leaderName gate in cycleZone and handleTick all test it.
   */
  public boolean active;
  /**
   * Set by pickTarget from GameState.waitFor while halted; the values 157, 158 and 159 make halted
   * selection take only monsters that are waiting to respawn.
   */
  public int targetId;
  /**
   * Last zone slot chosen by cycleZone or advanceRotation; reset sets it to -1.
   */
  public int zoneIndex;
  /**
   * While set, buildFlags returns -1 so every rank is allowed, auto-pickup in handleTick is
   * skipped, and pickTarget uses its halted ordering.
   */
  public boolean halted;
  public int savedX, savedY;            // toạ độ đã lưu của nhân vật
  /**
   * Position before the last move; handleTick walks back here when it drops its target because of
   * danger and finds no new one.
   */
  private int lastX, lastY;
  public int mapId;
  public long gameStamp;
  public long startTime;                // thời điểm bắt đầu bot (ms)
  public AutoBot pendingAction;
  public static boolean wasOnline;
  /**
   * Snapshot of the player's main skill taken in reset; handleTick uses it as the default attack
   * and pickTarget uses its maxTargets as a cap.
   */
  public static Effect mainSkill;
  public static boolean hasRecalled;
  /**
   * Monsters accepted by queueTarget; entries with rank 0, no hp or status 0 are pruned lazily by
   * hasNearbyEnemy and handleTick.
   */
  public static MessageQueue targetQueue;
  private static MessageQueue trackedPlayers; // người chơi đang theo dõi
  /**
   * Used as the zone when step redirects an event-map trip to map 23.
   */
  public static int retryCount;
  private static boolean waitingRespawn;
  private static long respawnStart;     // thời điểm bắt đầu chờ hồi sinh (ms)
  /**
   * Reusable buffer for monster targets; handleTick clears and refills it before each sendTargets
   * call, and syncTargets reads it.
   */
  public static MessageQueue targetsList;
  /**
   * Reusable buffer for player targets, filled alongside targetsList.
   */
  public static MessageQueue playersList;
  /**
   * Time of the last sent attack; handleTick reselects a target after 5000 ms without one, and
   * pickTarget skips zone rotation within 1000 ms of one.
   */
  protected long lastAttackTime = 0;
  protected long lastMoveTime = 0;
  protected long lastRecallCheck = 0;
  /**
   * Set when the bot itself switched the pk mode to 3; handleTick switches the mode back to 0 once
   * no enemy remains.
   */
  protected boolean fleeing = false;
  private int lastReportedId = -1; // skill được chọn gần nhất
  private static MessageQueue pickupList;

  /**
   * Accepts a monster when it is waiting to respawn, or when its status is nonzero, its rank is
   * not 3 and its maxHp differs from the template's baseHp. && binds tighter than ||, so the
   * waitingRespawn test stands alone.
   */
  public static void queueTarget(Monster m) {
    if (!(m.waitingRespawn || (m.status != 0)
        && (m.rank != 3) && (m.maxHp != m.template().baseHp)))
      return;
    // An unranked monster is classified from its hp multiple: base 500 with maxHp 5000 gives rank
    // 1, maxHp 50000 or typeId 89 gives rank 2; any other multiple leaves it out of the queue.
    if (!m.waitingRespawn) {
      if (m.rank == 0)
        if (m.maxHp == 10 * m.template().baseHp)
          m.rank = 1;
        else if ((m.maxHp == 100 * m.template().baseHp) || (m.typeId == 89))
          m.rank = 2;
        else
          return;
    }
    // contains keeps a monster from being queued twice.
    if (!targetQueue.contains(m))
      targetQueue.addElement(m);
  }
  
  /**
   * Mirrors the main skill's mana cost locally when a packet of type 60 or 61 names the current
   * player. Nothing changes without a session or a main skill.
   */
  public static void onPacket(byte type, byte[] data) {
			if ((Settings.session == null) || (Player.current().mainSkill == null))
				return;
			if ((type != 60) && (type != 61))
				return;
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(byteStream);
			try {
				// The first four bytes are the caster id; data that is too short throws
				// IOException and the packet is ignored.
				int playerId = in.readInt();
				if (playerId != Player.current().id)
					return;
				// The cost is only deducted while mp is strictly greater: mp 30 with cost 30 stays
				// at 30.
				if (Player.current().mp > Player.current().mainSkill.manaCost)
					Player.current().mp -= Player.current().mainSkill.manaCost;
			} catch (IOException ignored) {
				return;
			}
  }
  
  public static void dequeueTarget(Monster m) {
    targetQueue.removeElement(m);
  }
  
  /**
   * Only targetQueue is emptied; tracked players stay until clearTrackedPlayers.
   */
  public static void clearQueues() {
    targetQueue.removeAllElements();
  }
  
  /**
   * Keeps trackedPlayers in line with who threatens the current player: someone in pk mode 3, or
   * whose feud target is the current player. A tracked player who no longer meets that test is
   * removed; an untracked one is added only when he does.
   */
  public static void trackPlayer(Player p) {
    if (p == Player.current()) {
      return;
    }
    
    if (trackedPlayers.contains(p)) {
      if ((p.pkMode != 3) && (p.feudTargetId != Player.current().id)) {
        trackedPlayers.removeElement(p);
      }
      return;
    }
    
    if ((p.pkMode != 3) && (p.feudTargetId != Player.current().id)) {
      return;
    }
    
    trackedPlayers.addElement(p);
    // The alert fires only when a player is newly added and is within 300 units on both axes.
    if (BotHelper.alertOnPk && (MathUtil.abs(Player.current().x - p.x) <= 300)
        && (MathUtil.abs(Player.current().y - p.y) <= 300)) {
      BotHelper.alert();
    }
  }
  
  public static void clearTrackedPlayers() {
    trackedPlayers.removeAllElements();
  }
  
  /**
   * Starts a run: snapshots the map, game stamp, online flag and main skill from the current
   * player, clears per-run targeting, and resets the shared patrol index to -1 and the zone list
   * index to 0. resetTimers runs last so an override sees the new state.
   */
  public void reset() {
    targetId = -1;
    zoneIndex = -1;
    halted = false;
    pendingAction = null;
    mapId = Player.current().mapId;
    gameStamp = Player.current().gameStamp;
    startTime = System.currentTimeMillis();
    active = false;
    Settings.patrolIndex = -1;
    Settings.zoneIndex = 0;
    wasOnline = Player.current().online;
    mainSkill = Player.current().mainSkill;
    resetTimers();
  }
  
  protected void resetTimers() {
    hasRecalled = false;
    Settings.startTime = System.currentTimeMillis();
  }
  
  /**
   * True for a dead player or one whose status is 14 or 5; such players are neither attacked nor
   * counted as threats by isThreatened, findClosestEnemy or findListedEnemy.
   */
  protected static boolean isSafe(Player p) {
    return (p.hp <= 0) || (p.status == 14) || (p.status == 5);
  }
  
  protected static boolean isSafeNow() {
    return isSafe(Player.current());
  }
  
  /**
   * An interrupt only cuts the sleep short; the interrupted status is not set again here.
   */
  private static void pause(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException ignored) {}
  }

  /**
   * Goes on unless the game state lies in 139..148 while the target map is outside that range;
   * that case ends in retreat. Example: state 140 and map 22 retreats, state 22 and map 140
   * proceeds.
   */
  protected final void step(int map, int zone, int x, int y) {
    if ((map >= 139) && (map <= 148) || (GameState.state < 139)
        || (GameState.state > 148)) {
      // With pk points on an event map the trip goes to map 23 instead, in zone retryCount with no
      // position, and the bot switches to pk mode 3, marking fleeing so handleTick can switch back
      // later.
      if (GameState.isEventMap(map) && (Player.current().pkPoints > 0)) {
        map = 23;
        zone = retryCount;
        y = -1;
        x = -1;
        if (Player.current().pkMode != 3) {
          fleeing = true;
          Controller.instance().setMode(3);
        }
      }
      if (GameState.state != map) {
        // An event map that cannot be entered costs a 2 second wait before giving up; any other
        // refused map returns at once.
        if (!GameState.canEnter(map)) {
          if (GameState.isEventMap(map)) {
            pause(2000L);
          }
          return;
        }
        pause(10L);
      }
      // Zone -1 picks a zone: the first entry of the zone list, or the next one from cycleZone.
      // Any value below -1, such as the -2 that run passes, leaves the zone alone.
      if (zone == -1) {
        if (Settings.useZoneList) {
          Settings.zoneIndex = 0;
          selectTarget(zoneIndex = Settings.zoneList[0]);
        } else {
          cycleZone(zone);
        }
      } else if (zone >= 0) {
        selectTarget(zone);
      }
      // Tank and Gatherer walk straight to the point; other subclasses move to the nearest monster
      // there through moveTo, which does nothing when findTargetAt finds none.
      if ((x > 0) && (y > 0)) {
        if ((this instanceof Tank) || (this instanceof Gatherer)) {
          Player.walkTo(x, y);
          return;
        }
        moveTo(findTargetAt(x, y));
      }
      return;
    }
    retreat();
  }
  
  /**
   * Moves away and then waits up to 5 seconds while the player still has hp. Without skill 37 or
   * 35 it steps 400 units to one side of the player World.findPlayer(13) returns, when that player
   * is within 400 on both axes, and resets the path. With either skill it walks to GameState.safeY
   * on the same x.
   */
  protected static void retreat() {
    Player self = Player.current();
    if (!Player.hasSkill(37) && !Player.hasSkill(35)) {
      Player guard = World.findPlayer(13);
      if ((guard != null) && (Math.abs(guard.x - self.x) <= 400)
          && (Math.abs(guard.y - self.y) <= 400)) {
        // The side is chosen from that player's x alone: at 900 it goes to 500, at 300 to 700.
        Player.walkTo(guard.x > 400 ? guard.x - 400 : guard.x + 400, guard.y);
      }
      Controller.instance().resetPath();
    } else {
      Player.walkTo(self.x, GameState.safeY);
    }
    // chờ tối đa 5 giây khi nhân vật vẫn còn máu
    long start = System.currentTimeMillis();
    while ((self.hp > 0) && (System.currentTimeMillis() - start < 5000L)) {
      pause(100L);
    }
  }
  
  /**
   * With waitForHealer, the first call looks for another living party member of class 6, posts a
   * chat line, records the time and returns. Later calls return until 2000 ms have passed, then
   * clear the wait and respawn. Without a wait, or without such a member, it respawns at once.
   */
  protected static void revive(boolean waitForHealer) {
    Player self = Player.current();
    if (waitForHealer) {
      if (waitingRespawn) {
        if (System.currentTimeMillis() - respawnStart < 2000L) {
          return;
        }
        waitingRespawn = false;
      } else if (Player.autoFight && (World.members.size() > 0)) {
        for (int i = 0; i < World.members.size(); i++) {
          Member mem = (Member) World.members.elementAt(i);
          if ((mem.id != self.id) && (mem.player != null) && (mem.player.hp > 0)
              && (mem.player.charClass.id == 6)) {
            World.chat("Ch\u1edd h\u1ed3i sinh!");
            respawnStart = System.currentTimeMillis();
            waitingRespawn = true;
            return;
          }
        }
      }
    }
    // Queued monsters are dropped and hasRecalled cleared before respawning; BotHelper.busy stays
    // set across the respawn and refresh.
    targetQueue.removeAllElements();
    hasRecalled = false;
    BotHelper.busy = true;
    Controller.instance().respawn();
    GameState.refresh();
    BotHelper.busy = false;
  }

  /**
   * Returns the monster nearest to (x, y) by the larger of its x and y gaps, within a box around
   * the point. Monsters with status 0 or 1 are skipped, and on a tie the first one found stays.
   */
  protected static Monster findTargetAt(int x, int y) {
    Monster best = null;
    int bestDist = -1;
    
    Player self = Player.current();
    // The box is the player's half width plus 10 on each side: a half width of 20 gives x-30 to
    // x+30.
    int minX = x - self.halfWidth() - 10;
    int maxX = x + self.halfWidth() + 10;
    // Classes 0, 1, 3 and 5 reach 40 units further upward; downward the reach is the half height
    // but no more than 30.
    int minY = y - self.halfHeight() - ((self.charClass.id == 0)
        || (self.charClass.id == 1) || (self.charClass.id == 3)
        || (self.charClass.id == 5) ? 40 : 0);
    int maxY = y + self.halfHeight();
    if (maxY > y + 30)
      maxY = y + 30;
    
    for (int i = 0; i < World.monsters.size(); i++) {
      Monster m = (Monster) World.monsters.elementAt(i);
      int dx = Math.abs(x - m.x);
      int dy = Math.abs(y - m.y);
      int dist = (dx > dy) ? dx : dy;
      if ((minX <= m.x) && (m.x <= maxX) && (minY <= m.y)
          && (m.y <= maxY) && (m.status != 0) && (m.status != 1)
          && ((bestDist == -1) || (dist < bestDist))) {
        best = m;
        bestDist = dist;
      }
    }
    
    return best;
  }
  
  /**
   * Turns the monsters in targetsList and the players in playersList, in that order, into
   * Assignment entries for group World.groups[r.id - 1], so r.id must be at least 1. When both
   * lists are empty, the player's assignments stay as they were.
   */
  public static void syncTargets(Region r) {
    if ((targetsList.size() > 0) || (playersList.size() > 0)) {
      Assignment[] assignments = new Assignment[targetsList.size()
          + playersList.size()];
      
      for (int i = 0; i < targetsList.size(); i++) {
        assignments[i] = new Assignment();
        assignments[i].group = World.groups[r.id - 1];
        assignments[i].monster = ((Monster) targetsList
            .elementAt(i));
      }
      
      for (int i = 0; i < playersList.size(); i++) {
        assignments[i + targetsList.size()] = new Assignment();
        assignments[(i + targetsList.size())].group = World.groups[r.id - 1];
        assignments[(i + targetsList.size())].player = ((Player) playersList
            .elementAt(i));
      }
      
      // With two or more entries the first position becomes the origin and up to six more
      // positions, entries 1 to 6, go to Dispatcher.dispatch; the loop adds the point at i before
      // testing i > 5, so i = 6 is still added.
      if (assignments.length > 1) {
        Point origin = new Point();
        if (assignments[0].monster != null) {
          origin = new Point(assignments[0].monster.x,
              assignments[0].monster.y);
        } else if (assignments[0].player != null) {
          origin = new Point(assignments[0].player.x,
              assignments[0].player.y);
        }
        
        MessageQueue others = new MessageQueue();
        for (int i = 1; i < assignments.length; i++) {
          if (assignments[i].monster != null) {
            others.addElement(new Point(assignments[i].monster.x,
                assignments[i].monster.y));
          } else if (assignments[i].player != null) {
            others.addElement(new Point(assignments[i].player.x,
                assignments[i].player.y));
          }
          
          if (i > 5) {
            break;
          }
        }
        
        Dispatcher.dispatch(others, origin, Player.current().hasParty());
      }
      
      Player.current().assignments = assignments;
    }
  }
  
  /**
   * True only when active, in a party, and the current player is the first member.
   */
  private boolean isLeader() {
    return (active)
        && (World.members.size() > 0)
        && (((Member) World.members.firstElement()).id == Player.current().id);
  }
  
  /**
   * True when active, in a party, and the first member is someone else.
   */
  protected final boolean isLeaderAway() {
    return (active)
        && (World.members.size() > 0)
        && (((Member) World.members.firstElement()).id != Player.current().id);
  }
  
  /**
   * With a zone list the index wraps: for three zones, index 2 goes to 0. The new zone is selected
   * and, for a party leader, announced in chat. Without a list cycleZone picks the zone.
   */
  private void advanceRotation() {
    if (Settings.useZoneList) {
      Settings.zoneIndex = ((Settings.zoneIndex + 1) % (Settings.zoneList.length));
      zoneIndex = Settings.zoneList[Settings.zoneIndex];
      selectTarget(zoneIndex);
      if (isLeader()) {
        Controller.instance().chat(new StringBuffer().append("khu ")
            .append(zoneIndex).toString());
      }
      return;
    }
    
    cycleZone(GameState.zone);
  }
  
  /**
   * Reports whether a queued monster the bot is not seeking has its home within 200 units in x and
   * 100 in y of the point. Any flags value of 4 or more returns false at once, so once green is
   * sought nothing counts.
   */
  private boolean hasNearbyEnemy(int flags, int x, int y) {
    if (flags >= 4)
      return false;
    
    for (int i = 0; i < targetQueue.size(); i++) {
      Monster m = (Monster) targetQueue.elementAt(i);
      // Dead, reset or unranked entries are removed while scanning; i-- keeps the next entry from
      // being skipped.
      if ((m.rank == 0) || (m.hp <= 0) || (m.status == 0)) {
        targetQueue.removeElement(m);
        i--;
        continue;
      }
      
      boolean include;
      // Rank 3 counts for every subclass except Healer and Tank. For flags 0 to 3
      // waiting-to-respawn monsters and rank 2 always count, rank 1 only without the yellow bit;
      // with -1 only rank 3 counts. Example: flags 2 ignores rank 1 but still avoids rank 2.
      if (m.rank == 3) {
        include = !((this instanceof Healer) || (this instanceof Tank));
      } else if (((m.waitingRespawn) && ((flags & 6) != 6))
          || ((m.rank == 1) && ((flags & 2) == 0))
          || ((m.rank == 2) && ((flags & 4) == 0))) {
        include = true;
      } else {
        include = false;
      }
      
      if ((include) && (MathUtil.abs(x - m.homeX) <= 200)
          && (MathUtil.abs(y - m.homeY) <= 100))
        return true;
    }
    
    return false;
  }
  
  /**
   * Only when avoidPk is on, and never for a Healer: true if a tracked player who is not out of
   * play per isSafe stands within 300 on both axes.
   */
  private boolean isThreatened(int x, int y) {
    if ((!Player.avoidPk) || (this instanceof Healer)) {
      return false;
    }
    
    for (int i = 0; i < trackedPlayers.size(); i++) {
      Player p = (Player) trackedPlayers.elementAt(i);
      if ((!isSafe(p)) && (MathUtil.abs(x - p.x) <= 300)
          && (MathUtil.abs(y - p.y) <= 300)) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Aims at the monster's home point rather than its current position; on maps 35 and 37 certain
   * home points are swapped for fixed nearby points.
   */
  protected final void moveTo(Monster m) {
    if (m == null)
      return;
    
    int nx = m.homeX;
    int ny = m.homeY;
    
    Player self = Player.current();
    if (GameState.state == 35) {
      if ((m.homeX == 1428) && (m.homeY == 528)) {
        nx = 1452;
        ny = 552;
      } else if ((m.homeX == 1284) && (m.homeY == 528)) {
        nx = 1308;
        ny = 552;
      } else if ((m.homeX == 1836) && (m.homeY == 648)) {
        nx = 1812;
        ny = 672;
      }
    } else if (GameState.state == 37) {
      if (((m.homeX == 876) || (m.homeX == 900)) && (m.homeY == 408)) {
        nx = 900;
        ny = 432;
      } else if (((m.homeX == 828) || (m.homeX == 852))
          && (m.homeY == 360)) {
        nx = 852;
        ny = 384;
      } else if (((m.homeX == 924) || (m.homeX == 876))
          && (m.homeY == 624)) {
        nx = 924;
        ny = 648;
      } else if (((m.homeX == 732) && (m.homeY == 600))
          || ((m.homeX == 756) && (m.homeY == 576))) {
        nx = 756;
        ny = 600;
      }
    }
    
    // When canMoveTo accepts the point, the previous saved position moves to lastX/lastY, the
    // current one is saved and the target is set; otherwise the target is cleared so the next tick
    // picks again.
    if (Player.canMoveTo(nx, ny)) {
      lastX = savedX;
      lastY = savedY;
      savedX = self.x;
      savedY = self.y;
      self.mobTarget = m;
      pause(250L);
    } else {
      self.mobTarget = null;
    }
  }
  
  /**
   * Example: seekOwn and seekGreen give 1 | 4 = 5, allowing ranks 0 and 2. Bit 8 is never set
   * here, so rank 3 is reachable only through the -1 returned while halted.
   */
  public final int buildFlags(boolean seekOwn, boolean seekYellow,
      boolean seekGreen) {
    if (halted)
      return -1;
    
    int flags = 0;
    if (seekOwn)
      flags |= 1;
    if (seekYellow)
      flags |= 2;
    if (seekGreen)
      flags |= 4;
    return flags;
  }
  
  /**
   * Statuses 14, 5 and 15 are never hostile. Otherwise hostility needs pk mode 3 on either side,
   * mode 1 on both, modes 4 and 5 facing each other, or a feud or duel link between the two ids.
   */
  protected static boolean isHostile(Player self, Player other) {
    return (other.status != 14) && (other.status != 5) && (other.status != 15)
        && ((other.pkMode == 3) || (self.pkMode == 3)
        || ((other.pkMode == 1) && (self.pkMode == 1))
        || ((other.pkMode == 5) && (self.pkMode == 4))
        || ((other.pkMode == 4) && (self.pkMode == 5))
        || ((self.feudTargetId >= 0) && (self.feudTargetId == other.id))
        || ((self.duelTargetId >= 0) && (self.duelTargetId == other.id))
        || ((other.feudTargetId >= 0) && (other.feudTargetId == self.id)));
  }
  
  /**
   * Walks to the target's x at the ground height GameState.yAt gives for that spot, then marks it
   * as the player target.
   */
  protected static void followTarget(Player target) {
    if (target == null)
      return;
    Player self = Player.current();
    Player.walkTo(target.x, GameState
        .yAt(target.x, target.y));
    self.playerTarget = target;
    pause(100L);
  }
  
  /**
   * When active with a named leader, only the player with that name moves. The move needs either
   * the player World.findPlayer(13) returns with a status other than 15, walking to within 22
   * units of him, or states 99, 103 or 134 to 137 with skill 37 or 35; otherwise zoneIndex records
   * the current zone and nothing changes.
   */
  protected final void cycleZone(int slot) {
    if (active) {
      if (Settings.leaderName != null) {
        if (Player.current().name.equals(Settings.leaderName)) { } else return;
      }
    }
    World world = World.instance();
    Player leader = World.findPlayer(13);
    int skill = -1;
    if ((leader != null) && (leader.status != 15)) {
      if ((Math.abs(leader.x - Player.current().x) > 22)
          || (Math.abs(leader.y - Player.current().y) > 22)) {
        Player.walkTo(leader.x, leader.y);
      }
    } else if ((GameState.state == 99) || (GameState.state == 103)
        || (GameState.state == 134) || (GameState.state == 135)
        || (GameState.state == 136) || (GameState.state == 137)) {
      skill = Player.findSkill(37);
      if (skill < 0) {
        skill = Player.findSkill(35);
        if (skill < 0) {
          zoneIndex = GameState.zone;
          return;
        }
      }
    } else {
      zoneIndex = GameState.zone;
      return;
    }
    
    Controller.instance().resetPath();
    
    BotHelper.closeDialogs();
    int bestSlot = -1;
    // A slot below 0 wraps to the last zone and one past the end wraps to 0.
    if (slot < 0) {
      slot = world.zoneLoads.length - 1;
    } else if (slot >= world.zoneLoads.length) {
      slot = 0;
    }
    
    // A Healer jumps to the next multiple of five: slot 7 gives 10, modulo the zone count.
    if (this instanceof Healer) {
      bestSlot = ((slot / 5 + 1) * 5 % world.zoneLoads.length);
    } else {
      if (!Player.smartMode) {
        bestSlot = ((slot + 1) % world.zoneLoads.length);
      } else {
        // smartMode scans every other slot starting after the current one and takes the lowest
        // load; on a tie the first found in scan order stays.
        int bestLoad = -1;
        for (int i = (slot + 1) % world.zoneLoads.length; i != slot; i = (i + 1)
            % world.zoneLoads.length) {
          if ((bestLoad == -1) || (world.zoneLoads[i] < bestLoad)) {
            bestSlot = i;
            bestLoad = world.zoneLoads[i];
          }
        }
      }
    }
    
    Controller.instance().setTarget(bestSlot, skill);
    zoneIndex = bestSlot;
    GameState.refresh();
    if (isLeader())
      Controller.instance().chat(new StringBuffer().append("khu ")
          .append(bestSlot).toString());
    pause(100L);
  }
  
  /**
   * Same movement rule as cycleZone but without the leader-name gate or zone wrapping; it does
   * nothing when already in the slot.
   */
  protected static void selectTarget(int slot) {
    if (GameState.zone == slot) {
      return;
    }
    
    Player leader = World.findPlayer(13);
    int skill = -1;
    if ((leader != null) && (leader.status != 15)) {
      if ((Math.abs(leader.x - Player.current().x) > 22)
          || (Math.abs(leader.y - Player.current().y) > 22)) {
        Player.walkTo(leader.x, leader.y);
      }
    } else if ((GameState.state == 99) || (GameState.state == 103)
        || (GameState.state == 134) || (GameState.state == 135)
        || (GameState.state == 136) || (GameState.state == 137)) {
      skill = Player.findSkill(37);
      if (skill < 0) {
        skill = Player.findSkill(35);
        if (skill < 0) return;
      }
    } else return;
    
    Controller.instance().setTarget(slot, skill);
    GameState.refresh();
    pause(100L);
  }
  
  /**
   * Walks the patrol points from patrolIndex and stops at the first point with a monster on it,
   * where neither the point nor the monster is near an unsought queued monster and the point is
   * not threatened. patrolIndex is not advanced on success, so the next call starts at the same
   * point.
   */
  protected final void seekTarget(int flags, boolean movePatrol) {
    if (Settings.patrolIndex < 0)
      Settings.patrolIndex = 0;
    else if (Settings.patrolIndex >= Settings.patrolX.size())
      Settings.patrolIndex = 0;
    
    while (true) {
      int x = ((Integer) Settings.patrolX.elementAt(Settings.patrolIndex))
          .intValue();
      int y = ((Integer) Settings.patrolY.elementAt(Settings.patrolIndex))
          .intValue();
      Monster m = findTargetAt(x, y);
      
      if (!hasNearbyEnemy(flags, x, y) && !isThreatened(x, y)) {
        if ((m != null) && (!hasNearbyEnemy(flags, m.x, m.y))) {
          lastX = Player.current().x;
          lastY = Player.current().y;
          Player.walkTo(x, y);
          Player.current().mobTarget = m;
          Controller.instance().sendTarget(m.id);
          pause(100L);
          return;
        }
      }
      
      // After the last point the index wraps to 0, and the zone rotates only when autoMove is on
      // and movePatrol allows it.
      if (++Settings.patrolIndex == Settings.patrolX.size()) {
        Settings.patrolIndex = 0;
        if ((Player.autoMove)
            && (movePatrol)) {
          advanceRotation();
        }
        // The round ends with no target; the next tick goes on from the first point.
        return;
      }
    }
  }
  
  /**
   * One combat step: it picks a monster or enemy player, chooses a skill and sends targets,
   * returning early at several points. kind -1 accepts any monster type; flags is a rank mask from
   * buildFlags.
   */
  protected final void handleTick(int kind, int flags) {
    Player self = Player.current();
    // A type 12 buff while hurt and online skips the whole tick.
    if (hasPendingRecall())
      return;
    Player leader = (active)
        && (World.members.size() > 0) ? ((Member) World.members
        .firstElement()).player : null;
    // Movement is allowed unless active with a named leader, in which case only that leader moves,
    // and only once BotHelper.isLeaderReady says so.
    boolean canMove = (!active)
        || (Settings.leaderName == null)
        || ((self.name.equals(Settings.leaderName)) && (BotHelper
            .isLeaderReady()));
    
    Monster claimed = self.mobTarget;
    Player enemy = self.playerTarget;
    // With pk on, the current player target is kept only if it is not ignored and is listed or
    // hostile; otherwise a listed enemy is looked up and, failing that, the closest hostile
    // player. With pk off the existing player target stays.
    if ((Settings.pkEnabled) && ((enemy == null)
        || (Settings.isIgnored(enemy.name)) || ((!Zone
        .isListed(enemy.name)) && (!isHostile(self,
        enemy))))
        && 
        ((enemy = findListedEnemy(self, flags)) == null)) {
      enemy = findClosestEnemy(self);
    }
    
    boolean enemyListed = (enemy != null) && (Zone.isListed(enemy.name));
    if ((enemy == null) && (fleeing)) {
      Controller.instance().setMode(0);
      fleeing = false;
    }
    
    // At five or more pk points, item 257 is used if found, at most once every 5 seconds.
    if ((Settings.pkEnabled) && (self.pkPoints >= 5)
        && (System.currentTimeMillis() - lastRecallCheck > 5000L)) {
      Entry entry = Player.findItem(257);
      if ((entry != null) && (entry.info.id == 257)) {
        Controller.instance().useItem(entry.slot);
      }
      lastRecallCheck = System.currentTimeMillis();
    }
    
    if (Settings.usePatrol && Settings.patrolX.size() > 0) {
      // A negative patrol index means patrol has not started, so this tick only runs seekTarget.
      if ((Settings.patrolX.size() > 0)
          && (Settings.patrolIndex < 0)) {
        seekTarget(flags, canMove);
        return;
      }
      
      int px = ((Integer) Settings.patrolX.elementAt(
          Settings.patrolIndex)).intValue();
      int py = ((Integer) Settings.patrolY.elementAt(
          Settings.patrolIndex)).intValue();
      
      // On an event map a patrol point is dropped from both lists when a live rank 2 queued
      // monster's home is within 200 by 100 of it. Example: four points with index 3 leave three
      // points and index 3 % 3 = 0.
      if (GameState.isEventMap(GameState.state)) {
        boolean jumped = false;
        for (int i = 0; i < targetQueue.size(); i++) {
          Monster item = (Monster) targetQueue.elementAt(i);
          if ((item.rank == 0) || (item.hp <= 0)
              || (item.status == 0)) {
            targetQueue.removeElement(item);
            i--;
            continue;
          }
          
          if (item.rank == 2) {
            if ((MathUtil.abs(px - item.homeX) <= 200)
                && (MathUtil.abs(py - item.homeY) <= 100)) {
              jumped = true;
              break;
            }
          }
        }
        
        if (jumped) {
          System.out.println("ASD1");
          Settings.patrolX.removeElementAt(Settings.patrolIndex);
          Settings.patrolY.removeElementAt(Settings.patrolIndex);
          if (Settings.patrolX.size() > 0)
            Settings.patrolIndex %= Settings.patrolX.size();
          Logger.instance().refresh();
          return;
        }
      }
    }
    
    boolean moved = false;
    boolean switchedOff = false;
    // Danger around the player or the claimed monster ends the tick with a zone rotation when
    // movement is allowed; otherwise the target is dropped and the bot later walks back.
    if ((hasNearbyEnemy(flags, self.x, self.y))
        || (isThreatened(self.x, self.y))
        || ((claimed != null) && (hasNearbyEnemy(flags,
            claimed.x, claimed.y)))) {
      World.chat("Né");
      if ((Player.autoMove)
          && (canMove)) {
        advanceRotation();
        moved = true;
      }
      if (moved)
        return;
      switchedOff = true;
      claimed = null;
    }
    
    // A new target is chosen when the current one is gone, of the wrong kind or rank, or when no
    // attack has gone out for over 5 seconds.
    if ((claimed == null) || (claimed.status == 0)
        || (!matchesKind(claimed, kind))
        || (!isRankAllowed(claimed.rank, flags))
        || (System.currentTimeMillis() - lastAttackTime > 5000L)) {
      claimed = pickTarget(self, kind, flags, leader, canMove);
    }
    
    if ((claimed == null) && (switchedOff)) {
      if ((lastX > 0) && (lastY > 0)) {
        Player.walkTo(lastX, lastY);
      }
    }
    
    // A class 6 player in a party uses the first type 4 skill, when ready, to revive the first
    // dead member: walk within 50 units, revive, mark the cast and end the tick. Only the first
    // type 4 skill is checked.
    if ((Player.autoFight) && (World.members.size() > 0)
        && (self.charClass.id == 6) && (self.hp > 0)) {
      for (int i = 0; i < self.skills.size(); i++) {
        Effect aura = (Effect) self.skills.elementAt(i);
        if (aura == null) {
          continue;
        }
        if (aura.info.type == 4) {
          if (!aura.isCoolingDown()) {
            for (int j = 0; j < World.members.size(); j++) {
              Member mem = (Member) World.members.elementAt(j);
              if ((mem.id == self.id) || (mem.player == null)
                  || (mem.player.hp > 0)) {
                continue;
              }
              Player buddy = mem.player;
              if ((Math.abs(self.x - buddy.x) > 50)
                  || (Math.abs(self.y - buddy.y) > 50)) {
                Player.walkTo(buddy.x, buddy.y);
              }
              pause(500L);
              Controller.instance().revivePlayer(mem.id);
              aura.lastCastTime = System.currentTimeMillis();
              aura.used = true;
              self.playSkill(World.skillKeys[aura.info.id], 0);
              pause(1000L);
              return;
            }
          }
          break;
        }
      }
    }
    
    // && binds tighter here: auto-pickup runs with no target, or with a rank 0 target while yellow
    // or green is sought. It takes the first live, undangered queued monster of the right kind
    // whose rank matches a sought colour: rank 1 with yellow or rank 2 with green.
    if ((Player.autoPick) && (!halted)
        && ((claimed == null) || (claimed.rank == 0)
        && ((flags & 6) != 0))) {
      boolean wantYellow = (flags & 2) != 0;
      boolean wantGreen = (flags & 4) != 0;
      for (int i = 0; i < targetQueue.size(); i++) {
        Monster loot = (Monster) targetQueue.elementAt(i);
        if ((loot.hp <= 0) || (loot.status == 0)
            || (loot.status == 1)) {
          continue;
        }
        if (hasNearbyEnemy(flags, loot.x, loot.y)) {
          continue;
        }
        if (isThreatened(loot.x, loot.y)) {
          continue;
        }
        if (matchesKind(loot, kind)) {
          if ((!wantYellow) || (loot.rank != 1)) {
            if ((!wantGreen) || (loot.rank != 2)) {
              continue;
            }
          }
          claimed = loot;
          moveTo(loot);
          break;
        }
      }
    }
    
    if (mainSkill != null) {
      Effect skill = mainSkill;
      // While the main skill cools down and buffs are allowed or the bot is a Caster, the first
      // other skill that is within 300 ms of ready and passes the checks below is used instead.
      if ((skill.isCoolingDown()) && ((Player.useBuffs) || (this instanceof Caster))) {
        for (int i = 0; i < self.skills.size(); i++) {
          Effect candidate = (Effect) self.skills.elementAt(i);
          if (candidate == null) {
            continue;
          }
          
          if (System.currentTimeMillis() - candidate.lastCastTime < candidate.cooldown - 300L) {
            continue;
          }
          
          // A buff skill (type 2) must pass the pet, skill 31, hp-guard and online checks, and is
          // skipped while its buff still has 2 or more seconds left: duration 30 started at second
          // 100 leaves 1 second at second 129, so it is cast.
          if (candidate.info.type == 2) {
            if (!(((self.pet == null) && (Player.buffWithoutPet)
                || (candidate.info.id < 67) || (candidate.info.id > 72))
                && ((Player.allowSkill31) || (candidate.info.id != 31))
                && ((candidate.info.id != 15) || (!Player.hpGuard)
                || (self.hp < self.maxHp * Player.hpThreshold / 100) && (self.online))
                && ((candidate.info.id != 6) || (self.online)))) {
              continue;
            }
            int now = (int) (System.currentTimeMillis() / 1000L);
            boolean available = true;
            for (int j = 0; j < self.buffs.size(); j++) {
              Buff b = (Buff) self.buffs.elementAt(j);
              if ((b != null)
                  && ((b.info.id == candidate.info.buffId)
                  || (candidate.info.id == 58) && (b.info.type == 7))
                  && (b.duration - (now - b.startTime) >= 2)) {
                available = false;
                break;
              }
            }
            if (!available) {
              continue;
            }
          } else if ((candidate.info.type == 3) && (claimed != null)
              && (claimed.rank == 0) && (claimed.hp > claimed.maxHp / 2)
              ? (candidate.info.id == 4) && ((!Player.hpGuard)
              || (self.hp >= self.maxHp * Player.hpThreshold / 100))
              : (candidate.info.id != 7) && (candidate.info.id != 16) && (candidate.info.id != 25)
              && (candidate.info.id != 34) && (candidate.info.id != 43)
              || (claimed == null)
              || (claimed.rank == 0) && (claimed.hp < claimed.maxHp / 2)
              || ((candidate.info.id == 7) || (candidate.info.id == 16)) && (claimed.rooted)
              || ((candidate.info.id == 25) || (candidate.info.id == 34)) && (!claimed.slowed)
              || (candidate.info.id == 43) && (!claimed.poisoned)) {
            continue;
          }
          skill = candidate;
          pause(500L);
          break;
        }
      }
      // The chosen skill must be past its cooldown plus 50 ms, or the tick ends here.
      if (System.currentTimeMillis() - skill.lastCastTime < skill.cooldown + 50L) {
        return;
      }
      
      if (skill.info.type == 2) {
        Controller.instance().selectSkill(lastReportedId = skill.info.id);
        Controller.instance().castSelected();
      } else if ((Settings.pkEnabled) && (enemy != null) && (!isSafe(enemy))
          && ((enemyListed) || (isHostile(self, enemy)))) {
        if (enemyListed) {
          // For a listed enemy, melee and type 3 skills chase once the enemy is more than 30
          // beyond range, at most once per 1.5 seconds, and the bot enters pk mode 3 unless the
          // enemy is already feuding with it or in mode 3.
          if (((skill.info.type == 1) || (skill.info.type == 3))
              && ((MathUtil.abs(self.x - enemy.x) > skill.rangeX + 30) ||
              (MathUtil.abs(self.y - enemy.y) > skill.rangeY + 30))
              && (System.currentTimeMillis() - lastMoveTime > 1500L)) {
            followTarget(enemy);
            lastMoveTime = System.currentTimeMillis();
          }
          
          if ((enemy.feudTargetId != self.id) && (enemy.pkMode != 3)) {
            fleeing = true;
            Controller.instance().setMode(3);
          }
        }
        
        int distX = skill.rangeX;
        int distY = skill.rangeY;
        targetsList.removeAllElements();
        playersList.removeAllElements();
        playersList.addElement(enemy);
        
        for (int i = 0; (i < World.players.size())
            && (targetsList.size() + playersList.size() < skill.maxTargets); i++) {
          Player other = (Player) World.players.elementAt(i);
          if ((other.hp <= 0) || (other.status == 14)
              || (other.status == 5) || (other.status == 15)) {
            continue;
          }
          if (other.equals(enemy)) {
            continue;
          }
          if (!((other.pkMode == 3) || (self.pkMode == 3)
              || (other.pkMode == 1) && (self.pkMode == 1)
              || (self.feudTargetId >= 0) && (self.feudTargetId == other.id)
              || (self.duelTargetId >= 0) && (self.duelTargetId == other.id)
              || (other.feudTargetId == self.id))) {
            continue;
          }
          if (Settings.isIgnored(other.name))
            continue;
          if ((enemy.x - distX <= other.x)
              && (other.x <= enemy.x + distX)
              && (enemy.y - distY <= other.y)
              && (other.y <= enemy.y + distY)) {
            playersList.addElement(other);
          }
        }
        
        for (int i = 0; (i < World.monsters.size())
            && (targetsList.size() + playersList.size() < skill.maxTargets); i++) {
          Monster mob = (Monster) World.monsters.elementAt(i);
          if ((mob.status == 0) || (mob.status == 1))
            continue;
          if ((enemy.x - distX <= mob.x)
              && (mob.x <= enemy.x + distX)
              && (enemy.y - distY <= mob.y)
              && (mob.y <= enemy.y + distY))
            if ((isRankAllowed(mob.rank, flags))
                && ((kind == -1) || (mob.typeId == kind)))
              targetsList.addElement(mob);
        }
        // selectSkill is sent only when the skill differs from the last one reported.
        if ((lastReportedId < -1) || (skill.info.id != lastReportedId)) {
          Controller.instance().selectSkill(lastReportedId = skill.info.id);
        }
        Controller.instance().sendTargets(
            targetsList, playersList, 2);
      } else {
        if (claimed == null) {
          return;
        }
        
        // Monster attack needs the claimed monster to match kind and rank; melee and type 3 skills
        // give up the target when its home is over 30 units beyond range.
        if ((kind != -1) && (claimed.typeId != kind)) {
          return;
        }
        if (!isRankAllowed(claimed.rank, flags)) {
          return;
        }
        
        if (((skill.info.type == 1) || (skill.info.type == 3))
            && ((MathUtil.abs(self.x - claimed.homeX) > skill.rangeX + 30) ||
            (MathUtil.abs(self.y - claimed.homeY) > skill.rangeY + 30))) {
          self.mobTarget = null;
          return;
        }
        
        int distX = skill.rangeX;
        int distY = skill.rangeY;
        targetsList.removeAllElements();
        playersList.removeAllElements();
        targetsList.addElement(claimed);
        
        // Extra monsters are those whose home is within 100 by 50 of the claimed home; players are
        // matched against the claimed monster's current position with the skill range. The send
        // uses mode 1.
        for (int i = 0; (i < World.monsters.size())
            && (targetsList.size() + playersList.size() < skill.maxTargets); i++) {
          Monster mob = (Monster) World.monsters.elementAt(i);
          if ((mob.status == 0) || (mob.status == 1))
            continue;
          if (mob.equals(claimed))
            continue;
          if ((claimed.homeX - 100 <= mob.homeX)
              && (mob.homeX <= claimed.homeX + 100)
              && (claimed.homeY - 50 <= mob.homeY)
              && (mob.homeY <= claimed.homeY + 50))
            if ((isRankAllowed(mob.rank, flags))
                && ((kind == -1) || (mob.typeId == kind)))
              targetsList.addElement(mob);
        }
        for (int i = 0; (i < World.players.size())
            && (targetsList.size() + playersList.size() < skill.maxTargets); i++) {
          Player other = (Player) World.players.elementAt(i);
          if ((other.hp <= 0) || (other.status == 14)
              || (other.status == 5) || (other.status == 15)) {
            continue;
          }
          if (!((other.pkMode == 3) || (self.pkMode == 3)
              || (other.pkMode == 1) && (self.pkMode == 1)
              || (self.feudTargetId >= 0) && (self.feudTargetId == other.id)
              || (self.duelTargetId >= 0) && (self.duelTargetId == other.id)
              || (other.feudTargetId == self.id))) {
            continue;
          }
          if (Settings.isIgnored(other.name))
            continue;
          if ((claimed.x - distX <= other.x)
              && (other.x <= claimed.x + distX)
              && (claimed.y - distY <= other.y)
              && (other.y <= claimed.y + distY)) {
            playersList.addElement(other);
          }
        }
        
        if ((lastReportedId < -1) || (skill.info.id != lastReportedId)) {
          Controller.instance().selectSkill(lastReportedId = skill.info.id);
        }
        Controller.instance().sendTargets(
            targetsList, playersList, 1);
      }
      
      // Every send records the cast time and lastAttackTime; skill 15 adds a 2 second wait.
      skill.lastCastTime = System.currentTimeMillis();
      skill.used = true;
      if (!Settings.hideEffects) {
        self.playSkill(World.skillKeys[skill.info.id], 0);
      }
      lastAttackTime = System.currentTimeMillis();
      
      if (skill.info.id == 15)
        pause(2000L);
    }
  }
  
  /**
   * Same pickup filter as gatherTargets without the hint or the monster check: a class 1 player
   * with item 218, or type 19, passes outright; anything else must be wanted and either the party
   * is larger than 2 or it is a quest item for which hasSkill holds. A negative pickupRange means
   * unlimited.
   */
  protected boolean hasPickupNearby() {
    if (((this instanceof Healer)) || (Settings.noPickup)) {
      return false;
    }
    
    Player self = Player.current();
    int maxDist = Settings.pickupRange < 0 ? -1 : Settings.pickupRange;
    
    for (int i = 0; i < World.spawns.size(); i++) {
      Portal portal = (Portal) World.spawns.elementAt(i);
      if (portal.picked)
        continue;
      if (((self.charClass.id != 1) || (portal.info.id != 218))
          && (portal.info.type != 19)) {
        if (!Settings.isWanted(portal.info)
            || (Player.partySize() <= 2) && (!portal.info.questItem
            || !Player.hasSkill(portal.info.id)))
          continue;
      }
      if ((maxDist < 0)
          || (MathUtil.distance(self.x, self.y, portal.x,
          portal.y) < maxDist)) {
        // Threat is tested at the drop's origin rather than its current position.
        if (!isThreatened(portal.originX, portal.originY)) {
          return true;
        }
      }
    }
    
    return false;
  }
  
  /**
   * Collects qualifying drops in pickupList, visits each with up to four pick requests, then walks
   * back and restores the monster target. hint adds one more wanted item id; type 19 only bypasses
   * the party-size test here, not the wanted test.
   */
  protected final void gatherTargets(int hint) {
    if (Settings.noPickup)
      return;
    
    Player self = Player.current();
    if (hasPendingRecall())
      return;
    
    pickupList.removeAllElements();
    int flags = buildFlags(Player.smartMode, Player.seekYellow,
        Player.seekGreen);
    
    for (int i = 0; i < World.spawns.size(); i++) {
      Portal portal = (Portal) World.spawns.elementAt(i);
      if (portal.picked)
        continue;
      if (!((self.charClass.id == 1) && (portal.info.id == 218)
          || ((Settings.isWanted(portal.info)) || (portal.info.id == hint))
          && ((Player.partySize() > 2) || (portal.info.type == 19)
          || (portal.info.questItem) && (Player.hasSkill(portal.info.id)))))
        continue;
      if ((hasNearbyEnemy(flags, portal.x, portal.y))
          || (isThreatened(portal.x, portal.y)))
        continue;
      if ((Settings.pickupRange < 0)
          || (MathUtil.distance(self.x, self.y, portal.x,
          portal.y) < Settings.pickupRange)) {
        pickupList.addElement(portal);
      }
    }
    
    if (pickupList.size() > 0) {
      int px = self.x;
      int py = self.y;
      Monster lastTarget = self.mobTarget;
      pickup:
      for (int i = 0; i < pickupList.size(); i++) {
        Portal p = (Portal) pickupList.elementAt(i);
        Player.walkTo(p.x, GameState.yAt(p.x, p.y));
        self.portalTarget = p;
        // Attempts stop when the drop reaches state 2, is marked picked, or waitHalfSecond returns
        // true; a threat or death abandons the remaining drops, but the walk back still runs.
        for (int j = 0; (j < 4) && (p.state != 2) && (!p.picked); j++) {
          Controller.instance().pickItem(p.id);
          if (ThreadGate.waitHalfSecond()) {
            break;
          }
          if ((isThreatened(self.x, self.y)) || (self.hp <= 0))
            break pickup;
        }
        // The drop is marked picked after its attempts even if no pick succeeded, so it is not
        // visited again.
        p.picked = true;
        p.pickedTime = System.currentTimeMillis();
      }
      Player.walkTo(px, py);
      self.mobTarget = lastTarget;
    }
  }
  
  /**
   * True while online and below max hp with a type 12 buff active.
   */
  protected static boolean hasPendingRecall() {
    Player self = Player.current();
    if ((self.online) && (self.hp < self.maxHp)) {
      for (int i = 0; i < self.buffs.size(); i++) {
        Buff b = (Buff) self.buffs.elementAt(i);
        if ((b != null) && (b.info.type == 12))
          return true;
      }
    }
    
    return false;
  }
  
  /**
   * Only acts on map 22; elsewhere it calls step with zone -2, which changes no zone and sets no
   * position. With a pet it sends an order and refreshes the bag; otherwise it casts the first
   * ready skill with id 67 to 72.
   */
  protected final void run() throws InterruptedException {
    if (GameState.state != 22) {
      step(22, -2, -1, -1);
      return;
    }
    
    Player self = Player.current();
    if (self.pet != null) {
      World.sendOrder(12, 3, 0);
      BotHelper.refreshBag();
      return;
    }
    
    for (int i = 0; i < self.skills.size(); i++) {
      Effect aura = (Effect) self.skills.elementAt(i);
      if ((aura != null) && (!aura.isCoolingDown()) &&
          (aura.info.id >= 67)
          && (aura.info.id <= 72)) {
        Controller.instance().selectSkill(aura.info.id);
        Controller.instance().castSelected();
        BotHelper.refreshBag();
        break;
      }
    }
    
    pause(200L);
  }
  
  /**
   * After this every static method that uses a queue throws NullPointerException until cinitclone
   * runs; respawnStart becomes 0 here but -1 in cinitclone.
   */
  public static void clears() {
    wasOnline = false;
    mainSkill = null;
    hasRecalled = false;
    targetQueue = null;
    trackedPlayers = null;
    retryCount = 0;
    waitingRespawn = false;
    respawnStart = 0;
    targetsList = null;
    playersList = null;
    pickupList = null;
  }
  
  /**
   * Type 202 with status 8 never matches; a negative hint accepts any other type.
   */
  private static boolean matchesKind(Monster m, int hint) {
    if ((m.typeId == 202) && (m.status == 8))
      return false;
    if ((hint >= 0) && (m.typeId != hint))
      return false;
    return true;
  }
  
  /**
   * Example: flags 5 allows ranks 0 and 2; any negative flags value allows all ranks.
   */
  private static boolean isRankAllowed(int rank, int flags) {
    return (flags < 0)
        || ((rank == 0) && ((flags & 0x1) > 0))
        || ((rank == 1) && ((flags & 0x2) > 0))
        || ((rank == 2) && ((flags & 0x4) > 0))
        || ((rank == 3) && ((flags & 0x8) > 0));
  }
  
  /**
   * Like findTargetAt but over players, with the box reaching 40 units further both up and down
   * for classes 0, 1, 3 and 5. The result, null included, is stored as self.playerTarget.
   */
  protected static Player findClosestEnemy(Player self) {
    Player best = null;
    int bestDist = -1;
    
    int selfX = self.x;
    int selfY = self.y;
    Player me = Player.current();
    int minX = selfX - me.halfWidth() - 10;
    int maxX = selfX + me.halfWidth() + 10;
    int minY = selfY - me.halfHeight() - ((me.charClass.id == 0)
        || (me.charClass.id == 1) || (me.charClass.id == 3)
        || (me.charClass.id == 5) ? 40 : 0);
    int maxY = selfY + me.halfHeight() + ((me.charClass.id == 0)
        || (me.charClass.id == 1) || (me.charClass.id == 3)
        || (me.charClass.id == 5) ? 40 : 0);
    for (int i = 0; i < World.players.size(); i++) {
      Player p = (Player) World.players.elementAt(i);
      int dx = Math.abs(selfX - p.x);
      int dy = Math.abs(selfY - p.y);
      int dist = (dx > dy) ? dx : dy;
      if ((p != null) && (minX <= p.x) && (p.x <= maxX)
          && (minY <= p.y) && (p.y <= maxY)
          && (!isSafe(p))) {
        if ((isHostile(me, p))
            && (!Settings.isIgnored(p.name)))
          if ((bestDist == -1) || (dist < bestDist)) {
            bestDist = dist;
            best = p;
          }
      }
    }
    self.playerTarget = best;
    return best;
  }
  
  /**
   * In patrol mode it delegates to seekTarget and returns the monster at the player's position.
   * Otherwise it scans live monsters of the right kind and rank that lie near no unsought queued
   * monster, are not threatened and, with another player leading, have their home within 1000 of
   * that leader.
   */
  protected Monster pickTarget(Player self, int kind, int flags,
      Player leader, boolean movePatrol) {
    if ((Settings.usePatrol) && (Settings.patrolX.size() > 0)) {
      seekTarget(flags, movePatrol);
      return findTargetAt(self.x, self.y);
    }
    
    Monster candidate = null;
    int currentY = self.y;
    int currentX = self.x;
    
    int bestRank = -1;
    int distance = -1;
    int bestHomeX = -1;
    for (int i = 0; i < World.monsters.size(); i++) {
      Monster m = (Monster) World.monsters.elementAt(i);
      if ((m == null) || (m.hp <= 0) || (m.status == 0)
          || (m.status == 1))
        continue;
      if (!matchesKind(m, kind))
        continue;
      if (!isRankAllowed(m.rank, flags))
        continue;
      if ((leader != null) && (leader.id != Player.current().id)
          && (MathUtil.distance(m.homeX, m.homeY, leader.x,
          leader.y) > 1000))
        continue;
      if (hasNearbyEnemy(flags, m.x, m.y))
        continue;
      if (isThreatened(m.x, m.y))
        continue;
      // While halted, targetId 157 to 159 takes the first monster waiting to respawn; otherwise a
      // monster replaces the pick when its rank is lower, its home is higher on screen, or it has
      // the same home y with a smaller home x.
      if (halted) {
        if ((targetId == 157)
            || (targetId == 158)
            || (targetId == 159)) {
          if (m.waitingRespawn) {
            candidate = m;
            break;
          }
        } else if ((distance == -1) || (m.rank < bestRank)
            || (m.homeY < distance)
            || ((m.homeY == distance) && (m.homeX < bestHomeX))) {
          bestRank = m.rank;
          distance = m.homeY;
          bestHomeX = m.homeX;
          candidate = m;
        }
      } else if ((Settings.huntRadius == -1)
          || (MathUtil.distance(Settings.huntX, Settings.huntY, m.homeX,
          m.homeY) <= Settings.huntRadius)) {
        // Counts matching monsters within 100 by 50 of this one, itself included, capped at the
        // main skill's target count.
        int free = 0;
        for (int j = 0; j < World.monsters.size(); j++) {
          Monster o = (Monster) World.monsters.elementAt(j);
          if ((o == null) || (o.hp <= 0)
              || (o.status == 0) || (o.status == 1))
            continue;
          if (!matchesKind(o, kind))
            continue;
          if (!isRankAllowed(o.rank, flags))
            continue;
          if (MathUtil.abs(o.x - m.x) > 100)
            continue;
          if (MathUtil.abs(o.y - m.y) > 50)
            continue;
          free++;
        }
        
        if (mainSkill != null && free > mainSkill.maxTargets) {
          free = mainSkill.maxTargets;
        }
        
        // Rank outweighs crowd size: rank 1 with 3 nearby scores 16 | 3 = 19, above any rank 0
        // score. Ties go to the shorter distance, measured from a leader who is another player, or
        // else from the player.
        int sig = m.rank << 4 | free & 0xF;
        int dist = (leader == null) || (leader.id == Player.current().id) ? MathUtil
            .distance(currentX, currentY, m.homeX, m.homeY)
            : MathUtil.distance(leader.x, leader.y, m.homeX, m.homeY);
        if ((sig > bestRank)
            || ((sig == bestRank) && (dist < distance))) {
          bestRank = sig;
          distance = dist;
          candidate = m;
        }
      }
    }
    
    if (candidate != null) {
      moveTo(candidate);
      return candidate;
    }
    
    // With no candidate it returns null at once after an attack within 1 second or while a pickup
    // is near. Halted, it waits for GameState.waitFor, keeps a non-negative result as targetId and
    // clears the saved position; otherwise it rotates zone when allowed.
    if ((System.currentTimeMillis() - lastAttackTime <= 1000L)
        || (hasPickupNearby())) {
      return null;
    }
    
    int nextSlot;
    if (halted) {
      nextSlot = GameState.waitFor(GameState.state);
      if (nextSlot >= 0) {
        targetId = nextSlot;
      }
      savedY = -1;
      savedX = -1;
      pause(500L);
    } else if ((movePatrol) && (Player.autoMove))
      advanceRotation();
    return null;
  }
  
  /**
   * Returns the first listed, unignored player who is not out of play and stands clear of danger,
   * provided he is in pk mode 1, feuds with the player, or the player has fewer than 15 pk points.
   */
  protected final Player findListedEnemy(Player self, int flags) {
    for (int i = 0; i < World.players.size(); i++) {
      Player p = (Player) World.players.elementAt(i);
      if ((p != null) && (!isSafe(p))
          && (!hasNearbyEnemy(flags, p.x,
          p.y))
          && (!isThreatened(p.x, p.y))
          && (!Settings.isIgnored(p.name))
          && (Zone.isListed(p.name))
          && ((p.pkMode == 1) || (p.feudTargetId == self.id) || (self.pkPoints < 15)))
        return p;
    }
    return null;
  }
  
  public String toString() {
    return "";
  }
  
  static {
    // Class initialisation registers id 22 and creates the shared queues.
    Static.regClass(22);
    cinitclone();
  }
  
  /**
   * Recreates every shared queue and resets the respawn wait; needed again after clears.
   */
  public static void cinitclone() {
    targetQueue = new MessageQueue();
    trackedPlayers = new MessageQueue();
    retryCount = 0;
    waitingRespawn = false;
    respawnStart = -1L;
    targetsList = new MessageQueue();
    playersList = new MessageQueue();
    pickupList = new MessageQueue();
  }
  
  /**
   * Subclass main loop; the final helpers above are meant to be called from it.
   */
  protected abstract void loop() throws InterruptedException;
}
