// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

import server.Console;

public final class Bukkit {

    private static Console server;

    public static Console getServer() {
        return server;
    }

    /**
     * Replaces any earlier server; Bukkit refuses to set it a second time.
     */
    public static void setServer(Console server) {
        Bukkit.server = server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.getOfflinePlayer(id);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }
}
