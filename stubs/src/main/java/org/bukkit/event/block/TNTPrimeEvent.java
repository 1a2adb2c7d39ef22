// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * Has no priming block, unlike Bukkit's TNTPrimeEvent.
 */
public class TNTPrimeEvent extends BlockEvent {
    public enum PrimeCause { FIRE, REDSTONE, PLAYER, EXPLOSION, PROJECTILE, BLOCK_BREAK, DISPENSER }

    private final PrimeCause cause;
    private final Entity primer;

    public TNTPrimeEvent(Block block, PrimeCause cause, Entity primer) {
        super(block);
        this.cause = cause;
        this.primer = primer;
    }

    public PrimeCause getCause() { return cause; }
    public Entity getPrimingEntity() { return primer; }
}
