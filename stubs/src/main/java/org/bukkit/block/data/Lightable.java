// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.block.data;

public interface Lightable {
    boolean isLit();
    void setLit(boolean value);
}
