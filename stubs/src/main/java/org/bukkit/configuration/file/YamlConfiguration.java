// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit.configuration.file;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = new FileReader(file, UTF_8)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) config.putAll(map);
        } catch (IOException | YAMLException e) {
            // As on a server, a file that cannot be read gives an empty configuration.
            System.err.println("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, UTF_8)) {
            new Yaml(options).dump(toMap(), writer);
        }
    }
}
