// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
