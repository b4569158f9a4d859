/*
 * Runs an automated fighter for the local player. It picks monsters or players to attack, moves
 * toward them, changes screen and zone, and casts skills through Controller. The static lists are
 * shared by every instance: targetList holds special monsters fed by addTarget, playerList holds
 * players fed by trackPlayer, and the selectedMonsters and selectedPlayers scratch lists are
 * filled for each cast. All of them are built by initStatics and emptied to null by clears.
 * combatTick is the per-tick core. It finds a target through selectTarget or moveAlongPath, steers
 * clear of spots near listed monsters or tracked players, and ends by casting classInfo or a ready
 * own buff on a gathered group. reset stores the class buff in classInfo, and combatTick casts
 * nothing while that field is null.
 */
package c;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import game.ui.MathUtil;
import game.ui.Static;

/**
 * Subclasses supply runLoop. The final helpers and the protected statics here do the searching,
 * moving and casting.
 */
public abstract class BattleBot {
   /**
    * Set to -1 by reset. In stuck mode selectTarget fills it from GameState.findState, and the
    * values 157 to 159 limit the stuck choice to urgent monsters.
    */
   public int skillId;
   /**
    * The zone last entered or picked by route, cycleZone or switchScreen. It is -1 after reset.
    */
   public int zoneIndex;
   /**
    * While true, buildFlags returns -1, combatTick skips auto attack on targetList, and
    * selectTarget uses its stuck ordering instead of neighbour ranking.
    */
   public boolean stuck;
   /**
    * Our own position, recorded by approachMonster when it accepts a monster. Stuck mode sets the
    * pair to -1 when it finds nothing.
    */
   public int savedX;
   public int savedY;
   /**
    * The point combatTick walks back to after a dodge that found no new monster. approachMonster
    * fills it from the older saved pair, and moveAlongPath fills it from our position before
    * moving.
    */
   private int restoreX;
   private int restoreY;
   /**
    * Taken from the local player in reset, together with the login time and the reset time below.
    */
   public int mapId;
   public long sessionStart;
   public long lastUpdate;
   public BattleBot target;
   /**
    * When true and a party exists, its first member acts as leader. That member bounds target
    * distance and decides who may switch zone and who announces it in chat.
    */
   public boolean active;
   /**
    * Copied from the local player's canCast in reset.
    */
   public static boolean hasBuff;
   /**
    * The local player's class buff, copied in reset. combatTick casts it when no own buff is
    * chosen, and selectTarget caps neighbour counts at its maxTargets.
    */
   public static Buff classInfo;
   public static boolean attacking;
   /**
    * Monsters accepted by addTarget. hasNearbyTarget and the dangerous-screen scan in combatTick
    * prune entries with priority 0, no hit points or state 0.
    */
   public static MessageQueue targetList;
   /**
    * Players on side 3 or with partyId equal to our id, kept by trackPlayer. isNearTrackedPlayer
    * keeps us away from them.
    */
   private static MessageQueue playerList;
   /**
    * The zone used when switchScreen redirects a dangerous target to screen 23.
    */
   public static int fallbackZone;
   /**
    * Together with reviveStart this forms the two-second wait window in waitForRevive.
    */
   private static boolean waitingRevive;
   private static long reviveStart;
   /**
    * Scratch lists rebuilt before each group cast. createAttackGroups also reads them.
    */
   public static MessageQueue selectedMonsters;
   public static MessageQueue selectedPlayers;
   /**
    * After 5 s without a cast, combatTick reselects its monster. selectTarget waits 1 s after the
    * last cast before changing zone or stuck state.
    */
   protected long lastCastTime = 0L;
   /**
    * Limits teleportToPlayer inside combatTick to once per 1.5 s.
    */
   protected long lastMoveTime = 0L;
   /**
    * Skill 257 is attempted at most once every 5 s.
    */
   protected long lastSkillTime = 0L;
   /**
    * Set when Controller mode 3 is requested for a hostile player. combatTick switches back to
    * mode 0 and clears it once no enemy is found.
    */
   protected boolean retreating = false;
   /**
    * The id last passed to selectSkill. A repeat cast of the same skill skips the select call, and
    * -1 means nothing has been sent yet.
    */
   private int lastSentSkill = -1;
   /**
    * Scratch list for engageNpcs, emptied at the start of each call.
    */
   private static MessageQueue reachableNpcs;

   /**
    * Gives each shared list a fresh empty instance and clears the revive wait. hasBuff and
    * classInfo are left as they are.
    */
   private static void initStatics() {
      targetList = new MessageQueue();
      playerList = new MessageQueue();
      fallbackZone = 0;
      waitingRevive = false;
      reviveStart = -1L;
      selectedMonsters = new MessageQueue();
      selectedPlayers = new MessageQueue();
      reachableNpcs = new MessageQueue();
   }

   /**
    * A monster is listed when it is urgent, or when its state is non-zero, its priority is not 3
    * and its max HP differs from the getInfo() base HP. Non-urgent priority-0 monsters get priority
    * 1 when max HP is ten times that base. They get 2 when it is a hundred times or their type is
    * 89, and they are not listed otherwise. For example, at base 20, max HP 200 gives 1 and 2000
    * gives 2.
    */
   public static void addTarget(Monster monster) {
      if (monster.urgent || monster.state != 0 && monster.priority != 3 && monster.maxHitPoints != monster.getInfo().baseHitPoints) {
         // Urgent monsters and monsters with a preset priority skip the hit point ratio test and
         // keep their priority.
         if (!monster.urgent && monster.priority == 0) {
            if (monster.maxHitPoints == 10 * monster.getInfo().baseHitPoints) {
               monster.priority = 1;
            } else {
               if (monster.maxHitPoints != 100 * monster.getInfo().baseHitPoints && monster.type != 89) {
                  return;
               }

               monster.priority = 2;
            }
         }

         // The contains check keeps at most one entry per monster.
         if (!targetList.contains(monster)) {
            targetList.addElement(monster);
         }
      }
   }

   public static void removeTarget(Monster monster) {
      targetList.removeElement(monster);
   }

   public static void clearTargets() {
      targetList.removeAllElements();
   }

   /**
    * We are never tracked ourselves. A call either adds a qualifying player or drops one who no
    * longer qualifies.
    */
   public static void trackPlayer(Player player) {
      if (player != Player.localPlayer()) {
         // An already tracked player is removed once they are neither on side 3 nor have a partyId
         // equal to our id. A still qualifying player is left as is.
         if (playerList.contains(player)) {
            if (player.side != 3 && player.partyId != Player.localPlayer().id) {
               playerList.removeElement(player);
            }

            return;
         }

         if (player.side == 3 || player.partyId == Player.localPlayer().id) {
            playerList.addElement(player);
            // A newly tracked player within 300 on both axes of us triggers HealthBar.notifyNear,
            // but only while HealthBar is enabled.
            if (HealthBar.enabled && MathUtil.abs(Player.localPlayer().posX - player.posX) <= 300 && MathUtil.abs(Player.localPlayer().posY - player.posY) <= 300) {
               HealthBar.notifyNear();
            }
         }
      }

   }

   public static void clearTrackedPlayers() {
      playerList.removeAllElements();
   }

   /**
    * Starts a fresh run. Path and route indexes restart, map and session data come from the local
    * player, and the class buff is captured. onReset is a hook. The base version clears attacking
    * and stamps attackStartTime.
    */
   public void reset() {
      this.skillId = -1;
      this.zoneIndex = -1;
      this.stuck = false;
      this.target = null;
      this.mapId = Player.localPlayer().mapId;
      this.sessionStart = Player.localPlayer().loginTime;
      this.lastUpdate = System.currentTimeMillis();
      this.active = false;
      TutorialHelper.pathIndex = -1;
      TutorialHelper.routeIndex = 0;
      hasBuff = Player.localPlayer().canCast;
      classInfo = Player.localPlayer().classBuff;
      this.onReset();
   }

