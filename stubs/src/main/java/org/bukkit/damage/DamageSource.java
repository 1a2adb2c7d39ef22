// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.damage;

import org.bukkit.entity.Entity;

public record DamageSource(DamageType getDamageType, Entity getDirectEntity) {}
