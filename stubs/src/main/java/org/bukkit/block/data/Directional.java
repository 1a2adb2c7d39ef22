// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional {
    BlockFace getFacing();
    void setFacing(BlockFace value);
}
