// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * canBuild is fixed at construction; Bukkit's event also offers setBuild.
 */
public class BlockPlaceEvent extends BlockEvent {
    private final ItemStack item;
    private final Player player;
    private final boolean canBuild;

    public BlockPlaceEvent(Block placed, ItemStack item, Player player, boolean canBuild) {
        super(placed);
        this.item = item;
        this.player = player;
        this.canBuild = canBuild;
    }

    public Block getBlockPlaced() { return getBlock(); }
    public ItemStack getItemInHand() { return item; }
    public Player getPlayer() { return player; }
    public boolean canBuild() { return canBuild; }
}
