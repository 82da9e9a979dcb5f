// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e');

    /** The section sign followed by a colour (0-9, a-f), a format (k-o) or reset (r). */
    private static final Pattern CODE = Pattern.compile("(?i)\u00A7[0-9a-fk-or]");

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll("(?i)" + Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-or])", "\u00A7");
    }

    public static String stripColor(String text) {
        return text == null ? null : CODE.matcher(text).replaceAll("");
    }
}
