/*
 * Runs an automated hunting loop for the local player. Subclasses implement update() and usually
 * call hunt(), which respawns when hp is zero, pulls the player back toward the hunt centre,
 * collects ground items and then picks and attacks a target through updateTick. Static lists
 * shared by every instance hold the flagged monsters (targetList), the flagged players
 * (playerList) and the batch for the next attack (pendingMonsters, pendingPlayers). addTarget,
 * trackPlayer and updateTick fill these lists, and the threat checks and sendTargets read them.
 * Zone moves go through switchTo, cycleZone or nextZone, which need a nearby NPC 13 or, on a few
 * maps, item 37 or 35. clears() nulls the static lists, so cinitclone() must run again before any
 * static method touches them.
 */
package game.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public abstract class PacketReader {

    /**
     * Cleared by resetTimers, resetAndRespawn and clears.
     */
    public static boolean suppressed = false;
    /**
     * Monsters accepted by addTarget. isThreatened uses them as zones to avoid, and updateTick
     * uses them as elite or super prey. isThreatened and updateTick prune them lazily once rank is
     * 0, hp is at most 0 or status is 0.
     */
    public static ItemList targetList = null;
    /**
     * Players added by trackPlayer while their pkMode is 3 or their enemyId is the local player's
     * id; isNearThreat scans this list.
     */
    private static ItemList playerList = null;
    /**
     * Together with reviveStart, marks the 2-second window in which resetAndRespawn holds off
     * respawning so that a class-6 party member can act.
     */
    private static boolean waitingRevive = false;
    private static long reviveStart = 0;
    /**
     * Monsters for the next Controller.attack call; updateTick rebuilds it before each attack and
     * sendTargets turns it into skill target entries.
     */
    public static ItemList pendingMonsters = null;
    public static ItemList pendingPlayers = null;
    /**
     * Scratch list that gatherTargets clears and refills on every call.
     */
    private static ItemList candidateList = null;
    /**
     * Enables the party logic: following the first party member, the leader check in cycleZone and
     * updateTick, and the zone announcement in isFirstInQueue.
     */
    public boolean active = false;
    /**
     * Set to -1 by reset. In retreat mode pickTarget treats 157, 158 and 159 specially and may
     * overwrite it with GameState.defaultStateFor(mapId).
     */
    public int state;
    public int zoneIndex;
    /**
     * While true, buildFlags returns -1 so every rank is allowed, and pickTarget switches to its
     * retreat ordering and skips the elite hunt.
     */
    public boolean retreating = false;
    /**
     * Position recorded right after a successful walk in gotoTarget; pickTarget sets both values
     * to -1 when retreat mode finds no target.
     */
    public int savedX = 0;
    public int savedY = 0;
    /**
     * Fallback spot that updateTick returns to after dodging a threat with no new target; it is
     * only used when both coordinates are positive.
     */
    private int restoreX = 0;
    private int restoreY = 0;
    /**
     * startLevel, startExp and startMillis are a baseline captured by reset().
     */
    public int startLevel = 0;
    public long startExp = 0L;
    public long startMillis = 0L;
    public PacketReader pendingTarget = null;
    /**
     * Set after each attack. pickTarget only retreats or changes zone once more than 1000 ms have
     * passed, and updateTick forces a fresh target pick after 5000 ms.
     */
    protected long lastAttackTime = 0;
    /**
     * Limits followPlayer calls during PK to one per 1500 ms.
     */
    protected long lastFollowTime = 0;
    /**
     * Limits use of item 257 to one attempt per 5000 ms.
     */
    protected long lastItemUseTime = 0;
    /**
     * Set when this code switches pkMode to 3; updateTick switches pkMode back to 0 and clears
     * this flag once it has no enemy.
     */
    protected boolean escaping = false;
    /**
     * Last skill id passed to selectSkill; the attack branches skip selecting it again while it is
     * unchanged, and -1 means none yet.
     */
    private int lastSkillId = -1;

    /**
     * Runs once when the class loads; the static lists must exist before any static method or
     * instance uses them.
     */
    static
 {
    Static.regClass(22);
    cinitclone();
}

    /**
     * Creates fresh empty lists and sets reviveStart to -1, so no revive wait is pending.
     */
    private static void initState() {
        targetList = new ItemList();
        playerList = new ItemList();
        focusValue = 0;
        waitingRevive = false;
        reviveStart = -1L;
        pendingMonsters = new ItemList();
        pendingPlayers = new ItemList();
        candidateList = new ItemList();
    }

    /**
     * Accepts a monster into targetList. A special monster is added with its rank unchanged. Any
     * other monster is ignored when its status is 0, its rank is 3 or its maxHp equals the
     * template's baseHp. A rank-0 monster is then ranked by its HP multiple. Example: with baseHp
     * 500, a maxHp of 5000 gives rank 1, a maxHp of 50000 (or template 89) gives rank 2, and a
     * maxHp of 600 is dropped.
     */
    public static void addTarget(Monster2 m) {
        // elite and super monsters are recognised by their max HP relative to the template's base HP
        if (!m.special && (m.status == 0 || m.rank == 3 || m.maxHp == m.getTemplate().baseHp)) return;
        if (!m.special && m.rank == 0) {
            if (m.maxHp == 10 * m.getTemplate().baseHp) {
                m.rank = 1;
            } else if (m.maxHp == 100 * m.getTemplate().baseHp || m.templateId == 89) {
                m.rank = 2;
            } else return;
        }
        // Prevents duplicates, because a monster may be reported more than once.
        if (!targetList.contains(m)) {
            targetList.addElement(m);
        }
    }

    public static void removeTarget(Monster2 m) {
        targetList.removeElement(m);
    }

    public static void clearTargets() {
        targetList.removeAllElements();
    }

    /**
     * Keeps playerList in step with each player's current PK state: a player is added while
     * flagged and removed once neither condition holds. The alert fires only when a player is
     * first added and BotHelper.alertOnPk is set, and only within 300 units on both axes.
     */
    public static void trackPlayer(Player p) {
        if (p == Player.getMe()) return;
        if (!playerList.contains(p)) {
            if (p.pkMode == 3 || p.enemyId == Player.getMe().id) {
                playerList.addElement(p);
                if (BotHelper.alertOnPk && MathUtil.abs(Player.getMe().x - p.x) <= 300 && MathUtil.abs(Player.getMe().y - p.y) <= 300) {
                    BotHelper.alert();
                }
            }
        } else if (p.pkMode != 3 && p.enemyId != Player.getMe().id) {
            playerList.removeElement(p);
        }
    }

    public static void clearPlayers() {
        playerList.removeAllElements();
    }

    /**
     * Captures the starting baseline and clears the per-run state. Setting waypointIndex to -1
     * makes the next waypoint-mode updateTick call seekTargetLoop, which restarts at index 0.
     * equippedSkill is taken from the current skill here, and updateTick casts from it.
     */
    public void reset() {
        state = -1;
        zoneIndex = -1;
        retreating = false;
        pendingTarget = null;
        startLevel = Player.getMe().level;
        startExp = Player.getMe().exp;
        startMillis = System.currentTimeMillis();
        active = false;
        Settings.waypointIndex = -1;
        Settings.zoneCursor = 0;
        wasInBattle = Player.getMe().inBattle;
        equippedSkill = Player.getMe().currentSkill;
        resetTimers();
    }

    /**
     * Called at the end of reset; the start time in Settings restarts with each reset.
     */
    protected void resetTimers() {
        suppressed = false;
        Settings.startTime = System.currentTimeMillis();
    }

    /**
     * Returns true when the player's hp is at most 0 or its status is 14 or 5. Every caller skips
     * a player for which this returns true.
     */
    protected static boolean isSafe(Player p) {
        if (p.hp > 0 && p.status != 14 && p.status != 5) {
            return false;
        }
        return true;
    }

    protected static boolean isSafeNow() {
        return isSafe(Player.getMe());
    }

    /**
     * An interrupted sleep is caught and ignored, so the caller simply carries on after a shorter
     * pause.
     */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Keeps the local mana figure current for packet types 60 and 61. The payload starts with a
     * big-endian int player id. When that id is the local player's, the current skill's manaCost
     * is subtracted, but only while mp is strictly greater. Example: mp 100 and cost 30 gives 70;
     * mp 30 and cost 30 is left unchanged. A payload shorter than 4 bytes raises IOException,
     * which is ignored.
     */
    public static void handlePacket(byte type, byte[] data) {
        if (Settings.manaInfo == null) return;
        if (Player.getMe().currentSkill == null) return;
        if (type != 60 && type != 61) return;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            int playerId = dis.readInt();
            if (playerId == Player.getMe().id) {
                if (Player.getMe().mp > Player.getMe().currentSkill.manaCost) {
                    Player.getMe().mp -= Player.getMe().currentSkill.manaCost;
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Moves to a map, then a zone, then a position. A zone of -1 picks the first zone-list entry
     * or runs cycleZone(-1). A zone of 0 or more is joined directly. Any other negative zone, such
     * as the -2 from checkRespawn, leaves the zone unchanged. A position is used only when both
     * coordinates are positive.
     */
    protected final void navigate(int mapId, int zone, int px, int py) {
        // Leaving the 139–148 map range for a map outside it is replaced by escapeToSafety, and
        // the move is abandoned.
        if ((mapId < 139 || mapId > 148) && (GameState.mapId >= 139 && GameState.mapId <= 148)) {
            escapeToSafety();
            return;
        }
        // With pkPoints above 0 a restricted map is replaced by map 23, zone focusValue and no
        // position. pkMode is switched to 3 and escaping is set so that updateTick can switch the
        // mode back later.
        if (GameState.isRestrictedMap(mapId) && Player.getMe().pkPoints > 0) {
            mapId = 23;
            zone = focusValue;
            px = -1;
            py = -1;
            if (Player.getMe().pkMode != 3) {
                escaping = true;
                Controller.getInstance().setPkMode(3);
            }
        }
        if (GameState.mapId != mapId) {
            // A failed map change ends the call, with an extra 2 s wait when the target map is
            // restricted.
            if (!GameState.changeMap(mapId)) {
                if (GameState.isRestrictedMap(mapId)) {
                    pause(2000L);
                }
                return;
            }
            pause(10L);
        }
        if (zone == -1) {
            if (Settings.useZoneList) {
                Settings.zoneCursor = 0;
                zoneIndex = Settings.zoneList[Settings.zoneCursor];
                switchTo(zoneIndex);
            } else {
                // cycleZone(-1) starts from the last zone, so its plain rotation lands on zone 0.
                cycleZone(zone);
            }
        } else if (zone >= 0) {
            switchTo(zone);
        }
        if (px > 0 && py > 0) {
            // The point bots step straight to the spot, while the others attack the nearest
            // monster there through findTargetAt and gotoTarget.
            if (this instanceof PointMoveBot || this instanceof PointWalkBot) {
                Player.moveTo(px, py);
            } else {
                Monster2 target = findTargetAt(px, py);
                gotoTarget(target);
            }
        }
    }

    /**
     * With item 37 or 35 it drops to GameState.groundY at the current x. Otherwise it steps 400
     * units sideways from an NPC 13 that is within 400 units, moving left when the NPC's x is
     * above 400, and then cancels the current action.
     */
    protected static void escapeToSafety() {
        Player me = Player.getMe();
        if (Player.hasItem(37) || Player.hasItem(35)) {
            Player.moveTo(me.x, GameState.groundY);
        } else {
            GameObject nearPlat = World.findNpc(13);
            if (nearPlat != null && Math.abs(nearPlat.x - me.x) <= 400 && Math.abs(nearPlat.y - me.y) <= 400) {
                int targetX = nearPlat.x > 400 ? nearPlat.x - 400 : nearPlat.x + 400;
                Player.moveTo(targetX, nearPlat.y);
            }
            Controller.getInstance().cancelAction();
        }
        // Then it blocks for up to 5 s in 100 ms steps, returning early once hp reaches 0.
        long start = System.currentTimeMillis();
        while (me.hp > 0 && System.currentTimeMillis() - start < 5000L) {
            pause(100L);
        }
    }

    /**
     * With waitForRevive, the first call that finds a living class-6 party member other than the
     * local player shows a message and returns without respawning. Calls within the next 2000 ms
     * also return. The first call after that clears the wait and respawns without checking the
     * party again.
     */
    protected static void resetAndRespawn(boolean waitForRevive) {
        Player me = Player.getMe();
        if (waitForRevive) {
            if (waitingRevive) {
                if (System.currentTimeMillis() - reviveStart < 2000L) return;
                waitingRevive = false;
            } else if (Player.autoRevive && World.party.size() > 0) {
                for (int i = 0; i < World.party.size(); i++) {
                    PartyMember p = (PartyMember) World.party.elementAt(i);
                    if (p.playerId != me.id) {
                        Player tp = p.player;
                        if (tp != null && tp.hp > 0 && tp.charClass.id == 6) {
                            World.showMessage("Chờ hồi sinh!");
                            reviveStart = System.currentTimeMillis();
                            waitingRevive = true;
                            return;
                        }
                    }
                }
            }
        }
        // Before respawning, flagged monsters are dropped and BotHelper.busy brackets the respawn
        // and the map load.
        targetList.removeAllElements();
        suppressed = false;
        BotHelper.busy = true;
        Controller.getInstance().respawn();
        GameState.waitForLoad();
        BotHelper.busy = false;
    }

    /**
     * Changes zone unless the player is already in it. A present NPC 13 whose status is not 15 is
     * used and approached when more than 22 units away on either axis, and itemSlot stays -1.
     * Otherwise the change needs maps 99, 103 or 134–137 and item 37 (or 35), whose slot is passed
     * to changeZone.
     */
    protected static void switchTo(int zone) {
        if (GameState.zoneId == zone) return;
        GameObject platform = World.findNpc(13);
        int itemSlot = -1;
        if (platform == null || platform.status == 15) {
            if (GameState.mapId != 99 && GameState.mapId != 103 && GameState.mapId != 134 && GameState.mapId != 135 && GameState.mapId != 136 && GameState.mapId != 137) return;
            itemSlot = Player.findItem(37);
            if (itemSlot < 0) {
                itemSlot = Player.findItem(35);
            }
            if (itemSlot < 0) return;
        } else if (Math.abs(platform.x - Player.getMe().x) > 22 || Math.abs(platform.y - Player.getMe().y) > 22) {
            Player.moveTo(platform.x, platform.y);
        }
        Controller.getInstance().changeZone(zone, itemSlot);
        GameState.waitForLoad();
        pause(100L);
    }

    /**
     * Chooses and joins another zone. When active with a leader name set, only the leader changes
     * zone. If neither NPC 13 nor a usable item is available, zoneIndex just records the current
     * zone.
     */
    protected final void cycleZone(int currentZone) {
        if (active && Settings.leaderName != null && !Player.getMe().name.equals(Settings.leaderName)) return;
        World world = World.getInstance();
        int itemSlot = -1;
        GameObject platform = World.findNpc(13);
        if (platform == null || platform.status == 15) {
            if (GameState.mapId != 99 && GameState.mapId != 103 && GameState.mapId != 134 && GameState.mapId != 135 && GameState.mapId != 136 && GameState.mapId != 137) {
                zoneIndex = GameState.zoneId;
                return;
            }
            itemSlot = Player.findItem(37);
            if (itemSlot < 0) {
                itemSlot = Player.findItem(35);
            }
            if (itemSlot < 0) {
                zoneIndex = GameState.zoneId;
                return;
            }
        } else if (Math.abs(platform.x - Player.getMe().x) > 22 || Math.abs(platform.y - Player.getMe().y) > 22) {
            Player.moveTo(platform.x, platform.y);
        }
        Controller.getInstance().cancelAction();
        BotHelper.closeDialogs();
        int candidate = -1;
        // The current zone is first wrapped into 0..length-1: -1 becomes the last zone and an
        // index past the end becomes 0.
        if (currentZone < 0) {
            currentZone = world.zonePlayerCounts.length - 1;
        } else if (currentZone >= world.zonePlayerCounts.length) {
            currentZone = 0;
        }
        if (this instanceof ZoneStepBot) {
            // Jumps to the next multiple of 5, wrapped around. Example: with 10 zones, zone 3 goes
            // to 5 and zone 7 goes to (1+1)*5 % 10 = 0.
            candidate = ((currentZone / 5) + 1) * 5 % world.zonePlayerCounts.length;
        } else if (!Player.preferQuietZone) {
            candidate = (currentZone + 1) % world.zonePlayerCounts.length;
        } else {
            // Scans every other zone in ring order starting after the current one and keeps the
            // lowest player count; a tie keeps the zone met first. Example: counts [5,2,2,9] from
            // zone 0 pick zone 1.
            int minRank = -1;
            for (int i = (currentZone + 1) % world.zonePlayerCounts.length; i != currentZone; i = (i + 1) % world.zonePlayerCounts.length) {
                if (minRank == -1 || world.zonePlayerCounts[i] < minRank) {
                    candidate = i;
                    minRank = world.zonePlayerCounts[i];
                }
            }
        }
        Controller.getInstance().changeZone(candidate, itemSlot);
        zoneIndex = candidate;
        GameState.waitForLoad();
        // When the local player heads the party queue, the new zone number is announced in chat
        // after the word "khu".
        if (isFirstInQueue()) {
            Controller.getInstance().sendChat("khu " + candidate);
        }
        pause(100L);
    }

    /**
     * Template 202 with status 8 is rejected under any filter; otherwise a negative filter accepts
     * everything and a non-negative one needs an exact template match.
     */
    private static boolean matchesFilter(Monster2 m, int filter) {
        if (m.templateId == 202 && m.status == 8) return false;
        if (filter < 0 || m.templateId == filter) return true;
        return false;
    }

    // true when the flags allow the given monster rank
    private static boolean isRankAllowed(int rank, int flags) {
        if (flags < 0) return true;
        if ((rank == 0 && (flags & 1) > 0) ||
                (rank == 1 && (flags & 2) > 0) ||
                (rank == 2 && (flags & 4) > 0) ||
                (rank == 3 && (flags & 8) > 0)) return true;
        return false;
    }

    /**
     * Example: (true, false, true) gives 5. Bit 8 is never set here, so rank 3 only gets through
     * via the -1 returned while retreating.
     */
    public final int buildFlags(boolean allowNormal, boolean allowElite, boolean allowSuper) {
        if (retreating) return -1;
        int flags = 0;
        if (allowNormal) flags |= 0x01;
        if (allowElite) flags |= 0x02;
        if (allowSuper) flags |= 0x04;
        return flags;
    }

    /**
     * A player whose status is 14, 5 or 15 is never hostile. Otherwise either side being in pkMode
     * 3, both sides in mode 1, the pair 4/5 in either order, or a matching enemy or revenge id
     * counts as hostile. The >= 0 guards keep a -1 id from matching.
     */
    protected static boolean isHostile(Player self, Player q) {
        return !(q.status == 14 || q.status == 5 || q.status == 15)
                && (q.pkMode == 3 || self.pkMode == 3
                || (q.pkMode == 1 && self.pkMode == 1)
                || (q.pkMode == 5 && self.pkMode == 4)
                || (q.pkMode == 4 && self.pkMode == 5)
                || (self.enemyId >= 0 && self.enemyId == q.id)
                || (self.revengeId >= 0 && self.revengeId == q.id)
                || (q.enemyId >= 0 && q.enemyId == self.id));
    }

    /**
     * Walks to the monster's spawn point rather than its current position, with fixed substitute
     * spots for certain spawns on maps 35 and 37.
     */
    protected final void gotoTarget(Monster2 target) {
        if (target == null) return;
        int walkX = target.homeX;
        int walkY = target.homeY;
        Player me = Player.getMe();
        // some spawn points cannot be reached directly; walk to a nearby spot instead
        if (GameState.mapId == 35) {
            if (target.homeX == 1428 && target.homeY == 528) {
                walkX = walkX + 24;
                walkY = walkY + 24;
            } else if (target.homeX == 1284 && target.homeY == 528) {
                walkX = walkX + 24;
                walkY = walkY + 24;
            } else if (target.homeX == 1836 && target.homeY == 648) {
                walkX = walkX - 24;
                walkY = walkY + 24;
            }
        } else if (GameState.mapId == 37) {
            if ((target.homeX == 876 || target.homeX == 900) && target.homeY == 408) {
                walkX = 900;
                walkY = 432;
            } else if ((target.homeX == 828 || target.homeX == 852) && target.homeY == 360) {
                walkX = 852;
                walkY = 384;
            } else if ((target.homeX == 924 || target.homeX == 876) && target.homeY == 624) {
                walkX = 924;
                walkY = 648;
            } else if ((target.homeX == 732 && target.homeY == 600) || (target.homeX == 756 && target.homeY == 576)) {
                walkX = 756;
                walkY = 600;
            }
        }
        // On success the previous saved position becomes the restore point and the position after
        // the walk becomes the new saved one. On failure the target is dropped.
        if (Player.walkTo(walkX, walkY)) {
            restoreX = savedX;
            restoreY = savedY;
            savedX = me.x;
            savedY = me.y;
            me.targetMob = target;
            pause(250L);
        } else {
            me.targetMob = null;
        }
    }

    /**
     * Moves to the player's x at the ground height GameState reports for that spot, rather than to
     * its raw y.
     */
    protected static void followPlayer(Player q) {
        if (q == null) return;
        Player me = Player.getMe();
        int targetY = GameState.groundYAt(q.x, q.y);
        Player.moveTo(q.x, targetY);
        me.targetPlayer = q;
        pause(100L);
    }

    /**
     * Turns the pending batch into TargetEntry objects, monsters first and then players, each
     * using World.effects[eff.id - 1], so effect ids start at 1. With two or more targets, the
     * first target's position is the centre and up to six more positions (indices 1–6) go to
     * AreaTargeting.apply along with the player's facing. A single target skips that step.
     */
    public static void sendTargets(Effect eff) {
        if (pendingMonsters.size() <= 0 && pendingPlayers.size() <= 0) return;
        TargetEntry[] targets = new TargetEntry[pendingMonsters.size() + pendingPlayers.size()];
        for (int i = 0; i < pendingMonsters.size(); i++) {
            targets[i] = new TargetEntry();
            targets[i].effect = World.effects[eff.id - 1];
            targets[i].monster = (Monster2) pendingMonsters.elementAt(i);
        }
        for (int i = 0; i < pendingPlayers.size(); i++) {
            targets[i + pendingMonsters.size()] = new TargetEntry();
            targets[i + pendingMonsters.size()].effect = World.effects[eff.id - 1];
            targets[i + pendingMonsters.size()].player = (Player) pendingPlayers.elementAt(i);
        }
        if (targets.length > 1) {
            MapPoint p = new MapPoint();
            if (targets[0].monster != null) {
                p = new MapPoint(targets[0].monster.x, targets[0].monster.y);
            } else if (targets[0].player != null) {
                p = new MapPoint(targets[0].player.x, targets[0].player.y);
            }
            ItemList rest = new ItemList();
            for (int i = 1; i < targets.length; i++) {
                if (targets[i].monster != null) {
                    rest.addElement(new MapPoint(targets[i].monster.x, targets[i].monster.y));
                } else if (targets[i].player != null) {
                    rest.addElement(new MapPoint(targets[i].player.x, targets[i].player.y));
                }
                if (i > 5) break;
            }
            AreaTargeting.apply(rest, p, Player.getMe().getDirection());
        }
        Player.getMe().skillTargets = targets;
    }

    /**
     * True only when active, the party is non-empty and its first entry is the local player.
     */
    private boolean isFirstInQueue() {
        if (!active || World.party.size() <= 0) return false;
        if (((PartyMember) World.party.firstElement()).playerId == Player.getMe().id) return true;
        return false;
    }

    /**
     * True only when active and the first party entry is someone else. With an inactive state or
     * an empty party both this and isFirstInQueue are false, so they are not exact opposites.
     */
    protected final boolean isQueueLeaderOther() {
        if (!active || World.party.size() <= 0) return false;
        if (((PartyMember) World.party.firstElement()).playerId != Player.getMe().id) return true;
        return false;
    }

    private void nextZone() {
        if (Settings.useZoneList) {
            // Advances the zone-list cursor with wraparound. Example: with 3 entries, cursor 2
            // goes to 0.
            Settings.zoneCursor = (Settings.zoneCursor + 1) % Settings.zoneList.length;
            zoneIndex = Settings.zoneList[Settings.zoneCursor];
            switchTo(zoneIndex);
            if (isFirstInQueue()) {
                Controller.getInstance().sendChat("khu " + zoneIndex);
            }
        } else {
            cycleZone(GameState.zoneId);
        }
    }

    /**
     * Reports whether a flagged monster that these flags should avoid has its spawn within 200
     * units horizontally and 100 units vertically of the point. Any flags value of 4 or more
     * disables the check. With -1 (retreating), only rank 3 counts as a threat.
     */
    private boolean isThreatened(int flags, int mx, int my) {
        if (flags >= 4) return false;
        for (int i = 0; i < targetList.size(); i++) {
            Monster2 mob = (Monster2) targetList.elementAt(i);
            if (mob.rank == 0 || mob.hp <= 0 || mob.status == 0) {
                // Stale entries are removed during the scan, and i-- keeps the next element from
                // being skipped after the list shifts.
                targetList.removeElement(mob);
                i--;
                continue;
            }
            boolean threat = false;
            if (mob.rank == 3) {
                if (!(this instanceof ZoneStepBot) && !(this instanceof PointMoveBot)) {
                    threat = true;
                }
            } else if (mob.special && (flags & 6) != 6) {
                threat = true;
            } else if (mob.rank == 1 && (flags & 2) == 0) {
                threat = true;
            } else if (mob.rank == 2 && (flags & 4) == 0) {
                threat = true;
            }
            if (!threat) continue;
            if (MathUtil.abs(mx - mob.homeX) <= 200
                    && MathUtil.abs(my - mob.homeY) <= 100) {
                return true;
            }
        }
        return false;
    }

    /**
     * Off unless avoidance is enabled, and always off for ZoneStepBot. A flagged player for which
     * isSafe is false counts when it is within 300 units on both axes.
     */
    private boolean isNearThreat(int mx, int my) {
        if (!Player.avoidPlayers || this instanceof ZoneStepBot) return false;
        for (int i = 0; i < playerList.size(); i++) {
            Player p = (Player) playerList.elementAt(i);
            if (isSafe(p)) continue;
            if (MathUtil.abs(mx - p.x) <= 300
                    && MathUtil.abs(my - p.y) <= 300) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the closest monster by the larger of the x and y gaps, searching a box around the
     * point. The box spans rangeX + 10 on each side, reaches an extra 40 upward for classes 0, 1,
     * 3 and 5, and is capped 30 below. Example: point (500,300) with rangeX 60, rangeY 50 and
     * class 0 gives x 430–570 and y 210–330. Monsters with status 0 or 1 are skipped.
     */
    protected static Monster2 findTargetAt(int mx, int my) {
        Monster2 bestTarget = null;
        int bestDist = -1;
        Player me = Player.getMe();
        int minX = mx - me.rangeX() - 10;
        int maxX = mx + me.rangeX() + 10;
        int meleeReach = me.charClass.id == 0 || me.charClass.id == 1 || me.charClass.id == 3 || me.charClass.id == 5 ? 40 : 0;
        int minY = my - me.rangeY() - meleeReach;
        int maxY = my + me.rangeY();
        if (maxY > my + 30) {
            maxY = my + 30;
        }
        for (int i = 0; i < World.monsters.size(); i++) {
            Monster2 mob = (Monster2) World.monsters.elementAt(i);
            int rx = Math.abs(mx - mob.x);
            int ry = Math.abs(my - mob.y);
            int d = rx > ry ? rx : ry;
            if (minX <= mob.x && mob.x <= maxX && minY <= mob.y && mob.y <= maxY && mob.status != 0 && mob.status != 1) {
                if (bestDist == -1 || d < bestDist) {
                    bestDist = d;
                    bestTarget = mob;
                }
            }
        }
        return bestTarget;
    }

    /**
     * Walks the waypoint list from the current index. A waypoint is skipped when the spot or its
     * nearest monster is threatened, a flagged player is near, or no monster is in range. The
     * first waypoint that passes is teleported to, and its monster is selected.
     */
    protected final void seekTargetLoop(int flags, boolean skipToNext) {
        if (Settings.waypointIndex < 0 || Settings.waypointIndex >= Settings.waypointXs.size()) {
            Settings.waypointIndex = 0;
        }
        for (; ; ) {
            int tx = ((Integer) Settings.waypointXs.elementAt(Settings.waypointIndex)).intValue();
            int ty = ((Integer) Settings.waypointYs.elementAt(Settings.waypointIndex)).intValue();
            Monster2 mt = findTargetAt(tx, ty);
            if (isThreatened(flags, tx, ty) || isNearThreat(tx, ty) ||
                    mt == null || isThreatened(flags, mt.x, mt.y)) {
                // Passing the last waypoint wraps the index to 0 and may change zone, so one call
                // visits each waypoint at most once.
                Settings.waypointIndex++;
                if (Settings.waypointIndex == Settings.waypointXs.size()) {
                    Settings.waypointIndex = 0;
                    if (Player.autoChangeZone && skipToNext) {
                        nextZone();
                    }
                    return; // the round ends with no target; the next tick goes on from the first
                }
                continue;
            }
            // The position before the jump becomes the restore point that updateTick falls back
            // to.
            restoreX = Player.getMe().x;
            restoreY = Player.getMe().y;
            Player.moveTo(tx, ty);
            Player.getMe().targetMob = mt;
            Controller.getInstance().selectMob(mt.id);
            pause(100L);
            break;
        }
    }

    protected Monster2 pickTarget(Player self, int templateFilter, int flags, Player focus, boolean skipToNext) {
        // In waypoint mode the sweep moves the player, and the nearest monster at the new position
        // is returned without calling gotoTarget.
        if (Settings.useWaypoints && Settings.waypointXs.size() > 0) {
            seekTargetLoop(flags, skipToNext);
            return findTargetAt(self.x, self.y);
        }
        int startY = self.y;
        int startX = self.x;
        int bestRank = -1;
        int bestDist = -1;
        int bestHomeX = -1;
        Monster2 bestTarget = null;
        ItemList monsters = World.monsters;
        for (int i = 0; i < monsters.size(); i++) {
            Monster2 m = (Monster2) monsters.elementAt(i);
            if (m == null || m.hp <= 0 || m.status == 0 || m.status == 1) continue;
            if (!matchesFilter(m, templateFilter)) continue;
            if (!isRankAllowed(m.rank, flags)) continue;
            // When following another party member, only monsters whose spawn lies within 1000
            // units of that member are considered.
            if (focus == null || focus.id == Player.getMe().id || MathUtil.distance(m.homeX, m.homeY, focus.x, focus.y) <= 1000) {
                if (isThreatened(flags, m.x, m.y) || isNearThreat(m.x, m.y)) continue;
                if (retreating) {
                    // Retreat ordering: a monster replaces the current pick when its rank is
                    // lower, its homeY is smaller, or its homeY is equal and its homeX smaller. In
                    // states 157–159 only the first special monster is taken.
                    if (state != 157 && state != 158 && state != 159) {
                        if (bestDist == -1
                                || m.rank < bestRank
                                || m.homeY < bestDist
                                || (m.homeY == bestDist && m.homeX < bestHomeX)) {
                            bestRank = m.rank;
                            bestDist = m.homeY;
                            bestHomeX = m.homeX;
                            bestTarget = m;
                        }
                    } else {
                        if (m.special) {
                            bestTarget = m;
                            break;
                        }
                        continue;
                    }
                } else {
                    if (Settings.huntRadius != -1 && MathUtil.distance(Settings.huntCenterX, Settings.huntCenterY, m.homeX, m.homeY) > Settings.huntRadius) continue;
                    // Counts the allowed monsters within 100×50 of this one, itself included, as
                    // the number a single area hit could reach, capped at the equipped skill's
                    // maxTargets.
                    int cnt = 0;
                    for (int j = 0; j < monsters.size(); j++) {
                        Monster2 mob = (Monster2) monsters.elementAt(j);
                        if (mob == null || mob.hp <= 0 || mob.status == 0 || mob.status == 1) {
                            continue;
                        }
                        if (!matchesFilter(mob, templateFilter)) {
                            continue;
                        }
                        if (!isRankAllowed(mob.rank, flags)) {
                            continue;
                        }
                        if (MathUtil.abs(mob.x - m.x) <= 100
                                && MathUtil.abs(mob.y - m.y) <= 50) {
                            cnt++;
                        }
                    }
                    if (equippedSkill != null && cnt > equippedSkill.maxTargets) cnt = equippedSkill.maxTargets;
                    // The score puts rank in the high bits and the count in the low four bits.
                    // Example: a rank-1 monster with 3 near gives 19, which beats a rank-0 monster
                    // with 8 near (8). An equal score is won by the smaller distance from the
                    // focus player or from the start point.
                    int wt = m.rank << 4 | cnt & 0xF;
                    int bd;
                    if (focus != null && focus.id != Player.getMe().id) {
                        bd = MathUtil.distance(focus.x, focus.y, m.homeX, m.homeY);
                    } else {
                        bd = MathUtil.distance(startX, startY, m.homeX, m.homeY);
                    }
                    if (wt <= bestRank) {
                        if (wt != bestRank || bd >= bestDist) continue;
                    }
                    bestRank = wt;
                    bestDist = bd;
                    bestTarget = m;
                }
            }
        }
        if (bestTarget != null) {
            gotoTarget(bestTarget);
            return bestTarget;
        }
        // With no target, more than 1 s since the last attack and nothing to pick up, retreat mode
        // falls back to the map's default state and forgets the saved spot. Otherwise the bot
        // moves on to the next zone when that is allowed.
        if (System.currentTimeMillis() - lastAttackTime > 1000L && !hasItemToPick()) {
            if (retreating) {
                int safeState = GameState.defaultStateFor(GameState.mapId);
                if (safeState >= 0) {
                    state = safeState;
                }
                savedY = -1;
                savedX = -1;
                pause(500L);
            } else if (skipToNext && Player.autoChangeZone) {
                nextZone();
            }
        }
        return null;
    }

    /**
     * Returns the first player, in World.players order, who is not isSafe, not near a threat, not
     * a friend and on the PK list. That player must also be in pkMode 1, be targeting the local
     * player, or the local player's pkPoints must be below 15.
     */
    protected final Player findNearbyPlayer(Player self, int flags) {
        Player q = null;
        for (int i = 0; i < World.players.size(); i++) {
            q = (Player) World.players.elementAt(i);
            if (q != null && !isSafe(q)
                    && !isThreatened(flags, q.x, q.y)
                    && !isNearThreat(q.x, q.y)
                    && !Settings.isFriend(q.name)
                    && PkList.contains(q.name)) {
                if (q.pkMode == 1 || q.enemyId == self.id || self.pkPoints < 15) {
                    return q;
                }
            }
        }
        return null;
    }

    /**
     * Same box as findTargetAt, except the lower edge is also extended by the melee reach and not
     * capped. Among hostile non-friends it picks the closest by the larger axis gap and stores the
     * result on self, clearing the stored player when none is found.
     */
    protected static Player findClosestPlayer(Player self) {
        Player bestPlayer = null;
        int bestDist = -1;
        Player me = Player.getMe();
        int myX = self.x;
        int myY = self.y;
        int minX = myX - me.rangeX() - 10;
        int maxX = myX + me.rangeX() + 10;
        int meleeReach = me.charClass.id == 0 || me.charClass.id == 1 || me.charClass.id == 3 || me.charClass.id == 5 ? 40 : 0;
        int minY = myY - me.rangeY() - meleeReach;
        int maxY = myY + me.rangeY() + meleeReach;
        for (int i = 0; i < World.players.size(); i++) {
            Player q = (Player) World.players.elementAt(i);
            int rx = Math.abs(myX - q.x);
            int ry = Math.abs(myY - q.y);
            int d = rx > ry ? rx : ry;
            if (q != null && minX <= q.x && q.x <= maxX && minY <= q.y && q.y <= maxY) {
                if (!isSafe(q) && isHostile(me, q)
                        && !Settings.isFriend(q.name)) {
                    if (bestDist == -1 || d < bestDist) {
                        bestPlayer = q;
                        bestDist = d;
                    }
                }
            }
        }
        self.targetPlayer = bestPlayer;
        return bestPlayer;
    }

    /**
     * One combat step. The order is: PK enemy choice, the pkPoints item, waypoint pruning, threat
     * dodging, target re-pick, party revive, elite hunt, skill choice, and then an attack on the
     * enemy or the monster.
     */
    protected final void updateTick(int templateFilter, int flags) {
        Player self = Player.getMe();
        if (isChanneling()) return;
        Player focus = active && World.party.size() > 0 ? ((PartyMember) World.party.firstElement()).player : null;
        // Zones may be skipped when not in party mode, when no leader is named, or when the local
        // player is the leader and BotHelper reports ready; && binds before ||.
        boolean skipToNext = !active || Settings.leaderName == null || self.name.equals(Settings.leaderName) && BotHelper.isLeaderReady();
        Monster2 tm = self.targetMob;
        Player enemy = self.targetPlayer;
        // The current enemy is replaced when it is missing, a friend, or neither on the PK list
        // nor hostile; a PK-listed nearby player is preferred over the closest hostile one.
        if (Settings.pkEnabled && (enemy == null || Settings.isFriend(enemy.name) || (!PkList.contains(enemy.name) && !isHostile(self, enemy)))) {
            enemy = findNearbyPlayer(self, flags);
            if (enemy == null) {
                enemy = findClosestPlayer(self);
            }
        }
        // hasThreat marks a PK-listed enemy, which is chased and fought even when isHostile is
        // false.
        boolean hasThreat = enemy != null && PkList.contains(enemy.name);
        if (enemy == null && escaping) {
            Controller.getInstance().setPkMode(0);
            escaping = false;
        }
        // With PK on and pkPoints at 5 or more, item 257 is used at most every 5 s; the timer
        // resets even when the item is missing.
        if (Settings.pkEnabled && self.pkPoints >= 5
                && System.currentTimeMillis() - lastItemUseTime > 5000L) {
            InventoryItem slot = Player.findInventoryItem(257);
            if (slot != null && slot.template.id == 257) {
                Controller.getInstance().useItem(slot.index);
            }
            lastItemUseTime = System.currentTimeMillis();
        }
        if (Settings.useWaypoints && Settings.waypointXs.size() > 0) {
            // A negative waypoint index means no sweep has run since reset, so the sweep runs and
            // ends this tick.
            if (Settings.waypointXs.size() > 0 && Settings.waypointIndex < 0) {
                seekTargetLoop(flags, skipToNext);
                return;
            }
            int tx = ((Integer) Settings.waypointXs.elementAt(Settings.waypointIndex)).intValue();
            int ty = ((Integer) Settings.waypointYs.elementAt(Settings.waypointIndex)).intValue();
            // On restricted maps, a waypoint within 200×100 of a flagged rank-2 monster is deleted
            // from both lists. The index is wrapped back into range and the store is saved.
            if (GameState.isRestrictedMap(GameState.mapId)) {
                boolean skip = false;
                for (int i = 0; i < targetList.size(); i++) {
                    Monster2 mob = (Monster2) targetList.elementAt(i);
                    if (mob.rank == 0 || mob.hp <= 0 || mob.status == 0) {
                        targetList.removeElement(mob);
                        i--;
                        continue;
                    }
                    if (mob.rank == 2
                            && MathUtil.abs(tx - mob.homeX) <= 200
                            && MathUtil.abs(ty - mob.homeY) <= 100) {
                        skip = true;
                        break;
                    }
                }
                if (skip) {
                    System.out.println("ASD1");
                    Settings.waypointXs.removeElementAt(Settings.waypointIndex);
                    Settings.waypointYs.removeElementAt(Settings.waypointIndex);
                    if (Settings.waypointXs.size() > 0) {
                        Settings.waypointIndex %= Settings.waypointXs.size();
                    }
                    WaypointStore.getInstance().save();
                    return;
                }
            }
        }
        boolean shouldMove = false;
        // A threat at the player's spot or at the target's spot makes the bot change zone when
        // allowed. Otherwise it drops the target and marks a possible retreat to the restore
        // point.
        if (isThreatened(flags, self.x, self.y)
                || isNearThreat(self.x, self.y)
                || (tm != null && isThreatened(flags, tm.x, tm.y))) {
            World.showMessage("Né");
            boolean changedZone = false;
            if (Player.autoChangeZone && skipToNext) {
                nextZone();
                changedZone = true;
            }
            if (changedZone) return;
            shouldMove = true;
            tm = null;
        }
        // A target is re-picked when it has gone, fails the filter or rank check, or nothing was
        // attacked in the last 5 s.
        if (tm == null
                || tm.status == 0
                || !matchesFilter(tm, templateFilter)
                || !isRankAllowed(tm.rank, flags)
                || System.currentTimeMillis() - lastAttackTime > 5000L) {
            tm = pickTarget(self, templateFilter, flags, focus, skipToNext);
        }
        if (tm == null && shouldMove && restoreX > 0 && restoreY > 0) {
            Player.moveTo(restoreX, restoreY);
        }
        // A living class-6 player in a party uses its first type-4 skill, if ready, on the first
        // fallen party member other than itself. It moves within 50 units first, and the rest of
        // the tick is skipped after a revive.
        if (Player.autoRevive && World.party.size() > 0 && self.charClass.id == 6 && self.hp > 0) {
            for (int i = 0; i < self.skills.size(); i++) {
                ItemDef skill = (ItemDef) self.skills.elementAt(i);
                if (skill == null) continue;
                if (skill.template.type == 4) {
                    if (!skill.isCoolingDown()) {
                        for (int j = 0; j < World.party.size(); j++) {
                            PartyMember p = (PartyMember) World.party.elementAt(j);
                            if (p.playerId == self.id) continue;
                            Player tp = p.player;
                            if (tp != null && tp.hp <= 0) {
                                if (Math.abs(self.x - tp.x) > 50 || Math.abs(self.y - tp.y) > 50) {
                                    Player.moveTo(tp.x, tp.y);
                                }
                                pause(500L);
                                Controller.getInstance().revive(p.playerId);
                                skill.lastUseTime = System.currentTimeMillis();
                                skill.used = true;
                                self.showText(World.skillNames[skill.template.id], 0);
                                pause(1000L);
                                return;
                            }
                        }
                    }
                    // Only the first type-4 skill is considered, whether or not it was ready.
                    break;
                }
            }
        }
        // While no target exists, or the target is rank 0 and elite or super hunting is enabled, a
        // flagged elite or super monster that is safe to reach replaces it.
        if (Player.huntElites && !retreating
                && (tm == null || (tm.rank == 0 && (flags & 6) != 0))) {
            boolean pickElite = (flags & 2) != 0;
            boolean pickSuper = (flags & 4) != 0;
            for (int i = 0; i < targetList.size(); i++) {
                Monster2 mob = (Monster2) targetList.elementAt(i);
                if (mob.hp <= 0 || mob.status == 0 || mob.status == 1) continue;
                if (isThreatened(flags, mob.x, mob.y) || isNearThreat(mob.x, mob.y)) continue;
                if (!matchesFilter(mob, templateFilter)) continue;
                if ((pickElite && mob.rank == 1) || (pickSuper && mob.rank == 2)) {
                    tm = mob;
                    gotoTarget(tm);
                    break;
                }
            }
        }
        if (equippedSkill == null) return;
        ItemDef skill = equippedSkill;
        // while the equipped skill cools down, look for another usable skill
        if (skill.isCoolingDown() && (Player.autoSkill || this instanceof SkillBot)) {
            for (int i = 0; i < self.skills.size(); i++) {
                ItemDef next = (ItemDef) self.skills.elementAt(i);
                if (next == null) continue;
                // A fallback skill is accepted up to 300 ms before its cooldown ends. Example:
                // with cooldown 1000 it qualifies after 700 ms.
                if (System.currentTimeMillis() - next.lastUseTime < next.cooldown - 300L) continue;
                if (next.template.type == 2) {
                    // Self skills (type 2) are filtered: ids 67–72 only when unmounted and
                    // autoMount is on, 31 only when allowed, 15 only in battle under the heal
                    // threshold when healOnlyWhenLow is set, and 6 only in battle.
                    if ((self.mount != null || !Player.autoMount) && next.template.id >= 67 && next.template.id <= 72) continue;
                    if (!Player.allowSkill31 && next.template.id == 31) continue;
                    if (next.template.id == 15 && Player.healOnlyWhenLow) {
                        if (self.hp >= self.maxHp * Player.healThreshold / 100
                                || !self.inBattle) {
                            continue;
                        }
                    }
                    if (next.template.id == 6 && !self.inBattle) continue;
                    int now = (int) (System.currentTimeMillis() / 1000L);
                    boolean skip = false;
                    for (int j = 0; j < self.buffs.size(); j++) {
                        Buff buff = (Buff) self.buffs.elementAt(j);
                        // A self skill is skipped while its buff (or, for id 58, any type-7 buff)
                        // has at least 2 s left. Example: a 30 s buff started 27 s ago has 3 s
                        // left, so the skill is skipped.
                        if (buff != null
                                && (buff.template.id == next.template.buffId
                                || (next.template.id == 58 && buff.template.type == 7))
                                && buff.duration - (now - buff.startTime) >= 2) {
                            skip = true;
                            break;
                        }
                    }
                    if (skip) continue;
                } else if (next.template.type == 3 && tm != null && tm.rank == 0 && tm.hp > tm.maxHp / 2
                        ? next.template.id == 4 && (!Player.healOnlyWhenLow || self.hp >= self.maxHp * Player.healThreshold / 100)
                        : next.template.id != 7 && next.template.id != 16 && next.template.id != 25 && next.template.id != 34
                        && next.template.id != 43
                        || tm == null
                        || tm.rank == 0 && tm.hp < tm.maxHp / 2
                        || (next.template.id == 7 || next.template.id == 16) && tm.stunned
                        || (next.template.id == 25 || next.template.id == 34) && !tm.slowable
                        || next.template.id == 43 && !tm.poisonable) {
                    continue;
                }
                // For other skill types: when the target is a rank-0 monster above half HP, any
                // type-3 skill is taken, except id 4 unless healOnlyWhenLow is set and hp is under
                // the threshold. Otherwise only ids 7, 16, 25, 34 and 43 are taken, each against a
                // target that is not a rank-0 monster under half HP. Ids 7 and 16 need an
                // unstunned target, 25 and 34 a slowable one, and 43 a poisonable one.
                skill = next;
                pause(500L);
                break;
            }
        }
        // The final gate needs 50 ms beyond the cooldown, so an early fallback still waits.
        // Example: cooldown 1000 and 800 ms elapsed returns here.
        if (System.currentTimeMillis() - skill.lastUseTime < skill.cooldown + 50L) return;
        // A type-2 skill is cast on the player itself; otherwise an attack needs either a PK enemy
        // that is not isSafe, or a monster target.
        if (skill.template.type == 2) {
            Controller.getInstance().selectSkill(lastSkillId = skill.template.id);
            Controller.getInstance().castSelfSkill();
        } else if (Settings.pkEnabled && enemy != null && !isSafe(enemy)
                && (hasThreat || isHostile(self, enemy))) {
            // A PK-listed enemy out of reach of a type-1 or type-3 skill (range + 30) is followed.
            // The local player also switches to pkMode 3 if the enemy has not targeted it and is
            // not in mode 3 itself.
            if (hasThreat) {
                if (skill.template.type == 1 || skill.template.type == 3) {
                    if (MathUtil.abs(self.x - enemy.x) > skill.rangeX + 30
                            || MathUtil.abs(self.y - enemy.y) > skill.rangeY + 30) {
                        if (System.currentTimeMillis() - lastFollowTime > 1500L) {
                            followPlayer(enemy);
                            lastFollowTime = System.currentTimeMillis();
                        }
                    }
                }
                if (enemy.enemyId != self.id && enemy.pkMode != 3) {
                    escaping = true;
                    Controller.getInstance().setPkMode(3);
                }
            }
            int rangeX = skill.rangeX;
            int rangeY = skill.rangeY;
            // The batch starts with the enemy, adds other hostile non-friend players in the
            // skill's box around the enemy, then allowed monsters in the same box, stopping at
            // maxTargets.
            pendingMonsters.removeAllElements();
            pendingPlayers.removeAllElements();
            pendingPlayers.addElement(enemy);
            for (int i = 0; i < World.players.size(); i++) {
                if (pendingMonsters.size() + pendingPlayers.size() >= skill.maxTargets) break;
                Player q = (Player) World.players.elementAt(i);
                if (q.hp <= 0 || q.status == 14 || q.status == 5 || q.status == 15) continue;
                if (q.equals(enemy)) continue;
                if (!(q.pkMode == 3 || self.pkMode == 3
                        || (q.pkMode == 1 && self.pkMode == 1)
                        || (self.enemyId >= 0 && self.enemyId == q.id)
                        || (self.revengeId >= 0 && self.revengeId == q.id)
                        || q.enemyId == self.id)) continue;
                if (Settings.isFriend(q.name)) continue;
                if (enemy.x - rangeX <= q.x && q.x <= enemy.x + rangeX
                        && enemy.y - rangeY <= q.y
                        && q.y <= enemy.y + rangeY) {
                    pendingPlayers.addElement(q);
                }
            }
            for (int i = 0; i < World.monsters.size(); i++) {
                if (pendingMonsters.size() + pendingPlayers.size() >= skill.maxTargets) break;
                Monster2 mob = (Monster2) World.monsters.elementAt(i);
                if (mob.status == 0 || mob.status == 1) continue;
                if (enemy.x - rangeX <= mob.x && mob.x <= enemy.x + rangeX
                        && enemy.y - rangeY <= mob.y
                        && mob.y <= enemy.y + rangeY) {
                    if (isRankAllowed(mob.rank, flags) && (templateFilter == -1 || mob.templateId == templateFilter)) {
                        pendingMonsters.addElement(mob);
                    }
                }
            }
            if (lastSkillId < -1 || skill.template.id != lastSkillId) {
                Controller.getInstance().selectSkill(lastSkillId = skill.template.id);
            }
            // Mode 2 marks the player-centred attack; the monster branch below uses mode 1.
            Controller.getInstance().attack(pendingMonsters, pendingPlayers, 2);
        } else if (tm != null && (templateFilter == -1 || tm.templateId == templateFilter)) {
            if (isRankAllowed(tm.rank, flags)) {
                if (skill.template.type == 1 || skill.template.type == 3) {
                    // A monster whose spawn is beyond range + 30 drops the target and ends the
                    // tick without marking the skill as used.
                    if (MathUtil.abs(self.x - tm.homeX) > skill.rangeX + 30
                            || MathUtil.abs(self.y - tm.homeY) > skill.rangeY + 30) {
                        self.targetMob = null;
                        return;
                    }
                }
                int rangeX = skill.rangeX;
                int rangeY = skill.rangeY;
                // The batch starts with the target, adds allowed monsters whose spawn lies within
                // 100×50 of its spawn, then hostile non-friend players inside the skill's box
                // around its current position, stopping at maxTargets.
                pendingMonsters.removeAllElements();
                pendingPlayers.removeAllElements();
                pendingMonsters.addElement(tm);
                for (int i = 0; i < World.monsters.size(); i++) {
                    if (pendingMonsters.size() + pendingPlayers.size() >= skill.maxTargets) break;
                    Monster2 mob = (Monster2) World.monsters.elementAt(i);
                    if (mob.status == 0 || mob.status == 1 || mob.equals(tm)
                            || tm.homeX - 100 > mob.homeX || mob.homeX > tm.homeX + 100
                            || tm.homeY - 50 > mob.homeY || mob.homeY > tm.homeY + 50
                            || !isRankAllowed(mob.rank, flags)
                            || templateFilter != -1 && mob.templateId != templateFilter) continue;
                    pendingMonsters.addElement(mob);
                }
                for (int i = 0; i < World.players.size(); i++) {
                    if (pendingMonsters.size() + pendingPlayers.size() >= skill.maxTargets) break;
                    Player q = (Player) World.players.elementAt(i);
                    if (!(q.hp <= 0 || q.status == 14 || q.status == 5 || q.status == 15)) {
                        if (q.pkMode == 3 || self.pkMode == 3
                                || (q.pkMode == 1 && self.pkMode == 1)
                                || (self.enemyId >= 0 && self.enemyId == q.id)
                                || (self.revengeId >= 0 && self.revengeId == q.id)
                                || q.enemyId == self.id) {
                            if (Settings.isFriend(q.name)) continue;
                            if (tm.x - rangeX <= q.x && q.x <= tm.x + rangeX
                                    && tm.y - rangeY <= q.y
                                    && q.y <= tm.y + rangeY) {
                                pendingPlayers.addElement(q);
                            }
                        }
                    }
                }
                if (lastSkillId < -1 || skill.template.id != lastSkillId) {
                    Controller.getInstance().selectSkill(lastSkillId = skill.template.id);
                }
                Controller.getInstance().attack(pendingMonsters, pendingPlayers, 1);
            } else return;
        } else return;
        // Reached only after a cast or an attack; it starts the cooldown and the 5 s re-pick
        // clock, and skill 15 is followed by a 2 s pause.
        skill.lastUseTime = System.currentTimeMillis();
        skill.used = true;
        if (!Settings.hideSkillNames) {
            self.showText(World.skillNames[skill.template.id], 0);
        }
        lastAttackTime = System.currentTimeMillis();
        if (skill.template.id == 15) {
            pause(2000L);
        }
    }

    /**
     * Checks whether anything is worth picking up. An item qualifies when it is template 218 for
     * class 1, or type 19, or shouldPick accepts it and there are more than two free slots or the
     * item is collectible and already held. It must also lie strictly inside pickupRadius when
     * that is 0 or more, and have no flagged player near its origin.
     */
    protected boolean hasItemToPick() {
        if (this instanceof ZoneStepBot || Settings.noPickup) return false;
        Player me = Player.getMe();
        int maxDist = Settings.pickupRadius < 0 ? -1 : Settings.pickupRadius;
        for (int i = 0; i < World.groundItems.size(); i++) {
            GroundItem it = (GroundItem) World.groundItems.elementAt(i);
            if (!it.picked) {
                boolean ok = false;
                if (me.charClass.id == 1 && it.template.id == 218
                        || it.template.type == 19) {
                    ok = true;
                } else if (Settings.shouldPick(it.template)
                        && (Player.freeSlots() > 2
                        || it.template.collectible && Player.hasItem(it.template.id))) {
                    ok = true;
                }
                if (!ok) continue;
                if (maxDist >= 0
                        && MathUtil.distance(me.x, me.y, it.x, it.y) >= maxDist) continue;
                if (!isNearThreat(it.originX, it.originY)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the ground items that qualify, then visits each one and requests the pickup. An
     * item also qualifies by matching templateId. Unlike hasItemToPick, type 19 must pass
     * shouldPick or that match here, and monster threats are checked at the item's spot.
     */
    protected final void gatherTargets(int templateId) {
        if (Settings.noPickup) return;
        Player me = Player.getMe();
        if (isChanneling()) return;
        candidateList.removeAllElements();
        int flags = buildFlags(Player.preferQuietZone, Player.attackElite, Player.attackSuper);
        for (int i = 0; i < World.groundItems.size(); i++) {
            GroundItem it = (GroundItem) World.groundItems.elementAt(i);
            if (it.picked) continue;
            boolean ok = false;
            if (me.charClass.id == 1 && it.template.id == 218) {
                ok = true;
            } else if (!Settings.shouldPick(it.template)
                    && it.template.id != templateId) {
                continue;
            } else if (Player.freeSlots() > 2
                    || it.template.type == 19
                    || it.template.collectible && Player.hasItem(it.template.id)) {
                ok = true;
            }
            if (!ok) continue;
            if (isThreatened(flags, it.x, it.y)) continue;
            if (isNearThreat(it.x, it.y)) continue;
            if (Settings.pickupRadius >= 0
                    && MathUtil.distance(me.x, me.y, it.x, it.y) >= Settings.pickupRadius) continue;
            candidateList.addElement(it);
        }
        if (candidateList.size() <= 0) return;
        int spawnX = me.x;
        int spawnY = me.y;
        Monster2 targetMob = me.targetMob;
        items:
        for (int i = 0; i < candidateList.size(); i++) {
            GroundItem item = (GroundItem) candidateList.elementAt(i);
            int targetY = GameState.groundYAt(item.x, item.y);
            Player.moveTo(item.x, targetY);
            me.targetItem = item;
            // Up to four pickup requests per item. The loop stops when the item is picked, its
            // state is 2 or BotHelper.waitPickup returns true.
            int tries = 0;
            do {
                if (tries >= 4) {
                    break;
                }
                if (item.state == 2 || item.picked) {
                    break;
                }
                Controller.getInstance().pickItem(item.id);
                if (BotHelper.waitPickup()) {
                    break;
                }
                // stop collecting when a hostile player shows up or we died
                if (isNearThreat(me.x, me.y)
                        || me.hp <= 0) {
                    break items;
                }
                tries++;
            } while (true);
            // The item is marked picked even after four failed tries, so it is not tried again by
            // either scan.
            item.picked = true;
            item.pickTime = System.currentTimeMillis();
        }
        // After the visits the player returns to the starting spot and the earlier target is
        // restored.
        Player.moveTo(spawnX, spawnY);
        me.targetMob = targetMob;
    }

    /**
     * Prepares on map 22, going there first (zone -2 keeps the zone). When mounted it sends a menu
     * action and returns. Otherwise it casts the first ready skill with id 67–72 on the player
     * itself.
     */
    protected final void checkRespawn() throws InterruptedException {
        if (GameState.mapId != 22) {
            navigate(22, -2, -1, -1);
            return;
        }
        Player me = Player.getMe();
        if (me.mount != null) {
            World.sendMenuAction(12, 3, 0);
            BotHelper.refreshBag();
            return;
        }
        for (int i = 0; i < me.skills.size(); i++) {
            ItemDef skill = (ItemDef) me.skills.elementAt(i);
            if (skill == null) continue;
            if (!skill.isCoolingDown() && skill.template.id >= 67 && skill.template.id <= 72) {
                Controller.getInstance().selectSkill(skill.template.id);
                Controller.getInstance().castSelfSkill();
                BotHelper.refreshBag();
                break;
            }
        }
        pause(200L);
    }

    /**
     * True only in battle, below max hp and with a type-12 buff active; updateTick and
     * gatherTargets do nothing then.
     */
    protected static boolean isChanneling() {
        Player me = Player.getMe();
        if (me.inBattle && me.hp < me.maxHp) {
            for (int i = 0; i < me.buffs.size(); i++) {
                Buff buff = (Buff) me.buffs.elementAt(i);
                if (buff != null && buff.template.type == 12) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One step of a concrete bot, supplied by each subclass.
     */
    protected abstract void update() throws InterruptedException;

    /** One round of a bot's loop: revive when dead, keep near the hunt centre, pick up, then fight. */
    protected final void hunt(boolean walk) {
        Player me = Player.getMe();
        if (me.hp <= 0) {
            resetAndRespawn(true);
            return;
        }
        // A huntRadius of -1 turns off the pull back to the hunt centre; walk chooses walking over
        // a direct move.
        if (Settings.huntRadius >= 0 && MathUtil.distance(me.x, me.y, Settings.huntCenterX, Settings.huntCenterY) > Settings.huntRadius) {
            if (walk) {
                Player.walkTo(Settings.huntCenterX, Settings.huntCenterY);
            } else {
                Player.moveTo(Settings.huntCenterX, Settings.huntCenterY);
            }
        }
        gatherTargets(-1);
        // Normal monsters are always allowed here, while elite and super follow the player's
        // settings.
        updateTick(-1, buildFlags(true, Player.attackElite, Player.attackSuper));
        pause(200L);
    }

    public String toString() {
        return "";
    }

    /**
     * Rebuilds the static lists after clears().
     */
    public static void cinitclone() {
        initState();
    }

    /**
     * Nulls the static lists. Until cinitclone runs again, addTarget, trackPlayer, sendTargets and
     * the scans would throw NullPointerException.
     */
    public static void clears() {
        wasInBattle = false;
        equippedSkill = null;
        suppressed = false;
        targetList = null;
        playerList = null;
        focusValue = 0;
        waitingRevive = false;
        reviveStart = 0L;
        pendingMonsters = null;
        pendingPlayers = null;
        candidateList = null;
    }
    /**
     * Battle flag captured by reset() from the local player.
     */
    public static boolean wasInBattle;
    /**
     * Skill captured by reset(); updateTick returns early while it is null and uses it to cap
     * target counts.
     */
    public static ItemDef equippedSkill;
    /**
     * Zone that navigate joins when it redirects to map 23; initState and clears set it to 0.
     */
    public static int focusValue;
}
