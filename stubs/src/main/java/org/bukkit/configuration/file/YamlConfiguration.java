// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfiguration (stubs/): a configuration read from a
// YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** An empty configuration where the file is missing, empty or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> map = null;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            map = new Yaml().load(reader);
        } catch (IOException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
    }
}
