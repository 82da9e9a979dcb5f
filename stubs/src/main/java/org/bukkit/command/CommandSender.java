// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
