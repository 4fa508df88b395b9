/*
 * Checks the delayed /spawn path step by step: the countdown chat, sound and boss bar, the checks
 * and charges made before a countdown starts, and what cancels it. ticks(n) advances the server n
 * ticks and returns only what they printed, so each assertion sees one stretch of the countdown.
 * config() saves and reloads between stages, and each reload applies the new values to the next
 * /spawn.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CountdownTest extends PluginTest {

    @Test
    void countdownShowsTimerAndAnimatedBossBarThenTeleports() throws Exception {
        spawnAt10("teleport-delay", 3, "timer.bossbar.enabled", true,
                "timer.bossbar-animation.enabled", true, "timer.bossbar-animation.switch-at-progress", 0.5);
        // The command shows the bar at full progress before any tick has run.
        has(run("join Steve", "Steve /spawn"), "[Steve] bossbar shown: <#55FFFF>Teleport to spawn in 3 s (progress 1.00, RED, PROGRESS)");
        // The first countdown chat line and the tick sound arrive on the next tick.
        has(ticks(1), "[Steve] chat: <#FFFF55>Teleporting to spawn in <#FFAA00>3<#FFFF55> s...", "[Steve] sound: BLOCK_NOTE_BLOCK_HAT");
        has(run("Steve /spawn"), "[Steve] chat: You already have an active teleport!");
        // Each 20-tick step is one second of the 3 s delay, so progress goes 2/3 = 0.67 and then
        // 1/3 = 0.33. The animation switches colour only once progress is at or below 0.5, so
        // there is no change at 0.67 and the bar turns GREEN at 0.33.
        String second = ticks(20);
        has(second, "in <#FFAA00>2", "[Steve] bossbar progress: 0.67");
        hasNot(second, "bossbar colour");
        has(ticks(20), "in <#FFAA00>1", "[Steve] bossbar progress: 0.33", "[Steve] bossbar colour: GREEN");
        // At tick 61 the player lands on the block-centred spawn, with the level-up sound, and the
        // bar is hidden.
        has(ticks(20), "[Steve] teleport: world 10.5, 64.0, 10.5", "Teleported to spawn.",
                "[Steve] sound: ENTITY_PLAYER_LEVELUP", "[Steve] bossbar hidden");
        // Nothing repeats afterwards, so the countdown task has ended.
        hasNot(ticks(40), "teleport:", "Teleporting");
    }

    @Test
    void checksBeforeTeleportPermissionWorldAndCooldown() throws Exception {
        spawnAt10("teleport-delay", 0, "cooldown.enabled", true,
                "blacklisted-worlds.enabled", true, "blacklisted-worlds.worlds", List.of("world"));
        run("join Steve");
        // With jwspawn.spawn taken away, the permission refusal comes before the blacklist check.
        has(run("perm Steve -jwspawn.spawn", "Steve /spawn"), "You do not have permission to do that.");
        has(run("perm Steve jwspawn.spawn", "Steve /spawn"), "You cannot use /spawn in this world.");
        // Blacklisting only world_nether lets /spawn work in world, where Steve stands.
        config("blacklisted-worlds.worlds", List.of("world_nether"));
        has(run("Steve /spawn"), "[Steve] teleport: world 10.5");
        // The remaining time reads 60 or 59 s, depending on whether a second boundary passes
        // between the two commands.
        assertTrue(run("Steve /spawn").matches(".*Wait (59|60) s before using /spawn again\\."));
        has(run("perm Steve jwspawn.cooldown.bypass", "Steve /spawn"), "[Steve] teleport: world 10.5");
    }

    @Test
    void costIsTakenThroughVaultByGroup() throws Exception {
        // The refusal names a cost of 100, the base cost, against a balance of 50. 150 − 100
        // leaves 50. With the vipcost permission the group cost of 30 applies, so 50 − 30 = 20.
        spawnAt10("teleport-delay", 0, "economy.enabled", true, "economy.group-costs.vipcost", 30.0);
        run("join Steve", "balance Steve 50");
        has(run("Steve /spawn", "balance Steve"), "You need 100.00 to teleport to spawn.", "[Steve] balance: 50.00");
        has(run("balance Steve 150", "Steve /spawn", "balance Steve"), "[Steve] teleport:", "[Steve] balance: 50.00");
        has(run("perm Steve vipcost", "Steve /spawn", "balance Steve"), "[Steve] balance: 20.00");
        // A second /spawn during a countdown is refused before it is charged.
        config("teleport-delay", 3);
        // 100 − 30 = 70 shows that only the first of the two /spawn calls was charged.
        has(run("balance Steve 100", "Steve /spawn", "Steve /spawn", "balance Steve"), "active teleport!", "[Steve] balance: 70.00");
    }

    @Test
    void tickParticlesTakeTheColourAndABadColourDoesNotStopTheReload() throws Exception {
        spawnAt10("teleport-delay", 1, "timer.particles.tick.enabled", true,
                "timer.particles.tick.type", "REDSTONE", "timer.particles.tick.color", "#FF8000");
        // The REDSTONE tick particle is spawned 20 at a time, with dust data built from the
        // configured #FF8000 and a size of 1.0.
        has(run("join Steve", "Steve /spawn") + ticks(1), "particle: REDSTONE count 20 at", "data dust #FF8000 size 1.0");
        // Economy is read after the particles, so it shows whether the rest of the config loaded.
        config("timer.particles.tick.color", "orange", "economy.enabled", true, "economy.base-cost", 5.0);
        // With the colour 'orange', which cannot be read, the particles still appear without dust
        // data, and 10 − 5 = 5.00 shows that the base cost was charged.
        String output = run("balance Steve 10", "Steve /spawn", "balance Steve") + ticks(1);
        has(output, "particle: REDSTONE count 20 at", "[Steve] balance: 5.00");
        hasNot(output, "data dust");
    }

    @Test
    void movingToAnotherBlockCancelsButTurningTheHeadDoesNot() throws Exception {
        spawnAt10("teleport-delay", 1);
        // 0.9, 64, 0.1 is still block 0, 64, 0, so this move plus a head turn does not cancel, and
        // the 1 s countdown teleports.
        run("join Steve", "Steve /spawn", "move Steve 0.9 64 0.1 90 30");
        has(ticks(40), "[Steve] teleport: world 10.5");
        // The player first walks back to block 0 and starts a countdown there. Stepping to x 1.5
        // enters block 1, which cancels it.
        has(run("move Steve 0.5 64 0.5", "Steve /spawn", "move Steve 1.5 64 0.5"), "[Steve] chat: [jwSpawn] <#FF5555>Teleport cancelled: you moved.");
        hasNot(ticks(40), "teleport:");
        // The example group sets cancel-on-move: false.
        run("perm Steve jwspawn.group.vip", "Steve /spawn", "move Steve 5 64 5");
        // The vip group's 2 s delay fits well within 60 ticks.
        has(ticks(60), "[Steve] teleport: world 10.5");
    }

    @Test
    void damageCancelsTheCountdownAndHidesTheBar() throws Exception {
        spawnAt10("teleport-delay", 2, "timer.bossbar.enabled", true);
        // Damage right after /spawn hides the bar and cancels, all within the same run output.
        has(run("join Steve", "Steve /spawn", "damage Steve"), "[Steve] bossbar hidden", "Teleport cancelled: you took damage.");
        hasNot(ticks(60), "teleport:");
    }

    @Test
    void groupSetsDelayAndBossBarOtherwiseGlobalValues() throws Exception {
        spawnAt10();
        // Steve, in the vip group, gets its 2 s delay and a PURPLE NOTCHED_10 bar. Alex gets the
        // global 5 s delay and, under the global settings, no bar.
        run("join Steve", "join Alex", "perm Steve jwspawn.group.vip", "Steve /spawn", "Alex /spawn");
        String output = String.join("\n", out);
        has(output, "[Steve] bossbar shown: <#55FFFF>Teleport to spawn in 2 s (progress 1.00, PURPLE, NOTCHED_10)");
        hasNot(output, "[Alex] bossbar");
        has(ticks(1), "[Steve] chat: <#FFFF55>Teleporting to spawn in <#FFAA00>2", "[Alex] chat: <#FFFF55>Teleporting to spawn in <#FFAA00>5");
    }
}
