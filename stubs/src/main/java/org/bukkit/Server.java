// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public interface Server {

    World getWorld(String name);

    Player getPlayerExact(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    PluginCommand getPluginCommand(String name);
}
