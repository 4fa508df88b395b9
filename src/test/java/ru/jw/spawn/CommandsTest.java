/*
 * Drives the plugin through console lines and checks the chat, teleports and files that the /spawn
 * and /jwspawn commands produce. Each test starts on a fresh data folder through PluginTest. Spawn
 * and config changes made with config() or with commands last only within that test, or across its
 * restart() calls, which reread config.yml.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {

    @Test
    void enablesWithItsFilesAndCommands() {
        // out holds everything printed since start, so the enable banner with version 2.0.0 and
        // the Vault hook line can be checked without run().
        has(String.join("\n", out), "jwSpawn 2.0.0 enabled!", "Vault economy hooked.");
        assertTrue(dataFile("config.yml").isFile() && dataFile("locales/messages_ru.yml").isFile());
        // A fresh config has no spawn, so /spawn answers with the red not-set message.
        has(run("join Steve", "Steve /spawn", "Steve /jwspawn"), "[Steve] chat: [jwSpawn] <#FF5555>The spawn is not set.");
    }

    @Test
    void messagesFollowTheClientLocaleWithPlaceholders() throws Exception {
        spawnAt10();
        // The locale given after the player name (ru_ru) picks messages_ru.yml for that player.
        // The console still gets its English confirmation, which names the target.
        String output = run("join Steve", "join Ivan ru_ru", "/spawn Ivan", "/spawn Steve");
        has(output, "[Ivan] chat: [jwSpawn] <#55FF55>CONSOLE телепортировал вас на спавн.",
                "[Steve] chat: [jwSpawn] <#55FF55>CONSOLE teleported you to spawn.",
                "[CONSOLE] chat: [jwSpawn] <#55FF55>Ivan was teleported to spawn.");
    }

    @Test
    void setSpawnHereOrAtCoordinatesAndKeepItAfterRestart() throws Exception {
        // With delay 0, /spawn teleports at once, so the teleport line appears in the same run
        // output.
        config("teleport-delay", 0);
        // An unknown world is refused, and spawn.world in config.yml stays empty.
        has(run("join Steve", "perm Steve jw.spawn.set", "Steve /spawn set 100 70 -20 nowhere"), "[Steve] chat: World not found.");
        assertEquals("", YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("spawn.world"));
        has(run("Steve /spawn set 100 70 -20 world_nether"), "Spawn set at 100.0, 70.0, -20.0 in world_nether.");

        // The new plugin instance has only config.yml to go on, so the nether spawn must have been
        // saved there.
        restart();
        has(run("join Steve", "Steve /spawn"), "[Steve] teleport: world_nether 100.0, 70.0, -20.0");
        // Without coordinates, set takes the player's current position and yaw. The player is
        // still in world_nether after the teleport above, so the spawn becomes 5.5, 64, 7.5 facing
        // 90 there.
        has(run("perm Steve jw.spawn.set", "move Steve 5.5 64 7.5 90 0", "Steve /spawn set"), "Spawn set at your position.");
        restart();
        has(run("join Steve", "Steve /spawn"), "[Steve] teleport: world_nether 5.5, 64.0, 7.5 (yaw 90.0");
    }

    @Test
    void reloadWithoutAUsableSpawnLeavesNoSpawn() throws Exception {
        // Setting a spawn and then reloading with an empty spawn.world shows that the reload drops
        // the spawn held in memory instead of keeping it.
        run("join Steve", "perm Steve jw.spawn.set", "Steve /spawn set");
        config("spawn.world", "");
        has(run("Steve /spawn"), "The spawn is not set.");
    }

    @Test
    void adminSubcommandsFromConsoleAndPlayers() throws Exception {
        spawnAt10();
        run("join Steve", "join Alex");
        // The console is the sender, so it gets the unknown-player error.
        has(run("/spawn nobody"), "[CONSOLE] chat: [jwSpawn] <#FF5555>Player nobody not found.");
        // all teleports every online player, and both land on x 10.5.
        has(run("/spawn all"), "[Steve] teleport: world 10.5", "[Alex] teleport: world 10.5", "All players were teleported to spawn.");
        // Alex lacks the admin permission, while the console passes the same check.
        has(run("Alex /spawn del"), "[Alex] chat: [jwSpawn] <#FF5555>You do not have permission to do that.");
        has(run("/spawn del"), "[CONSOLE] chat: [jwSpawn] <#FFFF55>Spawn deleted.");
        // Once the spawn is deleted, sending a player there reports that it is not set.
        has(run("/spawn del", "/spawn Steve"), "[CONSOLE] chat: [jwSpawn] <#FF5555>The spawn is not set.");
    }

    @Test
    void reloadAppliesTheConfigStopsCountdownsAndResetsCooldowns() throws Exception {
        // A 3 s countdown is running when the reload sets the delay to 0. The 100 ticks then show
        // neither countdown chat nor a teleport, so the reload stopped the countdown. The next
        // /spawn teleports at once, with no earlier cooldown blocking it.
        spawnAt10("cooldown.enabled", true, "teleport-delay", 3);
        run("join Steve", "Steve /spawn");
        has(ticks(1), "Teleporting to spawn in");
        config("teleport-delay", 0);
        hasNot(ticks(100), "Teleporting", "teleport:");
        has(run("Steve /spawn"), "[Steve] teleport: world 10.5");
    }

    @Test
    void tabCompletionOffersWhatThePermissionsAllow() {
        run("join Steve", "join Admin", "op Admin");
        // A plain player gets an empty list, which shows as nothing after the tab: prefix.
        assertTrue(run("tab Steve /spawn ").endsWith("[Steve] tab: "));
        // An op gets the four subcommands, followed by the online player names.
        has(run("tab Admin /spawn "), "[Admin] tab: set, del, all, reload, Steve, Admin");
        // The prefix s keeps both set and Steve, so the matching ignores case.
        has(run("tab Admin /jwspawn s"), "[Admin] tab: set, Steve");
    }

    @Test
    void teleportLogGetsALinePerTeleport() throws Exception {
        spawnAt10("teleport-delay", 0, "logging.enabled", true);
        // Of the three teleports, exactly two log lines end with '] Steve teleported to spawn'.
        // The teleport sent from the console gives no such line.
        run("join Steve", "Steve /spawn", "/spawn Steve", "Steve /spawn");
        assertEquals(2, Files.readAllLines(dataFile("spawn-teleports.log").toPath()).stream()
                .filter(line -> line.endsWith("] Steve teleported to spawn")).count());
    }
}
