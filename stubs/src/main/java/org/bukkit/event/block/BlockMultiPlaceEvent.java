// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Uses the first replaced state's block as placed; an empty list throws.
 */
public class BlockMultiPlaceEvent extends BlockPlaceEvent {
    private final List<BlockState> states;

    public BlockMultiPlaceEvent(List<BlockState> states, ItemStack item, Player player, boolean canBuild) {
        super(states.getFirst().getBlock(), item, player, canBuild);
        this.states = states;
    }

    public List<BlockState> getReplacedBlockStates() { return states; }
}
