// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageCause cause, DamageSource source) {
        super(entity, cause, source);
        this.damager = damager;
    }

    public Entity getDamager() { return damager; }
}
