// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.entity;

import org.bukkit.block.BlockState;
import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;

public class EntityDamageByBlockEvent extends EntityDamageEvent {
    private final BlockState damager;

    public EntityDamageByBlockEvent(BlockState damager, Entity entity, DamageCause cause, DamageSource source) {
        super(entity, cause, source);
        this.damager = damager;
    }

    public BlockState getDamagerBlockState() { return damager; }
}
