/*
 * Base class for the plugin tests. Each test gets a temporary server root, starts the plugin
 * through StandInServer, and every line printed lands in out. run and ticks return only the lines
 * added during their own call. config() saves config.yml and reloads, and restart() brings up a
 * new server on the same root, so only what was written there carries over.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the plugin in the stand-in server, as a server loads it, and reads what players receive. */
abstract class PluginTest {
    @TempDir
    File root;
    StandInServer server;
    final List<String> out = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        // Every printed line is appended to out, and tests read slices of it.
        server = new StandInServer(root, out::add);
        server.enable(getClass().getClassLoader());
    }

    @AfterEach
    void stop() { server.disable(); }

    void restart() throws Exception {
        // start() replaces the server on the same root, so saved files survive while players and
        // running tasks do not.
        server.disable();
        start();
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        // Marks where this call's output begins, so earlier lines are left out.
        int from = out.size();
        for (String line : lines) server.line(line);
        return String.join("\n", out.subList(from, out.size()));
    }

    String ticks(int count) {
        int from = out.size();
        for (int i = 0; i < count; i++) server.tick();
        return String.join("\n", out.subList(from, out.size()));
    }

    File dataFile(String name) { return new File(root, "plugins/jwSpawn/" + name); }

    /** Edits config.yml as a server owner would, then runs /jwspawn reload. */
    void config(Object... pathsAndValues) throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        // The arguments must come in path, value pairs, and a lone trailing path throws on the
        // missing value.
        for (int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        config.save(dataFile("config.yml"));
        // The reload makes the plugin pick up the saved file.
        run("/jwspawn reload");
    }

    /** A spawn at world 10.5, 64, 10.5, away from where players join. */
    void spawnAt10(Object... more) throws IOException {
        // The extra pairs are set after the spawn keys, so a caller can also override those.
        List<Object> values = new ArrayList<>(List.of("spawn.world", "world", "spawn.x", 10.5, "spawn.y", 64.0, "spawn.z", 10.5));
        values.addAll(List.of(more));
        config(values.toArray());
    }

    static void has(String output, String... parts) {
        // These are plain substring checks: each part only needs to appear somewhere in the
        // output.
        for (String part : parts) assertTrue(output.contains(part), "expected '" + part + "' in:\n" + output);
    }

    static void hasNot(String output, String... parts) {
        for (String part : parts) assertTrue(!output.contains(part), "did not expect '" + part + "' in:\n" + output);
    }
}
