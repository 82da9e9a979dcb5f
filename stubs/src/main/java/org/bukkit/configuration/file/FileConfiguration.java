// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit.configuration.file;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values under dot-separated paths, kept as the nested maps that SnakeYAML reads and writes. */
@SuppressWarnings("unchecked")
public class FileConfiguration implements ConfigurationSection {

    protected final Map<String, Object> map;

    FileConfiguration(Map<String, Object> map) {
        this.map = map;
    }

    /**
     * Returns the live key set of the map; Bukkit returns a copy.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        // Only the top level: nothing asks for the deep listing.
        return map.keySet();
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> m ? m.get(key) : null;
        return value;
    }

    /**
     * A null value is stored as an entry that save writes out; Bukkit's set with null removes the
     * key.
     */
    public void set(String path, Object value) {
        Map<String, Object> parent = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            parent = (Map<String, Object>) parent.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        parent.put(keys[keys.length - 1], value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) values.forEach(v -> list.add(String.valueOf(v)));
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new FileConfiguration((Map<String, Object>) m) : null;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }
}
