// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;

/**
 * Carries no damage amount, unlike Bukkit's event, and lists fewer causes.
 */
public class EntityDamageEvent extends EntityEvent {
    public enum DamageCause { ENTITY_ATTACK, PROJECTILE, FIRE, FIRE_TICK, CAMPFIRE, LAVA, BLOCK_EXPLOSION, ENTITY_EXPLOSION, FALL }

    private final DamageCause cause;
    private final DamageSource source;

    public EntityDamageEvent(Entity entity, DamageCause cause, DamageSource source) {
        super(entity);
        this.cause = cause;
        this.source = source;
    }

    public DamageCause getCause() { return cause; }
    public DamageSource getDamageSource() { return source; }
}
