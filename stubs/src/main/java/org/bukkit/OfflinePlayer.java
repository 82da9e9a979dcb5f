// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();
}
