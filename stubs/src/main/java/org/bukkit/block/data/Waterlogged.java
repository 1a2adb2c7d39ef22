// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.block.data;

public interface Waterlogged {
    boolean isWaterlogged();
    void setWaterlogged(boolean value);
}
