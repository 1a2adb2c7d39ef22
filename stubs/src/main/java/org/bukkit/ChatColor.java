// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit;

public enum ChatColor {
    GRAY('7'), YELLOW('e');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    public static String translateAlternateColorCodes(char alternate, String text) {
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(alternate)) + "([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
