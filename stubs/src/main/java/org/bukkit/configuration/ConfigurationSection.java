// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    String getString(String path);

    String getString(String path, String def);
}
