// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

/** The direct entity is what dealt the damage: the projectile, the exploding entity, or none. */
public record DamageSource(DamageType getDamageType, Entity getDirectEntity) {}
