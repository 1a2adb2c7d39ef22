// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/**
 * Sets the block and item results as Paper does, denying the block when none was clicked, but
 * records no hand and has no getHand.
 */
public class PlayerInteractEvent extends PlayerEvent {
    private final Action action;
    private final ItemStack item;
    private final Block clicked;
    private final BlockFace face;
    private Result useBlock;
    private Result useItem = Result.DEFAULT;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clicked, BlockFace face) {
        super(player);
        this.action = action;
        this.item = item;
        this.clicked = clicked;
        this.face = face;
        useBlock = clicked == null ? Result.DENY : Result.ALLOW;
    }

    public Action getAction() { return action; }
    public ItemStack getItem() { return item; }
    public Block getClickedBlock() { return clicked; }
    public BlockFace getBlockFace() { return face; }
    public Result useInteractedBlock() { return useBlock; }
    public void setUseInteractedBlock(Result result) { useBlock = result; }
    public Result useItemInHand() { return useItem; }
    public void setUseItemInHand(Result result) { useItem = result; }
}
