// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit;

public record NamespacedKey(String getNamespace, String getKey) {
    public static NamespacedKey fromString(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? new NamespacedKey("minecraft", text)
                : new NamespacedKey(text.substring(0, colon), text.substring(colon + 1));
    }
}
