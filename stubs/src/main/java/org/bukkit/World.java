// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit;

public interface World {

    String getName();
}