   protected void onReset() {
      attacking = false;
      TutorialHelper.attackStartTime = System.currentTimeMillis();
   }

   /**
    * A player counts as down at 0 or fewer hit points or in state 14 or 5. Every down test in this
    * class goes through this check or repeats it inline.
    */
   protected static boolean isIncapacitated(Player player) {
      if (player.hp > 0 && player.state != 14 && player.state != 5) {
         return false;
      } else {
         return true;
      }
   }

   protected static boolean isSelfIncapacitated() {
      return isIncapacitated(Player.localPlayer());
   }

   /**
    * An interrupt ends the sleep early and is swallowed. The caller carries on, and the thread's
    * interrupted flag is left cleared.
    */
   private static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException interrupted) {
      }
   }

   public static void onMessage(byte type, byte[] data) {
      if (TutorialHelper.activeProfile != null && Player.localPlayer().classBuff != null && (type == 60 || type == 61)) {
         // The payload is read as big-endian data. Its first int is compared with our id, and a
         // payload shorter than four bytes throws IOException, which leaves mp unchanged.
         DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

         try {
            // the mana cost of the class skill is taken when our own cast is confirmed
            if (input.readInt() == Player.localPlayer().id && Player.localPlayer().mp > Player.localPlayer().classBuff.mpCost) {
               // mp is lowered only when it is above the cost, so it stays positive after the
               // subtraction.
               Player.localPlayer().mp -= Player.localPlayer().classBuff.mpCost;
            }
         } catch (IOException ignored) {
         }
      }
   }

   /**
    * Proceeds when the target screen is in 139 to 148 or the current one is outside that range.
    * Otherwise the position is recovered instead. Dangerous targets for level above 0 become
    * screen 23 in zone fallbackZone with no move, and players not on side 3 also enter retreat mode 3.
    */
   protected final void switchScreen(int screen, int zone, int x, int y) {
      if (screen >= 139 && screen <= 148 || GameState.screen < 139 || GameState.screen > 148) {
         // A level above 0 is needed for the redirect, so level-0 players may enter dangerous
         // screens directly.
         if (GameState.isDangerous(screen) && Player.localPlayer().level > 0) {
            screen = 23;
            zone = fallbackZone;
            x = -1;
            y = -1;
            if (Player.localPlayer().side != 3) {
               this.retreating = true;
               Controller.instance().setMode(3);
            }
         }

         // A screen change first asks GameState.canEnter. A refusal ends the call, after a
         // two-second pause when the screen is dangerous.
         if (GameState.screen != screen) {
            if (!GameState.canEnter(screen)) {
               if (GameState.isDangerous(screen)) {
                  sleep(2000L);
               }

               return;
            }

            sleep(10L);
         }

         // A zone of -1 starts the route at its first zone or cycles from the last zone.
         // cycleZone(-1) with 10 zones turns -1 into 9 and picks (9+1)%10 = 0. A zone below -1,
         // such as the -2 from resetToLobby, leaves the zone alone.
         if (zone == -1) {
            if (TutorialHelper.useRoute) {
               int[] route = TutorialHelper.routeZones;
               TutorialHelper.routeIndex = 0;
               this.zoneIndex = route[0];
               switchZone(this.zoneIndex);
            } else {
               this.cycleZone(zone);
            }
         } else if (zone >= 0) {
            switchZone(zone);
         }

         // Non-positive coordinates mean no move. This includes the -1 pair set for dangerous
         // screens.
         if (x <= 0 || y <= 0) {
            return;
         }

         // Warriors and mages walk to the point itself. Other subclasses approach the monster
         // nearest to it, and nothing happens when there is none.
         if (!(this instanceof WarriorBot) && !(this instanceof MageBot)) {
            Monster monster = findNearestMonster(x, y);
            this.approachMonster(monster);
         } else {
            Player.moveTo(x, y);
         }
      } else {
         recoverPosition();
      }
   }

   protected static void recoverPosition() {
      // With skill 37 or 35 known, we move straight to GameState.safeY at our own X. Otherwise we
      // step 400 along X away from the player found by World.findPlayer(13) when it is within 400,
      // then stop the controller. A guide at posX 500 sends us to 100, and one at 300 sends us to
      // 700.
      Player self = Player.localPlayer();
      Player guide;
      if (Player.knowsSkill(37) || Player.knowsSkill(35)) {
         Player.moveTo(self.posX, GameState.safeY);
      } else {
         if ((guide = World.findPlayer(13)) != null && Math.abs(guide.posX - self.posX) <= 400 && Math.abs(guide.posY - self.posY) <= 400) {
            Player.moveTo(guide.posX > 400 ? guide.posX - 400 : guide.posX + 400, guide.posY);
         }

         Controller.instance().stop();
      }

      // Blocks for up to 5 s, polling every 100 ms. It returns early only when our hp drops to 0
      // or below.
      for(long start = System.currentTimeMillis(); self.hp > 0 && System.currentTimeMillis() - start < 5000L; sleep(100L)) {
      }

   }

   protected static void waitForRevive(boolean checkHealer) {
      Player self = Player.localPlayer();
      PartyMember member;
      int index;
      // With checkHealer and autoRevive set, a living party member of job 6 other than us opens a
      // two-second wait, and calls inside that window return at once. The first call after it
      // clears the flag and goes on to the full reset without looking at the party again.
      if (checkHealer) {
         if (waitingRevive) {
            if (System.currentTimeMillis() - reviveStart < 2000L) {
               return;
            }

            waitingRevive = false;
         } else if (Player.autoRevive && World.partyMembers.size() > 0) {
            for(index = 0; index < World.partyMembers.size(); ++index) {
               if ((member = (PartyMember)World.partyMembers.elementAt(index)).id != self.id && member.player != null && member.player.hp > 0 && member.player.job.id == 6) {
                  World.showMessage("Chờ hồi sinh!");
                  reviveStart = System.currentTimeMillis();
                  waitingRevive = true;
                  return;
               }
            }
         }
      }

      // The reset clears the special monster list and the attacking flag, then resets the
      // controller and refreshes GameState with HealthBar paused around both calls.
      targetList.removeAllElements();
      attacking = false;
      HealthBar.paused = true;
      Controller.instance().reset();
      GameState.refresh();
      HealthBar.paused = false;
   }

   protected static void switchZone(int zone) {
      // Nothing happens when we are already in the zone. Near the player from
      // World.findPlayer(13), in a state other than 15, we walk to within 22 of it and enter with
      // slot -1. Otherwise entry is possible only on screens 99, 103 and 134 to 137 and needs a
      // slot holding skill 37 or 35, tried in that order.
      if (GameState.zone != zone) {
         Player guide = World.findPlayer(13);
         int skillSlot = -1;
         if (guide != null && guide.state != 15) {
            if (Math.abs(guide.posX - Player.localPlayer().posX) > 22 || Math.abs(guide.posY - Player.localPlayer().posY) > 22) {
               Player.moveTo(guide.posX, guide.posY);
            }
         } else {
            if (GameState.screen != 99 && GameState.screen != 103 && GameState.screen != 134 && GameState.screen != 135 && GameState.screen != 136 && GameState.screen != 137) {
               return;
            }

            if ((skillSlot = Player.findSkillSlot(37)) < 0 && (skillSlot = Player.findSkillSlot(35)) < 0) {
               return;
            }
         }

         Controller.instance().enterZone(zone, skillSlot);
         // GameState is refreshed after entering and before the short pause, so later reads of
         // GameState.zone see the new zone.
         GameState.refresh();
         sleep(100L);
      }
   }

   protected final void cycleZone(int current) {
      // Runs only when inactive, when no leaderName is set, or when we are leaderName. When no zone
      // change is possible, zoneIndex falls back to the zone we are in.
      if (!this.active || TutorialHelper.leaderName == null || Player.localPlayer().name.equals(TutorialHelper.leaderName)) {
         World world = World.instance();
         Player guide = World.findPlayer(13);
         int skillSlot = -1;
         int zone;
         if (guide != null && guide.state != 15) {
            if (Math.abs(guide.posX - Player.localPlayer().posX) > 22 || Math.abs(guide.posY - Player.localPlayer().posY) > 22) {
               Player.moveTo(guide.posX, guide.posY);
            }
         } else {
            if (GameState.screen != 99 && GameState.screen != 103 && GameState.screen != 134 && GameState.screen != 135 && GameState.screen != 136 && GameState.screen != 137) {
               this.zoneIndex = GameState.zone;
               return;
            }

            if ((skillSlot = Player.findSkillSlot(37)) < 0 && (skillSlot = Player.findSkillSlot(35)) < 0) {
               this.zoneIndex = GameState.zone;
               return;
            }
         }

         // From here a zone change is certain. The controller is stopped and the highlight cleared
         // before entering.
         Controller.instance().stop();
         HealthBar.clearHighlight();
         int next = -1;
         // An out-of-range current wraps around. Negative values become the last zone, and values
         // past the end become zone 0.
         if (current < 0) {
            current = world.zoneLoads.length - 1;
         } else if (current >= world.zoneLoads.length) {
            current = 0;
         }

         if (this instanceof WeaponShop) {
            // WeaponShop jumps to the start of the next block of five zones. With 12 zones,
            // current 7 gives (1+1)*5 = 10, and current 11 gives 15 % 12 = 3.
            next = (current / 5 + 1) * 5 % world.zoneLoads.length;
         } else if (!Player.preferQuietZone) {
            next = (current + 1) % world.zoneLoads.length;
         } else {
            // pick the least loaded zone
            int lowestLoad = -1;
            // Every zone except current is visited, starting after it, and only a strictly lower
            // load replaces the pick, so ties keep the zone met first. With loads {5, 2, 7, 2} and
            // current 0, zone 1 wins over zone 3.
            for(zone = (current + 1) % world.zoneLoads.length; zone != current; zone = (zone + 1) % world.zoneLoads.length) {
               if (lowestLoad == -1 || world.zoneLoads[zone] < lowestLoad) {
                  next = zone;
                  lowestLoad = world.zoneLoads[zone];
               }
            }
         }

         Controller.instance().enterZone(next, skillSlot);
         this.zoneIndex = next;
         GameState.refresh();
         // Only the first party member announces the new zone in party chat, and only while
         // active.
         if (this.isLeaderMine()) {
            Controller.instance().chat("khu " + next);
         }

         sleep(100L);
      }
   }

   /**
    * Type 202 in state 8 is always refused. A negative type accepts every other monster, and any
    * other value accepts only that type.
    */
   private static boolean isTargetAllowed(Monster monster, int type) {
      if (monster.type == 202 && monster.state == 8) {
         return false;
      } else if (type >= 0 && monster.type != type) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Negative flags allow every priority. Otherwise priority p from 0 to 3 is allowed only when
    * bit 1<<p is set, and any other priority is refused. Flags 3 allow 0 and 1 and refuse 2 and 3.
    */
   private static boolean isAttackTypeAllowed(int priority, int flags) {
      if (flags >= 0 && (priority != 0 || (flags & 1) <= 0) && (priority != 1 || (flags & 2) <= 0) && (priority != 2 || (flags & 4) <= 0) && (priority != 3 || (flags & 8) <= 0)) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Bits 1, 2 and 4 allow priorities 0, 1 and 2. Bit 8 for priority 3 is never set here. Normal
    * plus super gives 5, and a stuck bot gets -1, which allows every priority.
    */
   public final int buildFlags(boolean allowNormal, boolean allowElite, boolean allowSuper) {
      if (this.stuck) {
         return -1;
      } else {
         int flags = 0;
         if (allowNormal) {
            flags = 1;
         }

         if (allowElite) {
            flags |= 2;
         }

         if (allowSuper) {
            flags |= 4;
         }

         return flags;
      }
   }

   /**
    * True for a player outside states 14, 5 and 15 when either side is 3, or both sides are 1, or
    * the sides are 4 and 5 in either order, or one side's party or guild id equals the other's id.
    */
   protected static boolean isEnemy(Player self, Player other) {
      if (other.state != 14 && other.state != 5 && other.state != 15 && (other.side == 3 || self.side == 3 || other.side == 1 && self.side == 1 || other.side == 5 && self.side == 4 || other.side == 4 && self.side == 5 || self.partyId >= 0 && self.partyId == other.id || self.guildId >= 0 && self.guildId == other.id || other.partyId >= 0 && other.partyId == self.id)) {
         return true;
      } else {
         return false;
      }
   }

   protected final void approachMonster(Monster monster) {
      // A null monster is ignored. The method itself does not walk: it records positions and sets
      // attackTarget for the game's own movement.
      if (monster != null) {
         int x = monster.tileX;
         int y = monster.tileY;
         Player self = Player.localPlayer();
         // On screens 35 and 37, some exact monster tiles are replaced by fixed nearby points
         // before the reachability check. Any other tile is used as is.
         if (GameState.screen == 35) {
            if (monster.tileX == 1428 && monster.tileY == 528) {
               x = 1452;
               y = 552;
            } else if (monster.tileX == 1284 && monster.tileY == 528) {
               x = 1308;
               y = 552;
            } else if (monster.tileX == 1836 && monster.tileY == 648) {
               x = 1812;
               y = 672;
            }
         } else if (GameState.screen == 37) {
            // The negated tests take the first matching pair. A monster at (876, 408) or (900,
            // 408) is approached at (900, 432), and one at (732, 600) or (756, 576) at (756, 600).
            if (monster.tileX != 876 && monster.tileX != 900 || monster.tileY != 408) {
               if (monster.tileX != 828 && monster.tileX != 852 || monster.tileY != 360) {
                  if (monster.tileX != 924 && monster.tileX != 876 || monster.tileY != 624) {
                     if (monster.tileX == 732 && monster.tileY == 600 || monster.tileX == 756 && monster.tileY == 576) {
                        x = 756;
                        y = 600;
                     }
                  } else {
                     x = 924;
                     y = 648;
                  }
               } else {
                  x = 852;
                  y = 384;
               }
            } else {
               x = 900;
               y = 432;
            }
         }

         if (Player.canMoveTo(x, y)) {
            // The old saved pair is kept for combatTick to walk back to after a dodge. The new
            // pair is our own position, not the monster's. attackTarget is set only when canMoveTo
            // agrees.
            this.restoreX = this.savedX;
            this.restoreY = this.savedY;
            this.savedX = self.posX;
            this.savedY = self.posY;
            self.attackTarget = monster;
            sleep(250L);
         } else {
            // An unreachable monster clears attackTarget, so combatTick's next selection starts
            // without it.
            self.attackTarget = null;
         }

      }
   }

   protected static void teleportToPlayer(Player player) {
      // A null player does nothing. We move to the player's X with Y corrected by
      // GameState.adjustY, and lock the player as our target.
      if (player != null) {
         Player self = Player.localPlayer();
         Player.moveTo(player.posX, GameState.adjustY(player.posX, player.posY));
         self.lockedTarget = player;
         sleep(100L);
      }
   }

   public static void createAttackGroups(AnimationSet animation) {
      // Monster assignments come first, then player assignments, all in zone
      // World.zones[animation.count - 1], so the count must be at least 1. The array is stored in
      // groupTargets even when it holds one target.
      if (selectedMonsters.size() > 0 || selectedPlayers.size() > 0) {
         TargetAssignment[] assignments = new TargetAssignment[selectedMonsters.size() + selectedPlayers.size()];

         int index;
         int i;
         for(i = 0; i < selectedMonsters.size(); ++i) {
            assignments[i] = new TargetAssignment();
            assignments[i].zone = World.zones[animation.count - 1];
            assignments[i].monster = (Monster)selectedMonsters.elementAt(i);
         }

         for(i = 0; i < selectedPlayers.size(); ++i) {
            assignments[i + selectedMonsters.size()] = new TargetAssignment();
            assignments[i + selectedMonsters.size()].zone = World.zones[animation.count - 1];
            assignments[i + selectedMonsters.size()].player = (Player)selectedPlayers.elementAt(i);
         }

         // The first target is the origin. The break is tested after each add, so indexes 1 to 6
         // give at most six points: 10 targets hand GroupLayout six positions.
         if (assignments.length > 1) {
            Vec2 origin = new Vec2();
            if (assignments[0].monster != null) {
               origin = new Vec2(assignments[0].monster.worldX, assignments[0].monster.worldY);
            } else if (assignments[0].player != null) {
               origin = new Vec2(assignments[0].player.posX, assignments[0].player.posY);
            }

            MessageQueue points = new MessageQueue();

            for(index = 1; index < assignments.length; ++index) {
               if (assignments[index].monster != null) {
                  points.addElement(new Vec2(assignments[index].monster.worldX, assignments[index].monster.worldY));
               } else if (assignments[index].player != null) {
                  points.addElement(new Vec2(assignments[index].player.posX, assignments[index].player.posY));
               }

               if (index > 5) {
                  break;
               }
            }

            GroupLayout.open(points, origin, Player.localPlayer().isLeader());
         }

         Player.localPlayer().groupTargets = assignments;
      }
   }

   private boolean isLeaderMine() {
      // True only while active and the party's first member is us. isLeaderOther is the same test
      // with the id comparison reversed.
      if (this.active && World.partyMembers.size() > 0 && ((PartyMember)World.partyMembers.firstElement()).id == Player.localPlayer().id) {
         return true;
      } else {
         return false;
      }
   }

   protected final boolean isLeaderOther() {
      if (this.active && World.partyMembers.size() > 0 && ((PartyMember)World.partyMembers.firstElement()).id != Player.localPlayer().id) {
         return true;
      } else {
         return false;
      }
   }

   private void nextZone() {
      // A route advances with wrap-around, so index 2 of a three-zone route goes to 0. Without a
      // route, zones cycle onward from the current one.
      if (TutorialHelper.useRoute) {
         int[] route = TutorialHelper.routeZones;
         TutorialHelper.routeIndex = (TutorialHelper.routeIndex + 1) % route.length;
         this.zoneIndex = route[TutorialHelper.routeIndex];
         switchZone(this.zoneIndex);
         if (this.isLeaderMine()) {
            Controller.instance().chat("khu " + this.zoneIndex);
         }
      } else {
         this.cycleZone(GameState.zone);
      }

   }

   private boolean hasNearbyTarget(int flags, int x, int y) {
      // Flags of 4 or more never report anything, so allowing super monsters turns avoidance off.
      // Negative flags still scan but avoid only priority 3.
      if (flags >= 4) {
         return false;
      } else {
         for(int i = 0; i < targetList.size(); ++i) {
            Monster monster;
            // Entries with priority 0, no hit points or state 0 are pruned while scanning, and i
            // steps back so the shifted next entry is not skipped.
            if ((monster = (Monster)targetList.elementAt(i)).priority != 0 && monster.hitPoints > 0 && monster.state != 0) {
               boolean avoid;
               if (monster.priority == 3) {
                  avoid = !(this instanceof WeaponShop) && !(this instanceof WarriorBot);
               } else if ((!monster.urgent || (flags & 6) == 6) && (monster.priority != 1 || (flags & 2) != 0) && (monster.priority != 2 || (flags & 4) != 0)) {
                  avoid = false;
               } else {
                  avoid = true;
               }

               if (avoid && MathUtil.abs(x - monster.tileX) <= 200 && MathUtil.abs(y - monster.tileY) <= 100) {
                  return true;
               }
            } else {
               targetList.removeElement(monster);
               --i;
            }
         }

         return false;
      }
   }

   private boolean isNearTrackedPlayer(int x, int y) {
      // Only active with avoidCrowd and outside WeaponShop. A tracked player who is not down and
      // stands within 300 on both axes blocks the point.
      if (Player.avoidCrowd && !(this instanceof WeaponShop)) {
         for(int i = 0; i < playerList.size(); ++i) {
            Player player;
            if (!isIncapacitated(player = (Player)playerList.elementAt(i)) && MathUtil.abs(x - player.posX) <= 300 && MathUtil.abs(y - player.posY) <= 300) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   protected static Monster findNearestMonster(int x, int y) {
      Monster nearest = null;
      Player self = Player.localPlayer();
      // The search box spans halfWidth + 10 either side. Vertically it runs from halfHeight above
      // the point, plus 40 more for jobs 0, 1, 3 and 5, to halfHeight below, capped at 30 below.
      int minX = x - self.halfWidth() - 10;
      int maxX = x + self.halfWidth() + 10;
      int minY = y - self.halfHeight() - (self.job.id != 0 && self.job.id != 1 && self.job.id != 3 && self.job.id != 5 ? 0 : 40);
      int maxY = y + self.halfHeight();
      if (maxY > y + 30) {
         maxY = y + 30;
      }

      int bestDistance = -1;

      for(int i = 0; i < World.monsters.size(); ++i) {
         Monster monster = (Monster)World.monsters.elementAt(i);
         int dx = Math.abs(x - monster.worldX);
         int distance = Math.abs(y - monster.worldY);
         // Distance is the larger of the two axis gaps. Monsters in state 0 or 1 are skipped, and
         // ties keep the earlier monster.
         distance = dx > distance ? dx : distance;
         if (minX <= monster.worldX && monster.worldX <= maxX && minY <= monster.worldY && monster.worldY <= maxY && monster.state != 0 && monster.state != 1 && (bestDistance == -1 || distance < bestDistance)) {
            nearest = monster;
            bestDistance = distance;
         }
      }

      return nearest;
   }

   /**
    * pathX and pathY must be non-empty and of equal length. This returns once a point with a
    * monster and no blocker qualifies, or at the end of the list. Reaching the end resets the index
    * to 0 and, when allowed, moves on a zone.
    */
   protected final void moveAlongPath(int flags, boolean canSwitch) {
      if (TutorialHelper.pathIndex < 0 || TutorialHelper.pathIndex >= TutorialHelper.pathX.size()) {
         TutorialHelper.pathIndex = 0;
      }

      while(true) {
         int x = (Integer)TutorialHelper.pathX.elementAt(TutorialHelper.pathIndex);
         int y = (Integer)TutorialHelper.pathY.elementAt(TutorialHelper.pathIndex);
         Monster monster = findNearestMonster(x, y);
         // A point is passed over when it lies near an avoided monster or a tracked player, has no
         // monster in its box, or its monster itself lies near an avoided one.
         if (!this.hasNearbyTarget(flags, x, y) && !this.isNearTrackedPlayer(x, y) && monster != null && !this.hasNearbyTarget(flags, monster.worldX, monster.worldY)) {
            this.restoreX = Player.localPlayer().posX;
            this.restoreY = Player.localPlayer().posY;
            Player.moveTo(x, y);
            Player.localPlayer().attackTarget = monster;
            Controller.instance().attackMonster(monster.netId);
            sleep(100L);
            return;
         }

         // With three points and the index at 2, the increment reaches 3, so the index resets to 0
         // and the zone may change.
         if (++TutorialHelper.pathIndex == TutorialHelper.pathX.size()) {
            TutorialHelper.pathIndex = 0;
            if (Player.autoSwitch && canSwitch) {
               this.nextZone();
            }

            // The round ends with no target; the next tick goes on from the first point.
            return;
         }
      }
   }

   protected final Player findTargetPlayer(Player self, int flags) {
      // Returns the first qualifying player in World.players order, not the closest one. Below
      // level 15, any player passes the side and party test.
      for(int i = 0; i < World.players.size(); ++i) {
         Player player;
         if ((player = (Player)World.players.elementAt(i)) != null && !isIncapacitated(player) && !this.hasNearbyTarget(flags, player.posX, player.posY) && !this.isNearTrackedPlayer(player.posX, player.posY) && !TutorialHelper.isBlocked(player.name) && LoadingScreen.isReady(player.name) && (player.side == 1 || player.partyId == self.id || self.level < 15)) {
            return player;
         }
      }

      return null;
   }

   protected static Player findNearestPlayer(Player center) {
      Player nearest = null;
      Player self = Player.localPlayer();
      int minX = center.posX - self.halfWidth() - 10;
      int maxX = center.posX + self.halfWidth() + 10;
      // Unlike findNearestMonster, the extra 40 for jobs 0, 1, 3 and 5 applies both above and
      // below, and there is no cap. Only down-free enemies that are not blocked count.
      int minY = center.posY - self.halfHeight() - (self.job.id != 0 && self.job.id != 1 && self.job.id != 3 && self.job.id != 5 ? 0 : 40);
      int maxY = center.posY + self.halfHeight() + (self.job.id != 0 && self.job.id != 1 && self.job.id != 3 && self.job.id != 5 ? 0 : 40);
      int bestDistance = -1;

      for(int i = 0; i < World.players.size(); ++i) {
         Player player = (Player)World.players.elementAt(i);
         int dx = Math.abs(center.posX - player.posX);
         int distance = Math.abs(center.posY - player.posY);
         distance = dx > distance ? dx : distance;
         if (player != null && minX <= player.posX && player.posX <= maxX && minY <= player.posY && player.posY <= maxY && !isIncapacitated(player) && isEnemy(self, player) && !TutorialHelper.isBlocked(player.name) && (bestDistance == -1 || distance < bestDistance)) {
            nearest = player;
            bestDistance = distance;
         }
      }

      // The result, even null, replaces center.lockedTarget.
      center.lockedTarget = nearest;
      return nearest;
   }

   protected Monster selectTarget(Player self, int type, int flags, Player leader, boolean canSwitch) {
      // The path branch returns the monster nearest our position after moveAlongPath. That need
      // not be the monster it told the controller to attack.
      if (TutorialHelper.usePath && TutorialHelper.pathX.size() > 0) {
         this.moveAlongPath(flags, canSwitch);
         return findNearestMonster(self.posX, self.posY);
      } else {
         int selfX = self.posX;
         int selfY = self.posY;
         int bestRank = -1;
         int bestSecondary = -1;
         int bestTileX = -1;
         Monster best = null;
         MessageQueue monsters = World.monsters;

         for(int i = 0; i < monsters.size(); ++i) {
            Monster candidate = null;
            // A candidate must be alive, outside states 0 and 1, pass type and priority filters,
            // and sit within 1000 of another leader. It must also lie away from avoided monsters
            // and tracked players.
            if ((candidate = (Monster)monsters.elementAt(i)) != null && candidate.hitPoints > 0 && candidate.state != 0 && candidate.state != 1 && isTargetAllowed(candidate, type) && isAttackTypeAllowed(candidate.priority, flags) && (leader == null || leader.id == Player.localPlayer().id || MathUtil.distance(candidate.tileX, candidate.tileY, leader.posX, leader.posY) <= 1000) && !this.hasNearbyTarget(flags, candidate.worldX, candidate.worldY) && !this.isNearTrackedPlayer(candidate.worldX, candidate.worldY)) {
               if (this.stuck) {
                  // With skillId 157, 158 or 159, the first urgent candidate is taken at once, and
                  // every non-urgent one is skipped.
                  if (this.skillId == 157 || this.skillId == 158 || this.skillId == 159) {
                     if (candidate.urgent) {
                        best = candidate;
                        break;
                     }
                     continue;
                  }

                  // Here bestSecondary holds tileY. A candidate replaces the pick when its
                  // priority is lower, its tileY is lower, or it shares tileY with a lower tileX.
                  if (bestSecondary == -1 || candidate.priority < bestRank || candidate.tileY < bestSecondary || candidate.tileY == bestSecondary && candidate.tileX < bestTileX) {
                     bestRank = candidate.priority;
                     bestSecondary = candidate.tileY;
                     bestTileX = candidate.tileX;
                     best = candidate;
                  }
               } else if (TutorialHelper.maxSpan == -1 || MathUtil.distance(TutorialHelper.startX, TutorialHelper.startY, candidate.tileX, candidate.tileY) <= TutorialHelper.maxSpan) {
                  int neighbours = 0;

                  // Neighbours lie within 100 by 50 world units of the candidate and pass the same
                  // life, state, type and priority filters.
                  for(int j = 0; j < monsters.size(); ++j) {
                     Monster other;
                     if ((other = (Monster)monsters.elementAt(j)) != null && other.hitPoints > 0 && other.state != 0 && other.state != 1 && isTargetAllowed(other, type) && isAttackTypeAllowed(other.priority, flags) && MathUtil.abs(other.worldX - candidate.worldX) <= 100 && MathUtil.abs(other.worldY - candidate.worldY) <= 50) {
                        ++neighbours;
                     }
                  }

                  // Only the low four bits of the count go into the rank, under a priority shifted
                  // up by four, so any higher priority wins over any count. For example, priority
                  // 2 with 1 neighbour ranks 33, and priority 1 with 5 neighbours ranks 21. The
                  // count includes the candidate itself and is capped at classInfo.maxTargets when
                  // classInfo is set.
                  if (classInfo != null && neighbours > classInfo.maxTargets) {
                     neighbours = classInfo.maxTargets;
                  }

                  // priority first, then how many monsters the skill can hit together
                  int rank = candidate.priority << 4 | neighbours & 15;
                  int distance;
                  // Distance is measured from us, or from the leader when another member leads.
                  if (leader == null || leader.id == Player.localPlayer().id) {
                     distance = MathUtil.distance(selfX, selfY, candidate.tileX, candidate.tileY);
                  } else {
                     distance = MathUtil.distance(leader.posX, leader.posY, candidate.tileX, candidate.tileY);
                  }

                  // A higher rank wins, and equal ranks go to the shorter distance. A full tie
                  // keeps the earlier monster.
                  if (rank > bestRank || rank == bestRank && distance < bestSecondary) {
                     bestRank = rank;
                     bestSecondary = distance;
                     best = candidate;
                  }
               }
            }
         }

         if (best != null) {
            this.approachMonster(best);
            return best;
         } else {
            // With nothing found, and only when more than 1 s has passed since the last cast and
            // needsEscape is false, stuck mode takes skillId from GameState.findState and clears
            // the saved pair. Otherwise the zone may change.
            if (System.currentTimeMillis() - this.lastCastTime > 1000L && !this.needsEscape()) {
               int state;
               if (this.stuck) {
                  if ((state = GameState.findState(GameState.screen)) >= 0) {
                     this.skillId = state;
                  }

                  this.savedY = -1;
                  this.savedX = -1;
                  sleep(500L);
               } else if (canSwitch && Player.autoSwitch) {
                  this.nextZone();
               }
            }

            return null;
         }
      }
   }

   protected final void combatTick(int type, int flags) {
      Player self = Player.localPlayer();
      // The whole tick is skipped while isCasting reports a kind-12 effect on us.
      if (!isCasting()) {
         Player leader = null;
         if (this.active && World.partyMembers.size() > 0) {
            leader = ((PartyMember)World.partyMembers.firstElement()).player;
         }

         // Since && binds first, the named leader may switch only while HealthBar.isWaiting.
         // Inactive bots, or bots with no leaderName, always may.
         boolean canSwitch = !this.active || TutorialHelper.leaderName == null || self.name.equals(TutorialHelper.leaderName) && HealthBar.isWaiting();
         Monster monster = self.attackTarget;
         Player enemy = self.lockedTarget;
         boolean listed = false;
         // The locked player is kept unless it is null, blocked, or neither ready nor an enemy. It
         // is then replaced by findTargetPlayer, or failing that by the nearest player.
         if (TutorialHelper.enableCombat && (enemy == null || TutorialHelper.isBlocked(enemy.name) || !LoadingScreen.isReady(enemy.name) && !isEnemy(self, enemy)) && (enemy = this.findTargetPlayer(self, flags)) == null) {
            enemy = findNearestPlayer(self);
         }

         // listed marks an enemy whose name LoadingScreen reports ready. Such players are
         // attacked, and chased, even when isEnemy is false.
         if (enemy != null && LoadingScreen.isReady(enemy.name)) {
            listed = true;
         } else {
            listed = false;
         }

         if (enemy == null && this.retreating) {
            Controller.instance().setMode(0);
            this.retreating = false;
         }

         // From level 5, skill 257 is cast when findSkillRequest returns it. The 5 s timer
         // restarts whether or not it was found.
         if (TutorialHelper.enableCombat && self.level >= 5 && System.currentTimeMillis() - this.lastSkillTime > 5000L) {
            SkillRequest request;
            if ((request = Player.findSkillRequest(257)) != null && request.skill.id == 257) {
               Controller.instance().castSkill(request.slot);
            }

            this.lastSkillTime = System.currentTimeMillis();
         }

         if (TutorialHelper.usePath && TutorialHelper.pathX.size() > 0) {
            // A negative path index runs a path step first and ends the tick.
            if (TutorialHelper.pathX.size() > 0 && TutorialHelper.pathIndex < 0) {
               this.moveAlongPath(flags, canSwitch);
               return;
            }

            int pathX = (Integer)TutorialHelper.pathX.elementAt(TutorialHelper.pathIndex);
            int pathY = (Integer)TutorialHelper.pathY.elementAt(TutorialHelper.pathIndex);
            if (GameState.isDangerous(GameState.screen)) {
               boolean blocked = false;

               // The scan prunes stale entries as hasNearbyTarget does, and stops at the first
               // priority-2 monster near the current point.
               for(int i = 0; i < targetList.size(); ++i) {
                  Monster tracked;
                  if ((tracked = (Monster)targetList.elementAt(i)).priority != 0 && tracked.hitPoints > 0 && tracked.state != 0) {
                     if (tracked.priority != 2 || MathUtil.abs(pathX - tracked.tileX) > 200 || MathUtil.abs(pathY - tracked.tileY) > 100) {
                        continue;
                     }

                     blocked = true;
                     break;
                  }

                  targetList.removeElement(tracked);
                  --i;
               }

               // A path point within 200 by 100 of a priority-2 monster is dropped, and the index
               // wraps to the shortened list unless it is empty.
               if (blocked) {
                  System.out.println("ASD1");
                  TutorialHelper.pathX.removeElementAt(TutorialHelper.pathIndex);
                  TutorialHelper.pathY.removeElementAt(TutorialHelper.pathIndex);
                  if (TutorialHelper.pathX.size() > 0) {
                     TutorialHelper.pathIndex %= TutorialHelper.pathX.size();
                  }
                  Popups.instance().clear();
                  return;
               }
            }
         }

         boolean dodged = false;
         // With auto switch allowed, a dodge changes zone and ends the tick. Otherwise the current
         // monster is dropped and we may walk back to the restore point.
         if (this.hasNearbyTarget(flags, self.posX, self.posY) || this.isNearTrackedPlayer(self.posX, self.posY) || monster != null && this.hasNearbyTarget(flags, monster.worldX, monster.worldY)) {
            boolean switched = true;
            World.showMessage("Né");
            if (Player.autoSwitch && canSwitch) {
               this.nextZone();
               switched = true;
            } else {
               switched = false;
            }

            if (switched) {
               return;
            }

            dodged = true;
            monster = null;
         }

         // A new target is chosen when there is none, when it is in state 0, when it fails the
         // filters, or when nothing was cast for 5 s.
         if (monster == null || monster.state == 0 || !isTargetAllowed(monster, type) || !isAttackTypeAllowed(monster.priority, flags) || System.currentTimeMillis() - this.lastCastTime > 5000L) {
            monster = this.selectTarget(self, type, flags, leader, canSwitch);
         }

         // The walk back happens only after a dodge with no replacement, and only to a positive
         // restore point.
         if (monster == null && dodged && this.restoreX > 0 && this.restoreY > 0) {
            Player.moveTo(this.restoreX, this.restoreY);
         }

         // A job-6 player in a party with autoRevive looks only at the first buff of kind 4. When
         // that buff's isReady is false, we walk to within 50 of the first fallen member, heal
         // them, stamp the buff and end the tick.
         if (Player.autoRevive && World.partyMembers.size() > 0 && self.job.id == 6 && self.hp > 0) {
            for(int i = 0; i < self.buffs.size(); ++i) {
               Buff buff;
               if ((buff = (Buff)self.buffs.elementAt(i)) != null && buff.info.kind == 4) {
                  if (!buff.isReady()) {
                     for(int j = 0; j < World.partyMembers.size(); ++j) {
                        PartyMember member;
                        if ((member = (PartyMember)World.partyMembers.elementAt(j)).id != self.id && member.player != null && member.player.hp <= 0) {
                           Player fallen;
                           if (Math.abs(self.posX - (fallen = member.player).posX) > 50 || Math.abs(self.posY - fallen.posY) > 50) {
                              Player.moveTo(fallen.posX, fallen.posY);
                           }

                           sleep(500L);
                           Controller.instance().healPlayer(member.id);
                           buff.lastUse = System.currentTimeMillis();
                           buff.sent = true;
                           self.useSkill(World.skillKeys[buff.info.id], 0);
                           sleep(1000L);
                           return;
                        }
                     }
                  }
                  break;
               }
            }
         }

         // A missing target, or a priority-0 one while elite or super bits are set, is replaced by
         // the first listed monster that is priority 1 with bit 2 or priority 2 with bit 4.
         if (Player.autoAttack && !this.stuck && (monster == null || monster.priority == 0 && (flags & 6) != 0)) {
            boolean wantElite = (flags & 2) != 0;
            boolean wantBoss = (flags & 4) != 0;

            for(int i = 0; i < targetList.size(); ++i) {
               Monster tracked;
               if ((tracked = (Monster)targetList.elementAt(i)).hitPoints > 0 && tracked.state != 0 && tracked.state != 1 && !this.hasNearbyTarget(flags, tracked.worldX, tracked.worldY) && !this.isNearTrackedPlayer(tracked.worldX, tracked.worldY) && isTargetAllowed(tracked, type) && (wantElite && tracked.priority == 1 || wantBoss && tracked.priority == 2)) {
                  monster = tracked;
                  this.approachMonster(tracked);
                  break;
               }
            }
         }

         // chosen starts as classInfo. When classInfo is ready and buffs are enabled, or the bot
         // is a ControlPad, the first own buff within 300 ms of its cooldown that passes its
         // kind's filter replaces it.
         if (classInfo != null) {
            Buff chosen;
            if ((chosen = classInfo).isReady() && (Player.useBuffs || this instanceof ControlPad)) {
               for(int i = 0; i < self.buffs.size(); ++i) {
                  Buff buff;
                  if ((buff = (Buff)self.buffs.elementAt(i)) != null && System.currentTimeMillis() - buff.lastUse >= buff.cooldown - 300L) {
                     pick: {
                        if (buff.info.kind == 2) {
                           if ((self.castInfo == null && Player.useSpecialBuffs || buff.info.id < 67 || buff.info.id > 72) && (Player.allowBuff31 || buff.info.id != 31) && (buff.info.id != 15 || !Player.healOnLowHp || self.hp < self.maxHp * Player.healThreshold / 100 && self.canCast) && (buff.info.id != 6 || self.canCast)) {
                              // a self buff is picked only when its effect has less than two seconds left
                              int nowSeconds = (int)(System.currentTimeMillis() / 1000L);
                              int j = 0;

                              while(true) {
                                 if (j >= self.debuffs.size()) {
                                    // Reaching the end of our effects leaves the pick block, so
                                    // the buff is chosen. Finding a matching effect with two or
                                    // more seconds left skips it. An effect of 10 s started 9 s
                                    // ago, with 1 s left, does not block.
                                    break pick;
                                 }

                                 CombatLog effect;
                                 if ((effect = (CombatLog)self.debuffs.elementAt(j)) != null && (effect.skill.effectType == buff.info.buffEffect || buff.info.id == 58 && effect.skill.kind == 7) && effect.duration - (nowSeconds - effect.startTime) >= 2) {
                                    break;
                                 }

                                 ++j;
                              }
                           }

                           continue;
                        }

                        // Against a normal monster above half hit points, a kind-3 buff is skipped
                        // only when it is buff 4 and we are not low on hit points. Otherwise only
                        // buffs 7, 16, 25, 34 and 43 pass, and only with a target that is not a
                        // weak normal monster. 7 and 16 also need it not slowed, 25 and 34 need it
                        // marked, and 43 needs it cursed.
                        if (buff.info.kind == 3 && monster != null && monster.priority == 0 && monster.hitPoints > monster.maxHitPoints / 2 ? buff.info.id == 4 && (!Player.healOnLowHp || self.hp >= self.maxHp * Player.healThreshold / 100) : buff.info.id != 7 && buff.info.id != 16 && buff.info.id != 25 && buff.info.id != 34 && buff.info.id != 43 || monster == null || monster.priority == 0 && monster.hitPoints < monster.maxHitPoints / 2 || (buff.info.id == 7 || buff.info.id == 16) && monster.slowed || (buff.info.id == 25 || buff.info.id == 34) && !monster.marked || buff.info.id == 43 && !monster.cursed) {
                           continue;
                        }
                     }

                     chosen = buff;
                     sleep(500L);
                     break;
                  }
               }
            }

            // The cast waits 50 ms past the cooldown. Kind-2 buffs are cast on ourselves with a
            // select and a confirm.
            if (System.currentTimeMillis() - chosen.lastUse >= chosen.cooldown + 50L) {
               if (chosen.info.kind == 2) {
                  Controller.instance().selectSkill(this.lastSentSkill = chosen.info.id);
                  Controller.instance().confirm();
               } else if (TutorialHelper.enableCombat && enemy != null && !isIncapacitated(enemy) && (listed || isEnemy(self, enemy))) {
                  if (listed) {
                     // Chasing happens only for listed players, out of range by more than 30 on
                     // either axis, at most once every 1.5 s.
                     if ((chosen.info.kind == 1 || chosen.info.kind == 3) && (MathUtil.abs(self.posX - enemy.posX) > chosen.rangeX + 30 || MathUtil.abs(self.posY - enemy.posY) > chosen.rangeY + 30) && System.currentTimeMillis() - this.lastMoveTime > 1500L) {
                        teleportToPlayer(enemy);
                        this.lastMoveTime = System.currentTimeMillis();
                     }

                     if (enemy.partyId != self.id && enemy.side != 3) {
                        this.retreating = true;
                        Controller.instance().setMode(3);
                     }
                  }

                  int rangeX = chosen.rangeX;
                  int rangeY = chosen.rangeY;
                  selectedMonsters.removeAllElements();
                  selectedPlayers.removeAllElements();
                  selectedPlayers.addElement(enemy);

                  // The enemy counts toward maxTargets. Other players inside the skill's range box
                  // around the enemy are added first, then monsters, until the total reaches
                  // maxTargets.
                  for(int i = 0; i < World.players.size() && selectedMonsters.size() + selectedPlayers.size() < chosen.maxTargets; ++i) {
                     Player other;
                     if ((other = (Player)World.players.elementAt(i)).hp > 0 && other.state != 14 && other.state != 5 && other.state != 15 && !other.equals(enemy) && (other.side == 3 || self.side == 3 || other.side == 1 && self.side == 1 || self.partyId >= 0 && self.partyId == other.id || self.guildId >= 0 && self.guildId == other.id || other.partyId == self.id) && !TutorialHelper.isBlocked(other.name) && enemy.posX - rangeX <= other.posX && other.posX <= enemy.posX + rangeX && enemy.posY - rangeY <= other.posY && other.posY <= enemy.posY + rangeY) {
                        selectedPlayers.addElement(other);
                     }
                  }

                  for(int i = 0; i < World.monsters.size() && selectedMonsters.size() + selectedPlayers.size() < chosen.maxTargets; ++i) {
                     Monster other;
                     if ((other = (Monster)World.monsters.elementAt(i)).state != 0 && other.state != 1 && enemy.posX - rangeX <= other.worldX && other.worldX <= enemy.posX + rangeX && enemy.posY - rangeY <= other.worldY && other.worldY <= enemy.posY + rangeY && isAttackTypeAllowed(other.priority, flags) && (type == -1 || other.type == type)) {
                        selectedMonsters.addElement(other);
                     }
                  }

                  if (this.lastSentSkill < -1 || chosen.info.id != this.lastSentSkill) {
                     Controller.instance().selectSkill(this.lastSentSkill = chosen.info.id);
                  }

                  // Target mode 2 is used when aiming at a player, and mode 1 when aiming at a
                  // monster.
                  Controller.instance().castOnTargets(selectedMonsters, selectedPlayers, 2);
               } else {
                  if (monster == null || type != -1 && monster.type != type || !isAttackTypeAllowed(monster.priority, flags)) {
                     return;
                  }

                  // A monster out of range by more than 30 loses attackTarget, and the tick ends
                  // without casting. With rangeX 100, a monster 140 across is dropped, since 140 >
                  // 130.
                  if ((chosen.info.kind == 1 || chosen.info.kind == 3) && (MathUtil.abs(self.posX - monster.tileX) > chosen.rangeX + 30 || MathUtil.abs(self.posY - monster.tileY) > chosen.rangeY + 30)) {
                     self.attackTarget = null;
                     return;
                  }

                  int rangeX = chosen.rangeX;
                  int rangeY = chosen.rangeY;
                  selectedMonsters.removeAllElements();
                  selectedPlayers.removeAllElements();
                  selectedMonsters.addElement(monster);

                  // Extra monsters come from a fixed 100 by 50 tile box around the target, not
                  // from the skill range. Players are then gathered within the skill range of the
                  // target's world position.
                  for(int i = 0; i < World.monsters.size() && selectedMonsters.size() + selectedPlayers.size() < chosen.maxTargets; ++i) {
                     Monster other;
                     if ((other = (Monster)World.monsters.elementAt(i)).state != 0 && other.state != 1 && !other.equals(monster) && monster.tileX - 100 <= other.tileX && other.tileX <= monster.tileX + 100 && monster.tileY - 50 <= other.tileY && other.tileY <= monster.tileY + 50 && isAttackTypeAllowed(other.priority, flags) && (type == -1 || other.type == type)) {
                        selectedMonsters.addElement(other);
                     }
                  }

                  for(int i = 0; i < World.players.size() && selectedMonsters.size() + selectedPlayers.size() < chosen.maxTargets; ++i) {
                     Player other;
                     if ((other = (Player)World.players.elementAt(i)).hp > 0 && other.state != 14 && other.state != 5 && other.state != 15 && (other.side == 3 || self.side == 3 || other.side == 1 && self.side == 1 || self.partyId >= 0 && self.partyId == other.id || self.guildId >= 0 && self.guildId == other.id || other.partyId == self.id) && !TutorialHelper.isBlocked(other.name) && monster.worldX - rangeX <= other.posX && other.posX <= monster.worldX + rangeX && monster.worldY - rangeY <= other.posY && other.posY <= monster.worldY + rangeY) {
                        selectedPlayers.addElement(other);
                     }
                  }

                  if (this.lastSentSkill < -1 || chosen.info.id != this.lastSentSkill) {
                     Controller.instance().selectSkill(this.lastSentSkill = chosen.info.id);
                  }

                  Controller.instance().castOnTargets(selectedMonsters, selectedPlayers, 1);
               }

               // Stamping lastUse and sent happens for every branch that reached a cast. Buff 15
               // adds a two-second pause afterwards.
               chosen.lastUse = System.currentTimeMillis();
               chosen.sent = true;
               if (!TutorialHelper.silentCast) {
                  self.useSkill(World.skillKeys[chosen.info.id], 0);
               }

               this.lastCastTime = System.currentTimeMillis();
               if (chosen.info.id == 15) {
                  sleep(2000L);
               }
            }
         }

      }
   }

   protected boolean needsEscape() {
      if (!(this instanceof WeaponShop) && !TutorialHelper.disabled) {
         Player self = Player.localPlayer();
         // Any negative maxDistance becomes -1, which means no distance limit.
         int maxDistance = TutorialHelper.maxDistance < 0 ? -1 : TutorialHelper.maxDistance;

         for(int i = 0; i < World.npcs.size(); ++i) {
            NpcSpawn spawn;
            // A live spawn triggers escape when it is id 218 for job 1, is of category 19, or is
            // wanted while the party has more than two members or it is aggressive and known. It
            // must also be in range and not near a tracked player.
            if (!(spawn = (NpcSpawn)World.npcs.elementAt(i)).dead && (self.job.id == 1 && spawn.info.id == 218 || spawn.info.category == 19 || TutorialHelper.isWanted(spawn.info) && (Player.partySize() > 2 || spawn.info.aggressive && Player.knowsSkill(spawn.info.id))) && (maxDistance < 0 || MathUtil.distance(self.posX, self.posY, spawn.worldX, spawn.worldY) < maxDistance) && !this.isNearTrackedPlayer(spawn.tileX, spawn.tileY)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   protected final void engageNpcs(int npcId) {
      if (!TutorialHelper.disabled) {
         Player self = Player.localPlayer();
         if (isCasting()) {
            return;
         }

         reachableNpcs.removeAllElements();
         // The flags use preferQuietZone for the normal bit, together with the elite and super
         // settings.
         int flags = this.buildFlags(Player.preferQuietZone, Player.attackElite, Player.attackSuper);

         int i;
         for(i = 0; i < World.npcs.size(); ++i) {
            NpcSpawn spawn;
            // Besides wanted spawns, the given npcId also qualifies. Category 19 counts only
            // inside the party-size clause, unlike in needsEscape.
            if (!(spawn = (NpcSpawn)World.npcs.elementAt(i)).dead && (self.job.id == 1 && spawn.info.id == 218 || (TutorialHelper.isWanted(spawn.info) || spawn.info.id == npcId) && (Player.partySize() > 2 || spawn.info.category == 19 || spawn.info.aggressive && Player.knowsSkill(spawn.info.id))) && !this.hasNearbyTarget(flags, spawn.worldX, spawn.worldY) && !this.isNearTrackedPlayer(spawn.worldX, spawn.worldY) && (TutorialHelper.maxDistance < 0 || MathUtil.distance(self.posX, self.posY, spawn.worldX, spawn.worldY) < TutorialHelper.maxDistance)) {
               reachableNpcs.addElement(spawn);
            }
         }

         if (reachableNpcs.size() > 0) {
            int startX = self.posX;
            int startY = self.posY;
            Monster previousTarget = self.attackTarget;
            int index = 0;

            // each spawn is tried up to four times; danger or death stops the whole round
            outer:
            while(index < reachableNpcs.size()) {
               NpcSpawn spawn;
               Player.moveTo((spawn = (NpcSpawn)reachableNpcs.elementAt(index)).worldX, GameState.adjustY(spawn.worldX, spawn.worldY));
               self.targetNpc = spawn;
               int attempts = 0;

               while(true) {
                  // A busy HealthBar, stage 2 or a dead spawn ends the attempts. The spawn is then
                  // marked dead with the current time and the next one is tried.
                  if (attempts < 4 && spawn.stage != 2 && !spawn.dead) {
                     Controller.instance().attackNpc(spawn.spawnId);
                     if (!HealthBar.isBusy()) {
                        if (!this.isNearTrackedPlayer(self.posX, self.posY) && self.hp > 0) {
                           ++attempts;
                           continue;
                        }

                        break;
                     }
                  }

                  spawn.dead = true;
                  spawn.lastHit = System.currentTimeMillis();
                  ++index;
                  continue outer;
               }

               break;
            }

            // We always return to where we started and restore the earlier attackTarget, whether
            // the round ended normally or stopped early.
            Player.moveTo(startX, startY);
            self.attackTarget = previousTarget;
         }

      }
   }

   protected static boolean isCasting() {
      Player self = Player.localPlayer();
      // Reports casting only while canCast is set and we are below max hit points, with an effect
      // of kind 12 on us.
      if (self.canCast && self.hp < self.maxHp) {
         for(int i = 0; i < self.debuffs.size(); ++i) {
            CombatLog effect;
            if ((effect = (CombatLog)self.debuffs.elementAt(i)) != null && effect.skill.kind == 12) {
               return true;
            }
         }
      }

      return false;
   }

   protected final void resetToLobby() throws InterruptedException {
      // Away from screen 22, it asks to switch there with zone -2, so the zone is kept and there
      // is no move. On screen 22, an active castInfo is closed through request 12, 3, 0. Otherwise
      // the first buff 67 to 72 whose isReady is false is selected and confirmed.
      if (GameState.screen != 22) {
         this.switchScreen(22, -2, -1, -1);
      } else {
         Player self;
         if ((self = Player.localPlayer()).castInfo != null) {
            World.sendRequest(12, 3, 0);
            HealthBar.closeWindows();
         } else {
            for(int i = 0; i < self.buffs.size(); ++i) {
               Buff buff;
               if ((buff = (Buff)self.buffs.elementAt(i)) != null && !buff.isReady() && buff.info.id >= 67 && buff.info.id <= 72) {
                  Controller.instance().selectSkill(buff.info.id);
                  Controller.instance().confirm();
                  HealthBar.closeWindows();
                  break;
               }
            }

            sleep(200L);
         }
      }
   }

   protected abstract void runLoop() throws InterruptedException;

   /**
    * Always returns an empty string.
    */
   public String toString() {
      return "";
   }

   /**
    * Re-creates the shared lists. It must run again after clears before addTarget, trackPlayer or
    * combatTick touch them.
    */
   public static void cinitclone() {
      initStatics();
   }

   /**
    * Unlike initStatics, this also drops hasBuff and classInfo and leaves every list null.
    */
   public static void clears() {
      hasBuff = false;
      classInfo = null;
      attacking = false;
      targetList = null;
      playerList = null;
      fallbackZone = 0;
      waitingRevive = false;
      reviveStart = 0L;
      selectedMonsters = null;
      selectedPlayers = null;
      reachableNpcs = null;
   }

   static {
      // Registration with Static comes before the shared lists are built.
      Static.regClass(22);
      cinitclone();
   }
}
