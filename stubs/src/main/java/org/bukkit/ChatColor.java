// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    /**
     * Leaves the code letter's case as typed; Bukkit lowercases it.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll("(?i)" + Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-or])", "\u00A7");
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00A7[0-9a-fk-or]", "");
    }
}
