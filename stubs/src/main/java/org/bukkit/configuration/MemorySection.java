// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values under dot-separated paths; a nested map becomes a section of its own. */
public class MemorySection implements ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public Set<String> getKeys(boolean deep) {
        // Only the top level: nothing asks for the deep listing.
        return values.keySet();
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    private Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof MemorySection child
                ? child.get(path.substring(dot + 1)) : null;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            putAll(Collections.singletonMap(path, value));
            return;
        }
        String head = path.substring(0, dot);
        MemorySection child = values.get(head) instanceof MemorySection section ? section : new MemorySection();
        values.put(head, child);
        child.set(path.substring(dot + 1), value);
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
        return get(path) instanceof MemorySection section ? section : null;
    }

    /** Takes in plain maps, as set and the YAML reader give them, turning nested maps into sections. */
    protected void putAll(Map<?, ?> map) {
        map.forEach((key, value) -> {
            Object stored = value;
            if (value instanceof Map<?, ?> nested) {
                MemorySection section = new MemorySection();
                section.putAll(nested);
                stored = section;
            }
            values.put(String.valueOf(key), stored);
        });
    }

    /** The plain maps that the YAML writer takes. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof MemorySection s ? s.toMap() : value));
        return map;
    }
}
