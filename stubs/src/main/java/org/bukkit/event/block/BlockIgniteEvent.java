// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * Has no getPlayer, and lists fewer causes than Bukkit's IgniteCause.
 */
public class BlockIgniteEvent extends BlockEvent {
    public enum IgniteCause { LAVA, FLINT_AND_STEEL, SPREAD, LIGHTNING, FIREBALL, ENDER_CRYSTAL, EXPLOSION, ARROW }

    private final IgniteCause cause;
    private final Entity igniter;

    public BlockIgniteEvent(Block block, IgniteCause cause, Entity igniter) {
        super(block);
        this.cause = cause;
        this.igniter = igniter;
    }

    public IgniteCause getCause() { return cause; }
    public Entity getIgnitingEntity() { return igniter; }
}
