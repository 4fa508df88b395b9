/*
 * Covers what happens on death and respawn, on first join, when a player idles and when the spawn
 * is blocked. It also calls SafeTeleportUtil.findSafe directly on the world. Most tests drive the
 * plugin through console lines, while the last one changes blocks itself and compares Location
 * strings.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class EventsTest extends PluginTest {

    @Test
    void deathTeleportRespectsBedsUnlessOverridden() throws Exception {
        spawnAt10("death-teleport.enabled", true, "death-teleport.override-bed", false);
        run("join Steve");
        // With override-bed false, a bed respawn keeps its own spot, and only a plain respawn is
        // moved to the spawn.
        has(run("kill Steve", "respawn Steve bed"), "[Steve] respawned at world 0.5, 64.0, 0.5");
        has(run("kill Steve", "respawn Steve"), "[Steve] respawned at world 10.5, 64.0, 10.5");
        config("death-teleport.override-bed", true);
        // Once override-bed is true, an anchor respawn is also replaced by the spawn.
        has(run("kill Steve", "respawn Steve anchor"), "[Steve] respawned at world 10.5, 64.0, 10.5");
    }

    @Test
    void autoRespawnBringsThePlayerBackAtSpawnOnTheNextTick() throws Exception {
        spawnAt10("auto-respawn.enabled", true);
        // Auto-respawn waits one tick, so the kill alone prints no respawn.
        hasNot(run("join Steve", "kill Steve"), "respawned");
        has(ticks(1), "[Steve] respawned at world 10.5, 64.0, 10.5", "[Steve] chat: [jwSpawn] <#55FF55>You respawned at spawn.",
                "[Steve] title: Respawned (9 colours) | subtitle: <#AAAAAA>back at spawn");
    }

    @Test
    void welcomeOnlyOnTheFirstJoinAlsoAfterARestart() throws Exception {
        spawnAt10("welcome.enabled", true);
        has(run("join Steve"), "[Steve] teleport: world 10.5", "[Steve] chat: Welcome to the server! (22 colours)",
                "[Steve] chat: <#AAAAAA>Type <#FFFF55>/spawn<#AAAAAA> to come back to the spawn at any time.");
        // On the rejoin the first line is the leave, and the welcome runs only on a first join.
        assertEquals("[Steve] left", run("quit Steve", "join Steve").split("\n")[0]);
        restart();
        // After a restart the join prints exactly one line, so the record of earlier joins
        // survived in the data folder.
        assertEquals("[Steve] joined (en_us)", run("join Steve"));
    }

    @Test
    void idlePlayerIsSentToSpawn() throws Exception {
        // A timeout of 0 counts any gap as idle. The 5 ms sleep makes sure time has passed since
        // Steve's move.
        spawnAt10("afk.enabled", true, "afk.timeout-seconds", 0);
        run("join Steve", "join Idle", "move Steve 1 64 1");
        Thread.sleep(5);
        String output = ticks(20);
        has(output, "[Steve] teleport: world 10.5", "[Steve] chat: [jwSpawn] <#FFFF55>You were idle and have been sent to spawn.");
        // Idle never moved and gets nothing.
        hasNot(output, "[Idle]");
    }

    @Test
    void safeTeleportLandsBesideABlockedSpawn() throws Exception {
        spawnAt10("teleport-delay", 0, "safe-teleport.enabled", true);
        // Stone fills the spawn's feet block. Several neighbours lie at squared distance 1, and dx
        // −1 (x 9) is tried first. Only a strictly smaller distance replaces the best, so it wins.
        has(run("block world 10 64 10 stone", "join Steve", "Steve /spawn"), "[Steve] teleport: world 9.5, 64.0, 10.5");
    }

    @Test
    void safeSpotRules() {
        World world = Bukkit.getWorld("world");
        Location open = new Location(world, 0.5, 64, 0.5, 45f, 10f);
        // A spot that is already safe comes back as the very same object.
        assertSame(open, SafeTeleportUtil.findSafe(open, 3));

        Location lava = new Location(world, 20.5, 64, 20.5, 45f, 10f);
        // Lava at head height (y 65) makes 20, 64, 20 unsafe. Again dx −1 wins the tie and keeps
        // the yaw and pitch, and the argument itself is left unchanged.
        world.getBlockAt(20, 65, 20).setType(Material.LAVA);
        Location moved = SafeTeleportUtil.findSafe(lava, 3);
        assertEquals("world 19.5, 64.0, 20.5 (yaw 45.0, pitch 10.0)", moved.toString());
        assertEquals("world 20.5, 64.0, 20.5 (yaw 45.0, pitch 10.0)", lava.toString());

        Location buried = new Location(world, 40.5, 30, 40.5);
        // At y 30 with radius 2 no block qualifies in this world, so the input object is returned.
        assertSame(buried, SafeTeleportUtil.findSafe(buried, 2));
    }
}
