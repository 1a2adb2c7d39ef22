// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/**
 * Has no yield, unlike Bukkit's BlockExplodeEvent.
 */
public class BlockExplodeEvent extends BlockEvent {
    private final BlockState exploded;
    private final List<Block> blocks;

    public BlockExplodeEvent(Block block, BlockState exploded, List<Block> blocks) {
        super(block);
        this.exploded = exploded;
        this.blocks = blocks;
    }

    public BlockState getExplodedBlockState() { return exploded; }
    public List<Block> blockList() { return blocks; }
}
