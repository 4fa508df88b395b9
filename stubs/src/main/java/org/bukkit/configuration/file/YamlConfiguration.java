// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Reads and writes YAML through SnakeYAML; nested maps become sections. */
public class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file gives an empty configuration, as on a server. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | YAMLException e) {
            // Load errors are printed to standard error here, while Bukkit logs them as severe
            // through its server logger.
            System.err.println("Cannot load " + file + ": " + e.getMessage());
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        if (new Yaml().load(reader) instanceof Map<?, ?> root) fill(config, root);
        return config;
    }

    private static void fill(MemorySection section, Map<?, ?> values) {
        values.forEach((key, value) -> {
            Object converted = value;
            if (value instanceof Map<?, ?> nested) {
                MemorySection child = new MemorySection();
                fill(child, nested);
                converted = child;
            }
            section.set(String.valueOf(key), converted);
        });
    }

    @Override
    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            // Only keys and values are written, so comments read from the file are lost, unlike
            // recent Bukkit, which keeps the comments it parsed.
            new Yaml(options).dump(toMap(this), writer);
        }
    }

    private static Map<String, Object> toMap(MemorySection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            map.put(key, value instanceof MemorySection child ? toMap(child) : value);
        }
        return map;
    }
}
