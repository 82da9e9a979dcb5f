// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit.configuration.file;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new FileReader(file, UTF_8)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> values) config.map.putAll((Map<String, Object>) values);
        } catch (IOException e) {
            // As on a server, a file that cannot be read gives an empty configuration.
        }
        return config;
    }
}
